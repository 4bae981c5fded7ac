/*
 * Runs the client's single frame: a login form that, once validated, connects a MainComunicator
 * and swaps in a logged-in panel whose lists the communicator then keeps updated. One communicator
 * is made on the first login and pointed at the new server on later ones. The logged panel is
 * built lazily with its listeners: double clicks start conversations, send group requests or
 * accept requests, status edits are pushed to the server, and the broadcast panel sends to the
 * selected users and groups. Logout, from the button or the window closing, disconnects and shows
 * the login form again.
 */
package chat.gui.client.window;

import chat.client.ComunicatorException;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.window.panels.LoggedPanel;
import chat.gui.client.window.panels.LoginPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MainWindow extends JFrame {

	private MainComunicator comunicator;
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private LoginPanel loginPanel = null;
	private LoggedPanel loggedPanel = null;
	
	public MainWindow() {
		super();
		initialize();
	}
	
	private void initialize() {
		// Fixed 185 by 488 pixels, not resizable.
		this.setSize(185, 488);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setResizable(false);
		this.setFont(new Font("Calibri",Font.PLAIN,12));
		this.setContentPane(getJContentPane());
		this.setTitle("Statum Chat");
		// Disconnects before the frame goes; EXIT_ON_CLOSE then ends the program after this
		// listener runs.
		this.addWindowListener(new WindowAdapter() { 
			public void windowClosing(WindowEvent e) {    
				doLogout();
			}
		});

	}
	
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			gridLayout.setColumns(1);
			jContentPane = new JPanel();
			jContentPane.setLayout(gridLayout);
			jContentPane.add(getLoginPanel(), null);
			// The layout is switched to BorderLayout after the login panel is added, so the logged
			// panel, added later with no constraint, goes to the centre.
			jContentPane.setLayout(new BorderLayout());
		}
		return jContentPane;
	}
	
	private LoginPanel getLoginPanel() {
		if (loginPanel == null) {
			loginPanel = new LoginPanel();
			loginPanel.getConnect().addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					// doLogin runs only when the form's own validation passes.
					if (loginPanel.validateData()) {
						doLogin();
					}
				}
			});
		}
		return loginPanel;
	}

	private LoggedPanel getLoggedPanel() {
		if (loggedPanel == null) {
			// Built from the name and group entered at the login; doLogin drops the one of an
			// earlier login.
			loggedPanel = new LoggedPanel(this.loginPanel.getUserName(), this.loginPanel.getUserGroup());
			// The listeners are attached once per panel; a new login builds a new panel with fresh
			// listeners.
			loggedPanel.getDisconnectButton().addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					doLogout();
				}
			});
			loggedPanel.getUsersList().addMouseListener(new MouseAdapter() {
			    public void mouseClicked(MouseEvent event) {
			        // On a double click the selected index is the clicked row (none in an empty
			        // list: nothing happens). Cancelling the subject dialog starts nothing.
			        if (event.getClickCount() == 2 && ((JList) event.getSource()).getSelectedIndex() >= 0) {
			                JList list = (JList) event.getSource();
			                DefaultListModel listModel = (DefaultListModel) list.getModel();
			                RegisterUser talkTo = (RegisterUser) listModel.getElementAt(list.getSelectedIndex());
			                String title = (String) JOptionPane.showInputDialog(MainWindow.this, "Subject", "New conversation", JOptionPane.PLAIN_MESSAGE, null, null, "");
			                if (title == null) return;
			                try {
								// Talks to the single user in the clicked row; a null title cannot
								// reach here, but an empty one can.
								MainWindow.this.comunicator.startConversation(title, talkTo.id);
							} catch (ComunicatorException e) {
								JOptionPane.showMessageDialog(event.getComponent(), "Couldn't start conversation.");
							}
			        }
			    }
			});
			// A double click on a group sends a conversation request to that group, not a direct
			// conversation; a cancelled subject dialog sends nothing.
			loggedPanel.getGroupsList().addMouseListener(new MouseAdapter() {
			    public void mouseClicked(MouseEvent event) {
			        if (event.getClickCount() == 2 && ((JList) event.getSource()).getSelectedIndex() >= 0) {
			                JList list = (JList) event.getSource();
			                DefaultListModel listModel = (DefaultListModel) list.getModel();
			                RegisterGroup talkTo = (RegisterGroup) listModel.getElementAt(list.getSelectedIndex());
			                String title = (String) JOptionPane.showInputDialog(MainWindow.this, "Subject", "New conversation", JOptionPane.PLAIN_MESSAGE, null, null, "");
			                if (title == null) return;
			                try {
								MainWindow.this.comunicator.sendConversationRequest(title, talkTo.id);
							} catch (ComunicatorException e) {
								// Errors from the logged-in panel's actions are reported through
								// the login panel's message display.
								MainWindow.this.loginPanel.showErrorMessage("Error connection with server communication." + e.getMessage());
							}
			        }
			    }
			});
			// The status is pushed in three ways, on focus loss of the status code, on Enter in
			// the message field and on any item change, each sending the selected index and the
			// current message text.
			loggedPanel.getStatusCode().addFocusListener(new FocusListener() {
			    public void focusLost(FocusEvent evt) {
						try {
							MainWindow.this.comunicator.changeStatus(MainWindow.this.loggedPanel.getStatusCode().getSelectedIndex(), MainWindow.this.loggedPanel.getStatusMessage().getText());
						} catch (ComunicatorException e) {
							MainWindow.this.loginPanel.showErrorMessage("Error connection with server communication." + e.getMessage());
						}
				}
				public void focusGained(FocusEvent evt) {}
			});
			loggedPanel.getStatusMessage().addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent evt) {
					if (evt.getKeyChar() == '\n') {
						try {
							MainWindow.this.comunicator.changeStatus(MainWindow.this.loggedPanel.getStatusCode().getSelectedIndex(), MainWindow.this.loggedPanel.getStatusMessage().getText());
						} catch (ComunicatorException e) {
							MainWindow.this.loginPanel.showErrorMessage("Error connection with server communication." + e.getMessage());
						}
					}
				}
			});
			loggedPanel.getStatusCode().addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					try {
						MainWindow.this.comunicator.changeStatus(MainWindow.this.loggedPanel.getStatusCode().getSelectedIndex(), MainWindow.this.loggedPanel.getStatusMessage().getText());
					} catch (ComunicatorException e) {
						MainWindow.this.loginPanel.showErrorMessage("Error connection with server communication." + e.getMessage());
					}
				}
			});
			loggedPanel.getRequestsList().addMouseListener(new MouseAdapter() {
			    public void mouseClicked(MouseEvent event) {
			        if (event.getClickCount() == 2 && ((JList) event.getSource()).getSelectedIndex() >= 0) {
			                JList list = (JList) event.getSource();
			                DefaultListModel listModel = (DefaultListModel) list.getModel();
			                ConversationRequest talkTo = (ConversationRequest) listModel.getElementAt(list.getSelectedIndex());
			                try {
								// Accepting needs both the request's group id and its own id.
								MainWindow.this.comunicator.acceptConversationRequest(talkTo.group.id, talkTo.id);
							} catch (ComunicatorException e) {
								MainWindow.this.loginPanel.showErrorMessage("Error connection with server communication." + e.getMessage());
							}
			        }
			    }
			});
			loggedPanel.getBroadcastPanel().getBroadcastButton().addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent event) {    
					String message = MainWindow.this.loggedPanel.getBroadcastPanel().getBroadcastMessage().getText();
					// An empty message returns at once and leaves the field and the selections
					// untouched.
					if (message == null || message.length() == 0) return;
					boolean blocking = MainWindow.this.loggedPanel.getBroadcastPanel().getBlockMessage().isSelected();
					// The text is cleared before sending, so it is gone even when sending fails.
					MainWindow.this.loggedPanel.getBroadcastPanel().getBroadcastMessage().setText("");
					Collection<Long> toUserIds = new ArrayList<Long>();
					Collection<Long> toGroupIds = new ArrayList<Long>();
					JList list = MainWindow.this.loggedPanel.getUsersList();
	                DefaultListModel listModel = (DefaultListModel) list.getModel();
	                RegisterUser talkTo;
	                // Only selected rows count; with no selection in a list its id collection is
	                // sent empty.
	                for (int position : list.getSelectedIndices()) {
	                    talkTo = (RegisterUser) listModel.getElementAt(position);
	                    toUserIds.add(talkTo.id);
					}
	                list = MainWindow.this.loggedPanel.getGroupsList();
	                listModel = (DefaultListModel) list.getModel();
	                RegisterGroup register;
	                for (int position : list.getSelectedIndices()) {
	                	register = (RegisterGroup) listModel.getElementAt(position);
	                    toGroupIds.add(register.id);
					}
	                try {
						MainWindow.this.comunicator.sendBroadcastMessage(message, toUserIds, toGroupIds, blocking);
					} catch (ComunicatorException e) {
						MainWindow.this.loginPanel.showErrorMessage("Error connection with server communication." + e.getMessage());
					}
				}
			});
		}
		return loggedPanel;
	}
	
	private void doLogin() {
		// The communicator is made once; later logins redirect it to the host and ports now
		// entered.
		if (this.comunicator == null) {
			this.comunicator = new MainComunicator(this.loginPanel.getHost(), this.loginPanel.getHostPortCommand(), this.loginPanel.getHostPortTransfer());
		} else {
			this.comunicator.changeServerTo(this.loginPanel.getHost(), this.loginPanel.getHostPortCommand(), this.loginPanel.getHostPortTransfer());
		}
		try {
			// The OS name is sent as the client name and broadcast messages are always accepted;
			// the user's group is the only group given.
			boolean connected = this.comunicator.connect(this.loginPanel.getUserName(), this.loginPanel.getDisplayName(), System.getProperty("os.name"), true, this.loginPanel.getUserGroup());
			if (connected) {
				// The old panel is dropped so getLoggedPanel builds one with this login's name and
				// group.
				if (this.loggedPanel != null) {
					this.jContentPane.remove(this.loggedPanel);
					this.loggedPanel = null;
				}
				this.jContentPane.add(getLoggedPanel());
				// Each setter gives its list a fresh empty model, and all three are set before
				// activate, since the process methods cast these models.
				this.comunicator.setUsersList(MainWindow.this.getLoggedPanel().getUsersList());
				this.comunicator.setGroupsList(MainWindow.this.getLoggedPanel().getGroupsList());
				this.comunicator.setRequestsList(MainWindow.this.getLoggedPanel().getRequestsList());
				this.getLoginPanel().setVisible(false);
				this.getLoggedPanel().setVisible(true);
				this.comunicator.activate();
			} else {
				this.loginPanel.showErrorMessage("Couldn't do login. Check information.");
			}
		} catch (ComunicatorException e) {
			this.loginPanel.showErrorMessage("Error connection with server communication." + e.getMessage());
		}
	}
	
	private void doLogout() {
		if (this.comunicator != null) {
			this.comunicator.disconnect();
		}
		// If no login ever succeeded, getLoggedPanel builds a panel here just to hide it.
		this.getLoggedPanel().setVisible(false);
		this.getLoginPanel().setVisible(true);
	}
	
	public static void main(String[] args) throws Exception {
		MainWindow window = new MainWindow();
		window.setVisible(true);
	}

}
