/*
 * Shows conversations, the members of the selected one and its messages side by side in three
 * GenericListPanel columns. The conversations column's Refresh button merges its list with
 * ServerEngine.getConversations. A double click on an entry, or the other columns' Refresh
 * buttons, reloads members and messages for whichever conversation is selected. The selection in
 * the first column is the only state the columns share, and each update looks the conversation up
 * again in ServerEngine by id.
 */
package chat.gui.server.window.panels;

import chat.core.Conversation;
import chat.core.Message;
import chat.core.ServerEngine;
import chat.core.User;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

public class ConversationsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private GenericListPanel conversationsListPanel =null
							 ,usersListPanel =null
							 ,messagesListPanel =null;
	

	/**
	 * This is the default constructor
	 */
	public ConversationsPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridLayout layout = new GridLayout();
		layout.setRows( 1 );
		layout.setColumns( 3 );
		this.setLayout( layout );
        this.setSize(300, 200);
        // All three columns are built here, before any listener can fire, so the update methods
        // can use usersListPanel and messagesListPanel without null checks.
        this.add( getConversationsListPanel(), null );
        this.add( getUsersListPanel(), null );
        this.add( getMessagesListPanel(), null );
	}
	
	private GenericListPanel getUsersListPanel(){
		if( usersListPanel == null ){
			usersListPanel = new GenericListPanel( "Group Users" );
			usersListPanel.getRefreshButton().addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e ){
					updateConversationUsers();
				}
			});
		}
		return usersListPanel;
	}
	
	private GenericListPanel getConversationsListPanel(){
		if( conversationsListPanel == null ){
			conversationsListPanel = new GenericListPanel( "Conversations" );
			conversationsListPanel.getList().addMouseListener( new MouseAdapter() {
			    public void mouseClicked(MouseEvent e) {
			    	// Only a double click loads the details; a single click just changes the
			    	// selection.
			    	if( e.getClickCount() == 2 ){
			            updateConversationUsers();
			            updateConversationMessages();
			        }
			    }
			});
			conversationsListPanel.getRefreshButton().addActionListener( new ActionListener(){
				public void actionPerformed( ActionEvent e ) {
					// Merges rather than rebuilds, so kept entries stay in place. mustRemove
					// starts as every listed entry; each engine conversation either joins mustAdd
					// or, when already listed, leaves mustRemove. With the list holding A and B
					// and the engine returning B and C, the list ends as B then C. Matching uses
					// equals.
					Collection<Conversation> conversations = ServerEngine.getInstance().getConversations();
					DefaultListModel   list = (DefaultListModel)conversationsListPanel.getList().getModel();
					
					Collection<Conversation>   mustRemove = new ArrayList<Conversation>(),
					   						   mustAdd = new ArrayList<Conversation>();
					Enumeration<Conversation>  elements = list.elements();
					
					while( elements.hasMoreElements() ){
						mustRemove.add( elements.nextElement() );
					}
						
					// A null collection from the engine leaves mustAdd empty, so every listed
					// conversation is removed.
					if( conversations != null ){	
						for( Conversation conversation :conversations ){
							if( !list.contains( conversation ) ){
								mustAdd.add( conversation );
							}
							if( list.contains( conversation ) ){
								mustRemove.remove( conversation );
							}
						}
					}
					
					for( Conversation conversation :mustAdd ){
						list.addElement( conversation );
					}
					
					for( Conversation conversation :mustRemove ){
						list.removeElement( conversation );
					}
				}
			});
		}
		return conversationsListPanel;
	}
	
	private GenericListPanel getMessagesListPanel(){
		if( messagesListPanel == null ){
			messagesListPanel = new GenericListPanel( "Messages" );
			messagesListPanel.getRefreshButton().addActionListener( new ActionListener(){
				public void actionPerformed( ActionEvent e ) {
					updateConversationMessages();
				}
			});
		}
		return messagesListPanel;
	}
	
	private void updateConversationUsers(){
		// With no selection there is nothing to show, and the members list is left as it is.
		if( conversationsListPanel.getList().getSelectedIndex() == -1 ) return;
		Conversation conversation = (Conversation)conversationsListPanel.getList()
					.getModel().getElementAt( conversationsListPanel.getList().getSelectedIndex() );
		
		if( conversation == null ) return;
		Long conversationId = conversation.getId();
		// Members come from the engine's current copy of the conversation, found by id, so they
		// reflect changes made after the conversations list was refreshed.
		Conversation selectedConversation = ServerEngine.getInstance().getConversation( conversationId );
		Collection<User> users = selectedConversation.getMembers();
		DefaultListModel   list = (DefaultListModel)usersListPanel.getList().getModel();
			
		// Same merge as the conversations refresh: members already listed keep their place, new
		// ones are appended, and those no longer present are removed.
		Collection<User>   mustRemove = new ArrayList<User>(),
					   	mustAdd = new ArrayList<User>();
		Enumeration<User>  elements = list.elements();
		
		while( elements.hasMoreElements() ){
			mustRemove.add( elements.nextElement() );
		}
			
		if( users != null ){	
			for( User user :users ){
				if( !list.contains( user ) ){
					mustAdd.add( user );
				}
				if( list.contains( user ) ){
					mustRemove.remove( user );
				}
			}
		}
		
		for( User user :mustAdd ){
			list.addElement( user );
		}
		
		for( User user :mustRemove ){
			list.removeElement( user );
		}
	}
	
	private void updateConversationMessages(){
		if( conversationsListPanel.getList().getSelectedIndex() == -1 ) return;
		
		Conversation conversation = (Conversation)conversationsListPanel.getList()
					.getModel().getElementAt( conversationsListPanel.getList().getSelectedIndex() );
		
		if( conversation == null ) return;
		
		Long conversationId = conversation.getId();
		Conversation selectedConversation = ServerEngine.getInstance().getConversation( conversationId );
		
		DefaultListModel   list = (DefaultListModel)messagesListPanel.getList().getModel();
		// Messages are rebuilt from scratch each time, in the order getMessages returns them.
		list.clear();
		for( Message msg :selectedConversation.getMessages() ){
			list.addElement( msg );
		}
	}
}
