package chat.gui.client.desktop.frames;

import chat.commands.conversation.NewMessage;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.desktop.MainComunicator;
import chat.gui.client.desktop.panels.ChatPanel;

import com.explodingpixels.widgets.TabCloseListener;
import com.explodingpixels.widgets.plaf.EPTabPainter;
import com.explodingpixels.widgets.plaf.EPTabbedPaneUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ChatFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JTabbedPane jTabbedPane = null;
	private static ChatFrame instance = null;
	private MainComunicator comunicator;
	//Key: conversation/group id; Value: reference to the ChatPanel.
	private HashMap<Long, ChatPanel> chatPanels; 
	
	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private EPTabbedPaneUI tabUI = null;
	public JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			tabUI = new EPTabbedPaneUI(new TabCloseListener() {
			    @Override
			    public void tabClosed(String title, Component component) {
			    	ChatPanel chatPanel = (ChatPanel) component; 
			    	if (chatPanels.containsValue(chatPanel)) {
			    		chatPanel.quitConversation();
			    		chatPanels.remove(chatPanel.getId());
			    		if (chatPanels.size() == 0){ //to hide the frame
			    			setVisible(false);
			    		}
			    	}
			    }

			    @Override
			    public boolean tabAboutToBeClosed(int tabIndex) {
			        // return true to allow the tab to be closed, or false to
			        // prevent the tab from being closed.
			        return true;
			    }
			});
			tabUI.setCloseButtonLocation(EPTabPainter.CloseButtonLocation.RIGHT);
			jTabbedPane.setUI(tabUI);
		}
		return jTabbedPane;
	}

	/**
	 * @param comunicator	the MainComunicator handed to every chat panel opened in this frame.
	 */
	private ChatFrame(MainComunicator comunicator) {
		super("STATUM Chat");
		this.comunicator = comunicator;
		this.chatPanels = new HashMap<Long, ChatPanel>();
		addWindowListener(new java.awt.event.WindowListener() {
			public void windowOpened(WindowEvent event) {}
			public void windowIconified(WindowEvent event) {}
			public void windowDeiconified(WindowEvent event) {}
			public void windowDeactivated(WindowEvent event) {}
			public void windowClosing(WindowEvent event) { 
				quitAllConversations();//We disconnect the user from each conversation he is currently involved.
				setVisible(false);
			}
			public void windowClosed(WindowEvent event) {
				System.out.println("Windows closed");
			}
			public void windowActivated(WindowEvent event) {}
		});
		setDefaultCloseOperation(this.DO_NOTHING_ON_CLOSE);
		initialize();
	}

	/**
	 * @return singleton instance of the object
	 */
	public static ChatFrame getInstance(MainComunicator comunicator) {
		if (instance == null) {
			instance = new ChatFrame(comunicator);
		}
		return instance;
	}


	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("img/statum_icon.png"));
		this.setSize(650, 500);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJTabbedPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This just add a tab to JTabbedPane.
	 * @param id
	 * @param title
	 */
	public void addNewChatTab(Long id, String title) {
		//Just to have the guarantee that the ChatFrame is visible.
		instance.setVisible(true);
		
		ChatPanel newConversation = new ChatPanel(comunicator, id, title); 
		chatPanels.put(id, newConversation);
		getJTabbedPane().addTab(title, newConversation);
	}
	
	/**
	 * 
	 * @param id Long with the conversation id of the Tab to be removed.
	 */
	public void removeConversationTab(Long id) {
		if (chatPanels.containsKey(id)) {
			getJTabbedPane().remove(chatPanels.get(id));
			chatPanels.remove(id);
			if (chatPanels.size() == 0){ //to hide the frame
				setVisible(false);
			}
		}
	}
	
	private void quitAllConversations() {
		Set<Map.Entry<Long, ChatPanel>> chatSet = chatPanels.entrySet();
		Iterator<Map.Entry<Long, ChatPanel>> it = chatSet.iterator();
		while (it.hasNext()) {
			Map.Entry<Long, ChatPanel> entry = it.next();
			Long id = entry.getKey();
			ChatPanel panel = entry.getValue();
			panel.quitConversation();
			getJTabbedPane().remove(chatPanels.get(id));
		}
		chatPanels.clear();
	}
	
	public void makeTabProcessMembers (Long id, Collection<RegisterUser> users) {
		if (chatPanels.containsKey(id)) {
			chatPanels.get(id).processMembers(users);	
		}
	}

	public void makeTabProcessMessage (Long id, NewMessage message) {
		if (chatPanels.containsKey(id)) {
			chatPanels.get(id).processMessage(message);	
		}
	}

	public void connectionLost(Long id) {
		if (chatPanels.containsKey(id)) {
			chatPanels.get(id).connectionLost();
		}
	}

	public void processJoinCandidates(Long id, Collection<RegisterUser> users) {
		if (chatPanels.containsKey(id)) {
			chatPanels.get(id).processJoinCandidates(users);
		}
	}
	
	public void checkForUserChangeStatus (Long id, RegisterUser user) {
		if (user != null) {
			if (chatPanels.containsKey(id)) {
				chatPanels.get(id).checkForUserChangeStatus(user);	
			}
		}
	}
	
	public void processListOfGroups(Long id, Collection<RegisterGroup> groups) {
		if ((groups != null) && (chatPanels.containsKey(id))) {
			chatPanels.get(id).processListOfGroups(groups);
		}
	}

}
