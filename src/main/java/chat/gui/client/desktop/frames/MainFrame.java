/*
 * Builds the single main window of the desktop chat client: a login panel and a connected panel
 * stacked in one table cell, a menu bar, and, where the platform supports it, a system-tray icon
 * with its own popup menu. A login runs through doLogin from the panel, or through doReconnect
 * without dialogs. Each takes host, ports and groups from PropertyConfiguration or from a
 * web-service login response, then creates or retargets the static MainComunicator, connects, and
 * switches panels, menu items and tray items to the logged-in state. doLogout and exit undo this.
 * connectionLost logs out while keeping chat windows and can start a ReconnectThread. Static
 * credentials, the popup timestamp and a chain of notification frames are shared between these
 * paths.
 */
package chat.gui.client.desktop.frames;

import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.Main;
import chat.gui.client.desktop.MainComunicator;
import chat.gui.client.desktop.PropertyConfiguration;
import chat.gui.client.desktop.conn.ApiaChatResponse;
import chat.gui.client.desktop.conn.ApiaWSConnection;
import chat.gui.client.desktop.conn.ReconnectThread;
import chat.gui.client.desktop.panels.ConnectedPanel;
import chat.gui.client.desktop.panels.LoginPanel;
import chat.gui.client.desktop.sounds.PlayWav;
import chat.gui.client.desktop.wrapers.SourceListItemWraper;

import com.explodingpixels.macwidgets.SourceListItem;

import info.clearthought.layout.TableLayout;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * JFrame for main visual interface of the chat client.
 */
public class MainFrame extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Created on the first getInstance call. The constructor, including any automatic login, runs
	 * before this field is set.
	 */
	private static MainFrame instance = null;
	/**
	 * Built once by getJContentPane, which also builds the menu bar and every JMenuItem field
	 * below.
	 */
	private JPanel jContentPane = null;
	private LoginPanel loginPanel = null;
	private ConnectedPanel connectedPanel = null;
	/**
	 * These menu fields are assigned in getJContentPane. Logout, search and new conversation are
	 * enabled by a successful login and disabled again by doLogout.
	 */
	private JMenuBar jMenuBar = null;
	private JMenu jMenuFile;
	private JMenuItem jMenuItemNewConversation;
	private JMenuItem jMenuItemPreferences;
	private JMenuItem jMenuItemSearchConversation;
	private JMenuItem jMenuItemExit;
	private JMenuItem jMenuItemClose;
	private JMenuItem jMenuItemLogut;
	private JMenu jMenuOptions;
	private JMenu jMenuHelp;
	private JMenuItem jMenuItemHelpContents;
	
	// Tray menu items; without a system tray they stay in no menu, so login and logout still run.
	private MenuItem OpenItem = new MenuItem();
	private MenuItem CloseItem = new MenuItem();
	private MenuItem LogutItem = new MenuItem();
	
	/**
	 * Stays null when the system tray is unsupported. The methods that use it check
	 * SystemTray.isSupported() first.
	 */
	private TrayIcon trayIcon = null;

	/**
	 * Shared by every login path. The first connection attempt creates it, and later attempts
	 * reuse it through changeServerTo.
	 */
	public static MainComunicator comunicator;
	/**
	 * Newest visible notification. Each one links to its predecessor through
	 * getPreviousNotification, forming a chain that showNotification walks back over hidden
	 * entries.
	 */
	private NotificationFrame lastNotification = null;
	/**
	 * Time in milliseconds of the last tray popup or the last successful login. Zero means neither
	 * has happened yet.
	 */
	private static long lastDatePopup = 0;
	/**
	 * Minimum gap in milliseconds between two new-user popups. At 1000, a second user connecting
	 * 600 ms after the first gets no popup.
	 */
	private static final long threshold = 1000;
	/**
	 * Credentials from the last web-service login. They are kept statically so doReconnect can
	 * reuse them after the password field has been cleared.
	 */
	private static String username = "";
	private static String password = "";
	
	/**
	 * At most one reconnect thread runs at a time. connectionLost starts a new one only when this
	 * is null or no longer alive.
	 */
	private ReconnectThread reconnectThread = null;
		
	/**
	 * Creates a new instance, initializes it, and locates it in the lower, right corner.
	 */
	private MainFrame() {
		// Properties are loaded first, so the auto-login check below and the PropertyConfiguration
		// values the login reads are in place.
		Main.loadProperties();
		initialize();
		//log in automatically when the user is remembered
		if (loginPanel.getJCheckBoxRememberMe().isSelected() && loginPanel.validateData()) {
			// This login runs inside the constructor, before getInstance has stored the instance.
			doLogin( loginPanel.getGroupsForLogin() );
		}
	}

	/**
	 * Get an instance of this class.
	 * @return Instance of the class.
	 */
	public static MainFrame getInstance() {
		if (instance == null) {
			instance = new MainFrame();
		}
		return instance;
	}

	/**
	 * Sets the icon, size limits and close behaviour, places the window in the lower-right corner,
	 * and installs the tray icon when supported.
	 */
	private void initialize() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("img/statum_icon.png"));
		// Disposing does not end the process. In this class only exit() calls System.exit.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setSize(300, 550);
		this.setMinimumSize(new Dimension(300, 550));
		this.setMaximumSize(new Dimension(450, 800));
		this.setContentPane(getJContentPane());
		this.setTitle("STATUM Chat");
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle screenBounds = ge.getMaximumWindowBounds().getBounds();
		// The window sits 5 px from the usable screen edge. For maximum bounds of 1920x1040 and a
		// 300x550 frame: x = 1920 - 300 - 5 = 1615, y = 1040 - 550 - 5 = 485.
		int x = (int) (screenBounds.getMaxX() - this.getWidth()) - 5;
		int y = (int) (screenBounds.getMaxY() - this.getHeight()) - 5;
		this.setLocation(x, y);

		// Minimizing hides the frame through close(), so the window leaves the screen rather than
		// staying iconified. Deiconifying goes through open(), which also resets the state to
		// NORMAL.
		this.addWindowListener(new WindowListener() {

			public void windowOpened(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
				close();
			}

			public void windowDeiconified(WindowEvent e) {
				open();
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowActivated(WindowEvent e) {
			}
		});

		// Check the SystemTray support
		if (SystemTray.isSupported()) {
			//SystemTray create
			final SystemTray tray = SystemTray.getSystemTray();

			//Image create
			Image image = Toolkit.getDefaultToolkit().getImage("img/statum_tray_icon.gif");

			//Popup menu items
			//Create Open item
			PopupMenu popup = new PopupMenu();
			// The labelled items replace the field defaults here. Without tray support the
			// unlabelled defaults remain, so the setEnabled calls in login and logout still have
			// objects to act on.
			OpenItem = new MenuItem(Labels.trayLblOpen);
			OpenItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
					open();
                }
            });
			popup.add(OpenItem);
			//Create Close Item
			CloseItem = new MenuItem(Labels.trayLblClose);
			CloseItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
					close();
                }
            });
			popup.add(CloseItem);
			//Create Log Out item
			LogutItem = new MenuItem(Labels.trayLblLogout);
			LogutItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
					doLogout(false);
                }
            });
			// Stays disabled until a login succeeds. Its enabled flag doubles as the logged-in
			// signal in the tray action below.
			LogutItem.setEnabled(false);
			popup.add(LogutItem);
			//Create Separator
			MenuItem SeparatorItem = new MenuItem("-");
			popup.add(SeparatorItem);
			//Create Exit item
			MenuItem ExitItem = new MenuItem(Labels.trayLblExit);
			ExitItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
					exit();
                }
            });
			popup.add(ExitItem);

			//Create Trayicon
			trayIcon = new TrayIcon(image, "STATUM Chat", popup);
			ActionListener actionListener = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The tray action opens the window unless notification-only mode is on while
					// logged in. For example, with the box checked and LogutItem enabled, both
					// conditions are false and nothing happens; after logout the second condition
					// is true and the window opens.
					if (!getLoginPanel().getJCheckBoxOnlyNotification().isSelected()  || !LogutItem.isEnabled()) {
						open();
					}
				}
			};

			trayIcon.setImageAutoSize(true);
			trayIcon.addActionListener(actionListener);

			//Add trayicon to Systrem tray
			try {
				// A failed add is only reported on stderr. trayIcon stays assigned, and setup
				// continues.
				tray.add(trayIcon);
			} catch (AWTException e) {
				System.err.println("TrayIcon could not be added.");
			}

		}
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {

			jContentPane = new JPanel();
			// One FILL row and one FILL column. Both panels occupy cell "0, 0", and only their
			// visibility decides which one shows.
			TableLayout thisLayout = new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.FILL}});
			jContentPane.setLayout(thisLayout);
			jContentPane.setBackground(new Color(62, 62, 62));
			jContentPane.add(getConnectedPanel(), "0, 0");
			jContentPane.add(getLoginPanel(), "0, 0");
			getLoginPanel().setVisible(true);
			getConnectedPanel().setVisible(false);
			// The menu bar is created inside this getter. initialize therefore must run before any
			// login, because the login paths enable these items.
			jMenuBar = new JMenuBar();
			setJMenuBar(jMenuBar);

			jMenuFile = new JMenu();
			jMenuBar.add(jMenuFile);
			jMenuFile.setText(Labels.menuLblFile);
			jMenuFile.setBackground(new java.awt.Color(240, 240, 240));

			jMenuItemNewConversation = new JMenuItem();
			jMenuFile.add(jMenuItemNewConversation);
			jMenuItemNewConversation.setText(Labels.menuLblNewConversation);
			// New conversation and search stay disabled until a successful login enables them.
			jMenuItemNewConversation.setEnabled(false);
			jMenuItemNewConversation.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					startConversation();
				}
			});

			jMenuFile.addSeparator();

			jMenuItemLogut = new JMenuItem();
			jMenuFile.add(jMenuItemLogut);
			jMenuItemLogut.setText(Labels.menuLblLogout);
			jMenuItemLogut.setEnabled(false);
			jMenuItemLogut.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doLogout(false);
				}
			});

			jMenuItemClose = new JMenuItem();
			jMenuFile.add(jMenuItemClose);
			jMenuItemClose.setText(Labels.menuLblClose);
			jMenuItemClose.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					close();
				}
			});

			jMenuFile.addSeparator();

			jMenuItemExit = new JMenuItem();
			jMenuFile.add(jMenuItemExit);
			jMenuItemExit.setText(Labels.menuLblExit);
			jMenuItemExit.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					exit();
				}
			});

			jMenuOptions = new JMenu();
			jMenuBar.add(jMenuOptions);
			jMenuOptions.setText(Labels.menuLblOptions);

			jMenuItemSearchConversation = new JMenuItem();
			jMenuOptions.add(jMenuItemSearchConversation);
			jMenuItemSearchConversation.setText(Labels.menuLblSearchConversation);
			jMenuItemSearchConversation.setEnabled(false);
			jMenuItemSearchConversation.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					showLogFile();
				}
			});

			jMenuItemPreferences = new JMenuItem();
			jMenuOptions.add(jMenuItemPreferences);
			jMenuItemPreferences.setText(Labels.menuLblPreferences);
			jMenuItemPreferences.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					showProperties();
				}
			});

			jMenuHelp = new JMenu();
			jMenuBar.add(jMenuHelp);
			jMenuHelp.setText(Labels.menuLblHelp);

			jMenuItemHelpContents = new JMenuItem();
			jMenuHelp.add(jMenuItemHelpContents);
			jMenuItemHelpContents.setText(Labels.menuLblHelpContents);
			jMenuItemHelpContents.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					showHelpFile();
				}
			});

		}
		return jContentPane;
	}

	/**
	 * Created lazily. Four listeners (the login button and Enter in the display-name, password and
	 * username fields) all validate the input, then call doLogin with the panel's selected groups.
	 */
	public LoginPanel getLoginPanel() {
		if (loginPanel == null) {
			loginPanel = new LoginPanel();
			loginPanel.getJButtonLogin().addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (loginPanel.validateData()) {
						doLogin( getLoginPanel().getGroupsForLogin() );
					}
				}
			});
			loginPanel.getJTextFieldDisplayname().addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (loginPanel.validateData()) {
						doLogin( getLoginPanel().getGroupsForLogin() );
					}
				}
			});
			loginPanel.getJTextFieldPassword().addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (loginPanel.validateData()) {
						doLogin( getLoginPanel().getGroupsForLogin() );
					}
				}
			});
			loginPanel.getJTextFieldUsername().addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (loginPanel.validateData()) {
						doLogin( getLoginPanel().getGroupsForLogin() );
					}
				}
			});
		}
		return loginPanel;
	}

	/**
	 * The connected panel is given this frame, so it can call back into it.
	 */
	public ConnectedPanel getConnectedPanel() {
		if (connectedPanel == null) {
			connectedPanel = new ConnectedPanel(this);
		}
		return connectedPanel;
	}
		
	/**
	 * Follows the same steps as doLogin but shows no error dialogs: every failure just returns
	 * false. It first returns true if a connection already exists.
	 */
	public boolean doReconnect() {
		//the user may have logged in again meanwhile
		if (comunicator != null && comunicator.isConnected()) {
			return true;
		}
		// These property defaults hold unless a web-service response with code OK replaces them.
		String host = PropertyConfiguration.CHAT_URL;
		int commandPort = Integer.parseInt(PropertyConfiguration.CHAT_COMMAND_PORT);
		int transferPort = Integer.parseInt(PropertyConfiguration.CHAT_TRANSFER_PORT);
		
		String[] groups = getLoginPanel().getGroupsForLogin();
		
		String displayName = "";
		//If connection type is APIA validate this user in APIA server
		if (PropertyConfiguration.CONNECTION_TYPE.equals("Apia")) {
			//Keep the last credentials when the login fields are empty
			if (!getLoginPanel().getJTextFieldUsername().getText().equals("")) {
				username = getLoginPanel().getJTextFieldUsername().getText();
			}

			// The password is stored and then the field is cleared. On a later call the field
			// reads "", so the stored password from doLogin or an earlier reconnect is sent again.
			if (!getLoginPanel().getJTextFieldPassword().getText().equals("")) {
				password = getLoginPanel().getJTextFieldPassword().getText();
				getLoginPanel().getJTextFieldPassword().setText("");
			}
			ApiaWSConnection.setWsUsername(username);
			ApiaWSConnection.setWsPassword(password);
			ApiaWSConnection apiaConn = ApiaWSConnection.getInstance();
			ApiaChatResponse response = apiaConn.apiaLogin(username, password, PropertyConfiguration.ENCRYPT_PASS_BERFORE_TRANSMIT);
			if (response == null) {
				return false;
			} else {
				//Verify that user was authenticated and the groups to connect
				if (response.getCodeResponse() == ApiaChatResponse.OK) {
					host = response.getHost();
					commandPort = Integer.parseInt(response.getChattingPort());
					transferPort = Integer.parseInt(response.getTransferPort());
					// The array is sized to the response's group count and filled in iteration
					// order. For example, three groups give indexes 0 to 2.
					groups = new String[response.getGroups().size()];
					int i = 0;
					for (Iterator<String> it = response.getGroups().iterator(); it.hasNext();) {
						groups[i] = it.next();
						i++;
					}
					displayName = response.getDisplayName();
				} else if (response.getCodeResponse() == ApiaChatResponse.ERROR_PARAMETERS) {
					return false;
				} else if (response.getCodeResponse() == ApiaChatResponse.INVALID_LOGIN) {
					return false;
				} else if (response.getCodeResponse() == ApiaChatResponse.INVALID_PASSWORD) {
					return false;
				} else if (response.getCodeResponse() == ApiaChatResponse.NOT_LOGGED) {
					return false;
				} else if (response.getCodeResponse() == ApiaChatResponse.NO_CHAT_SERVER) {
					return false;
				}
			}
		} else {
			displayName = loginPanel.getJTextFieldDisplayname().getText();
		}
		
		// Only the first attempt constructs the communicator. Later attempts point the same object
		// at the possibly new host and ports.
		if (comunicator == null) {
			comunicator = new MainComunicator(host, commandPort, transferPort);
		} else {
			comunicator.changeServerTo(host, commandPort, transferPort);
		}
		comunicator.setMainFrame(this);

		try {
			String statusDisplayName = "";
			String clientName = "STATUM chat - " + System.getProperty("os.name");

			// In notification-only mode the client connects as not visible.
			boolean visible;
			if (!getLoginPanel().getJCheckBoxOnlyNotification().isSelected()) {
				visible = true;
			} else {
				visible = false;
			}
			// The user name comes from the login field, not from the stored static username.
			boolean connected = comunicator.connect(loginPanel.getJTextFieldUsername().getText(), displayName, clientName, PropertyConfiguration.DISPLAY_BROADCAST_MSG, visible, groups);

			if (connected) {
				comunicator.changeStatus(loginPanel.getStatus(), statusDisplayName);

				comunicator.setConnectedPanel(getConnectedPanel());
				getLoginPanel().setVisible(false);
				getConnectedPanel().setVisible(true);
				// activate runs after the connected panel is attached to the communicator and the
				// panels have been switched.
				comunicator.activate();
				getLoginPanel().setVisible(false);
				getConnectedPanel().setVisible(true);
				
				// Falls back to the login name. For example, a response with an empty display name
				// makes the label show the typed username.
				if (displayName == null || displayName.equals("")) {
					displayName = loginPanel.getJTextFieldUsername().getText();
				}
				getConnectedPanel().getJLabelDisplayName().setText(displayName);		
																		
				jMenuItemLogut.setEnabled(true);
				jMenuItemSearchConversation.setEnabled(true);
				jMenuItemNewConversation.setEnabled(true);
							
				// The remembered user is saved as username and display name joined by "%%%".
				// Without remember-me it is cleared and saved as empty.
				if (getLoginPanel().getJCheckBoxRememberMe().isSelected()) {
					PropertyConfiguration.REMEMBERED_USER = getLoginPanel().getJTextFieldUsername().getText() + "%%%" + getLoginPanel().getJTextFieldDisplayname().getText();
					Main.saveProperties();
				} else {
					PropertyConfiguration.REMEMBERED_USER = "";
					Main.saveProperties();
				}

				// In notification-only mode the window is hidden, and the tray Open and Close
				// items are disabled, so only popups remain.
				if (getLoginPanel().getJCheckBoxOnlyNotification().isSelected()) {
					this.close();
				}
				if (getLoginPanel().getJCheckBoxOnlyNotification().isSelected()) {
					OpenItem.setEnabled(false);
					CloseItem.setEnabled(false);
				} else {
					OpenItem.setEnabled(true);
					CloseItem.setEnabled(true);
				}
				LogutItem.setEnabled(true);

				// Resetting the popup clock to the login time suppresses new-user popups that
				// arrive within the threshold, such as the burst of presence updates right after
				// connecting.
				lastDatePopup = new Date().getTime();
				return true;
			} else {
				return false;
			}
		} catch (ComunicatorException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Uses the groups passed in unless a web-service response replaces them. Each failure shows an
	 * error dialog and returns false.
	 */
	public boolean doLogin(String[] groups) {

		String host = PropertyConfiguration.CHAT_URL;
		int commandPort = Integer.parseInt(PropertyConfiguration.CHAT_COMMAND_PORT);
		int transferPort = Integer.parseInt(PropertyConfiguration.CHAT_TRANSFER_PORT);
		
		String displayName = "";
		//If connection type is APIA validate this user in APIA server
		if (PropertyConfiguration.CONNECTION_TYPE.equals("Apia")) {								
			// Credentials are kept in the static fields for doReconnect, and the password field is
			// cleared straight after reading.
			username = getLoginPanel().getJTextFieldUsername().getText();
			password = getLoginPanel().getJTextFieldPassword().getText();
			getLoginPanel().getJTextFieldPassword().setText("");
			ApiaWSConnection.setWsUsername(username);
			ApiaWSConnection.setWsPassword(password);
			ApiaWSConnection apiaConn = ApiaWSConnection.getInstance();
			ApiaChatResponse response = apiaConn.apiaLogin(username, password, PropertyConfiguration.ENCRYPT_PASS_BERFORE_TRANSMIT);
			if (response == null) {
				showError(Labels.errConnecting);
				return false;
			} else {
				//Verify that user was authenticated and the groups to connect
				if (response.getCodeResponse() == ApiaChatResponse.OK) {
					host = response.getHost();
					commandPort = Integer.parseInt(response.getChattingPort());
					transferPort = Integer.parseInt(response.getTransferPort());
					groups = new String[response.getGroups().size()];
					int i = 0;
					for (Iterator<String> it = response.getGroups().iterator(); it.hasNext();) {
						groups[i] = it.next();
						i++;
					}
					displayName = response.getDisplayName();
				} else if (response.getCodeResponse() == ApiaChatResponse.ERROR_PARAMETERS) {
					showError(Labels.errInvalidParameter);
					return false;
				} else if (response.getCodeResponse() == ApiaChatResponse.INVALID_LOGIN) {
					// INVALID_LOGIN, INVALID_PASSWORD and NOT_LOGGED all show the same
					// invalid-login message.
					showError(Labels.errInvalidLogin);
					return false;
				} else if (response.getCodeResponse() == ApiaChatResponse.INVALID_PASSWORD) {
					showError(Labels.errInvalidLogin);
					return false;
				} else if (response.getCodeResponse() == ApiaChatResponse.NOT_LOGGED) {
					showError(Labels.errInvalidLogin);
					return false;
				} else if (response.getCodeResponse() == ApiaChatResponse.NO_CHAT_SERVER) {
					showError(Labels.errNoChatServer);
					return false;
				}
			}
		} else {
			displayName = loginPanel.getJTextFieldDisplayname().getText();
		}
 		
		if (comunicator == null) {
			comunicator = new MainComunicator(host, commandPort, transferPort);
		} else {
			comunicator.changeServerTo(host, commandPort, transferPort);
		}
		comunicator.setMainFrame(this);

		try {
			String statusDisplayName = "";
			String clientName = "STATUM chat - " + System.getProperty("os.name");

			boolean visible;
			if (!getLoginPanel().getJCheckBoxOnlyNotification().isSelected()) {
				visible = true;
			} else {
				visible = false;
			}
			boolean connected = comunicator.connect(loginPanel.getJTextFieldUsername().getText(), displayName, clientName, PropertyConfiguration.DISPLAY_BROADCAST_MSG, visible, groups);

			if (connected) {
				comunicator.changeStatus(loginPanel.getStatus(), statusDisplayName);

				comunicator.setConnectedPanel(getConnectedPanel());
				getLoginPanel().setVisible(false);
				getConnectedPanel().setVisible(true);
				comunicator.activate();
				getLoginPanel().setVisible(false);
				getConnectedPanel().setVisible(true);
				if (displayName == null || displayName.equals("")) {
					displayName = loginPanel.getJTextFieldUsername().getText();
				}

				getConnectedPanel().getJLabelDisplayName().setText(displayName);
				
				jMenuItemLogut.setEnabled(true);
				jMenuItemSearchConversation.setEnabled(true);
				jMenuItemNewConversation.setEnabled(true);

				if (getLoginPanel().getJCheckBoxRememberMe().isSelected()) {
					PropertyConfiguration.REMEMBERED_USER = getLoginPanel().getJTextFieldUsername().getText() + "%%%" + getLoginPanel().getJTextFieldDisplayname().getText();
					// With remember-me, the password from this login is also written into the
					// saved properties. Without it, both remembered values are blanked.
					PropertyConfiguration.REMEMBERED_PASSWORD = password;
					Main.saveProperties();
				} else {
					PropertyConfiguration.REMEMBERED_USER = "";
					PropertyConfiguration.REMEMBERED_PASSWORD = "";
					Main.saveProperties();
				}
				if (getLoginPanel().getJCheckBoxOnlyNotification().isSelected()) {
					this.close();
				}
				if (getLoginPanel().getJCheckBoxOnlyNotification().isSelected()) {
					OpenItem.setEnabled(false);
					CloseItem.setEnabled(false);
				} else {
					OpenItem.setEnabled(true);
					CloseItem.setEnabled(true);
				}
				LogutItem.setEnabled(true);

				lastDatePopup = new Date().getTime();
				return true;
			} else {
				// A refused connect shows errLogin and falls through to the final return false.
				showError(Labels.errLogin);
			}
		} catch (ComunicatorException e) {
			showError(Labels.errConnServerComm);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resets the connected panel to its connected-list view, so the next login starts there. It
	 * then disconnects, either keeping or closing chat windows, and returns the menus and tray
	 * items to the logged-out state. With no communicator it still resets the UI.
	 */
	private void doLogout(boolean keepChatWindows) {

		getConnectedPanel().getJButtonConnectedList().setSelected(true);
		getConnectedPanel().getJButtonBroadcast().setSelected(false);
		getConnectedPanel().getJButtonRequests().setSelected(false);
		getConnectedPanel().getJButtonActivity().setSelected(false);
		getConnectedPanel().getConnectedListPanel().setVisible(true);
		getConnectedPanel().getRequestListPanel().setVisible(false);
		getConnectedPanel().getActivityListPanel().setVisible(false);

		if (comunicator != null) {
			if (keepChatWindows) {
				comunicator.disconnectAndKeepChatWindows();
			} else {
				comunicator.disconnect();
			}
		}
		
		getLoginPanel().setVisible(true);
		getConnectedPanel().setVisible(false);
		
		jMenuItemLogut.setEnabled(false);
		jMenuItemSearchConversation.setEnabled(false);
		jMenuItemNewConversation.setEnabled(false);
		
		OpenItem.setEnabled(true);
		CloseItem.setEnabled(true);
		LogutItem.setEnabled(false);
	}

	/**
	 * Acts only while connected and only on the first selected list item. The item must be a
	 * SourceListItemWraper. Users start a user conversation, groups a group conversation, and any
	 * other contained object is ignored.
	 */
	private void startConversation() {
		if (comunicator != null && comunicator.isConnected()) {
			java.util.List<SourceListItem> selected = getConnectedPanel().getConnectedListPanel().getSourceList().getSelectedItems();
			SourceListItem item = selected.isEmpty() ? null : selected.get(0);
			if (item != null) {
				Object talkTo = ((SourceListItemWraper)item).getContainedObject();
				if (talkTo instanceof RegisterUser) {
					getConnectedPanel().startUserConversation((RegisterUser) talkTo);
				} else if (talkTo instanceof RegisterGroup) {
					getConnectedPanel().startGroupConversation((RegisterGroup) talkTo);
				}
			}
		}
	}

	private void close() {
		this.setVisible(false);
	}

	/**
	 * Setting NORMAL restores a frame that was iconified, so reopening from the tray shows the
	 * full window.
	 */
	private void open() {
		this.setVisible(true);
		this.setState(JFrame.NORMAL);
	}

	/**
	 * Disconnects, removes the tray icon, and clears the remembered credentials unless remember-me
	 * is checked, then ends the process with status 0.
	 */
	private void exit() {
		if (comunicator != null) {
			comunicator.disconnect();
		}
		if (SystemTray.isSupported()) {
			//SystemTray create
			final SystemTray tray = SystemTray.getSystemTray();
			tray.remove(trayIcon);
		}
		if (!loginPanel.getJCheckBoxRememberMe().isSelected()) {
			PropertyConfiguration.REMEMBERED_USER = "";
			PropertyConfiguration.REMEMBERED_PASSWORD = "";
			Main.saveProperties();
		}
		System.exit(0);
	}

	public void showNewUserConnectedTrayIcon(final String username) {
		// Throttles popups by time. With lastDatePopup at 10000 and the time now 10500, the gap of
		// 500 is not over 1000, so no popup appears. At 11200 the popup shows and the timestamp
		// moves to 11200. The sound plays only when the popup shows.
		if (SystemTray.isSupported() && PropertyConfiguration.DISPLAY_POPUP) {
			if (lastDatePopup == 0 || (new Date().getTime() - lastDatePopup) > threshold) {
				lastDatePopup = new Date().getTime();

				trayIcon.displayMessage(Labels.popupNewUser, username, TrayIcon.MessageType.INFO);

				if (PropertyConfiguration.PLAY_LOGIN_SOUND) try {
					PlayWav playSound = new PlayWav("online.wav");
					playSound.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showLogFile() {
		try {
			// Opens the configured file in the desktop's default application. An IOException shows
			// errOpenLog.
			Desktop.getDesktop().open(new File(PropertyConfiguration.LOG_FILE));
		} catch (IOException e) {
			showError(Labels.errOpenLog);
			e.printStackTrace();
		}
	}

	private void showHelpFile() {
		try {
			Desktop.getDesktop().open(new File(PropertyConfiguration.HELP_FILE));
		} catch (IOException e) {
			showError(Labels.errOpenLog);
			e.printStackTrace();
		}
	}

	private void showProperties() {
		// The main frame is disabled while the preferences window is shown. This class never
		// re-enables it itself.
		final PreferencesFrame frame = new PreferencesFrame(this);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		this.setEnabled(false);
	}

	/**
	 * If the communicator still reports a connection, the user sees errConnLost and is logged out
	 * with chat windows kept. It expects comunicator to be non-null. When RECONNECT is set, a
	 * reconnect thread starts unless one is already running.
	 */
	public void connectionLost() {
		if (comunicator.isConnected()) {
			MainFrame.showError(Labels.errConnLost);
			doLogout(true);
		}
		
		//try to reconnect
		if (PropertyConfiguration.RECONNECT && (reconnectThread == null || !reconnectThread.isAlive())) {
			reconnectThread = new ReconnectThread();
			reconnectThread.start();
		}
	}

	/**
	 * Static, so it can be used without an instance. The message goes to stdout and to a modal
	 * dialog with no parent window.
	 */
	public static void showError(String msg) {
		System.out.println(msg);
		javax.swing.JOptionPane.showMessageDialog(null, msg, "STATUM Chat", javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Hidden notifications are first dropped from the head of the chain. The new frame gets the
	 * newest still-visible one as its predecessor. Clicking a dialog disposes it, and if it was
	 * the newest, the head moves back one link.
	 */
	public void showNotification(ConversationRequest request) {
		while (lastNotification != null && !lastNotification.getJDialog().isVisible()) {
			lastNotification = lastNotification.getPreviousNotification();
		}

		NotificationFrame notification = new NotificationFrame(lastNotification, request, getConnectedPanel());
		notification.setInstance(notification);
		lastNotification = notification;

		lastNotification.getJDialog().addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				JDialog source = (JDialog) e.getSource();

				if (lastNotification.getJDialog().equals(source)) {
					lastNotification = lastNotification.getPreviousNotification();
				}
				source.dispose();
			}
		});
	}

	/**
	 * Same chain handling as the request overload, but for a broadcast message.
	 */
	public void showNotification(NewMessage broadcast) {
		while (lastNotification != null && !lastNotification.getJDialog().isVisible()) {
			lastNotification = lastNotification.getPreviousNotification();
		}

		NotificationFrame notification = new NotificationFrame(lastNotification, broadcast, getConnectedPanel());
		notification.setInstance(notification);
		lastNotification = notification;

		lastNotification.getJDialog().addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				JDialog source = (JDialog) e.getSource();

				if (lastNotification.getJDialog().equals(source)) {
					lastNotification = lastNotification.getPreviousNotification();
				}
				source.dispose();
			}
		});
	}
	
	public void showMessageDialog(String title, String message) {
		// The dialog is modal and placed relative to this frame.
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

}
