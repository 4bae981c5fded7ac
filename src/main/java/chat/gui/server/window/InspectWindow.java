/*
 * Builds a fixed-size inspection window whose only content is a tabbed pane with Users, Groups,
 * Conversations and Broadcast message tabs. The constructor calls initialize, which pulls in the
 * content pane, and through it the tabbed pane and each tab panel. Each of these comes from a lazy
 * getter that creates its component once and returns the same instance afterwards. The tab panels
 * carry their own behaviour; this class only assembles them.
 */
package chat.gui.server.window;

import chat.gui.server.window.panels.ConversationsPanel;
import chat.gui.server.window.panels.GroupsPanel;
import chat.gui.server.window.panels.UsersPanel;

import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class InspectWindow extends JFrame {

	private static final long serialVersionUID = 1L;
	
	private JPanel jContentPane = null;
	private JTabbedPane optionsPanel = null;
	private JPanel broadcastOption = null;
	
	private JPanel usersPanel = null;
	private JPanel groupsPanel = null;
	private JPanel conversationsPanel = null;

	/**
	 * This is the default constructor
	 */
	public InspectWindow() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
	    // The size is fixed and resizing is off, so the tab panels always lay out in this 618 by
	    // 330 area.
	    this.setSize(618, 330);
	    this.setResizable( false );
	    this.setContentPane(getJContentPane());
	    this.setTitle("Statum Chat Server - Inspection");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// A one-row grid with a single child makes the tabbed pane fill the whole content
			// pane.
			GridLayout layout = new GridLayout( );
			layout.setRows( 1 );
			jContentPane = new JPanel();
			jContentPane.setLayout( layout );
			jContentPane.add(getOptionsPanel(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes optionsPanel	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JTabbedPane();
			// Tabs are added in this order, which sets their indices from 0 for Users to 3 for
			// Broadcast message.
			optionsPanel.addTab("Users", null, getUsersPanel(), null);
			optionsPanel.addTab("Groups", null, getGroupsPanel(), null);
			optionsPanel.addTab("Conversations", null, getConversationsPanel(), null);
			optionsPanel.addTab("Broadcast message", null, getBroadcastOption(), null);
		}
		return optionsPanel;
	}

	/**
	 * This method initializes broadcastOption	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getBroadcastOption(){
		if( broadcastOption == null ){
			broadcastOption  = new JPanel();
			broadcastOption.setLayout( new GridBagLayout() );
		}
		return broadcastOption ;
	}
	
	private JPanel getUsersPanel(){
		if( usersPanel == null ){
			usersPanel = new UsersPanel();
		}
		return usersPanel;
	}
	
	private JPanel getGroupsPanel(){
		if( groupsPanel == null ){
			groupsPanel = new GroupsPanel();
		}
		return groupsPanel;
	}
	
	private JPanel getConversationsPanel(){
		if( conversationsPanel == null ){
			conversationsPanel = new ConversationsPanel();
		}
		return conversationsPanel;
	}
	
}
