/*
 * Runs the chat client's main window. It loads the preferences into PropertyConfiguration, then
 * builds a fixed-size frame holding a login panel, a logged-in panel and a menu bar, plus a tray
 * icon with its own popup menu where the platform supports one. A login goes through doLogin,
 * which can first ask the Apia web service for server details and groups, then connects a
 * MainComunicator and swaps the login panel for the logged-in panel. doLogout, exit and
 * connectionLost undo this. The menu-bar items and the tray items are enabled and disabled
 * together, so logout is offered only while logged in, and the only-notification checkbox decides
 * whether the window is shown.
 */
package chat.gui.client.visual;

import biz.statum.sdk.configuration.ConfigurationLoader;

import chat.client.ComunicatorException;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.visual.components.ITunesHeaderButtonUI;
import chat.gui.client.visual.components.ITunesHeaderButtonUISelected;
import chat.gui.client.visual.conn.ApiaChatResponse;
import chat.gui.client.visual.conn.ApiaWSConnection;
import chat.gui.client.visual.frames.NotificationFrame;
import chat.gui.client.visual.frames.PreferencesFrame;
import chat.gui.client.visual.panels.LoggedPanel;
import chat.gui.client.visual.panels.LoginPanel;
import chat.gui.client.visual.sounds.PlayWav;
import chat.gui.client.visual.wrapers.SourceListItemWraper;

import com.explodingpixels.macwidgets.SourceListItem;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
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
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MainVisual extends javax.swing.JFrame {
  private JMenuBar jMenuBar;
  private JMenu jMenuFile;
  private JMenuItem jMenuItemNewConversation;
  private JMenuItem jMenuItemPreferences;

  /**
   * Both panels are created lazily by their getters and are swapped with setVisible in doLogin and
   * doLogout.
   */
  private LoginPanel loginPanel;
  private LoggedPanel loggedPanel;

  private JMenuItem jMenuItemSearchConversation;
  private JMenuItem jMenuItemExit;
  private JMenuItem jMenuItemClose;
  private JMenuItem jMenuItemLogut;
  private JMenu jMenuOptions;

  // The tray menu's items; without a system tray they are set here and shown nowhere.
  private MenuItem OpenItem = new MenuItem("Open");
  private MenuItem CloseItem = new MenuItem("Close");
  private MenuItem LogutItem = new MenuItem("Logut");

  /**
   * Created by the first doLogin that gets past the Apia step and reused by later logins; it is
   * null before that, which doLogout, exit and startConversation check for.
   */
  public MainComunicator comunicator;

  private MainVisual instance;

  /**
   * Stays null when the system tray is unsupported; showNewUserConnectedTrayIcon and exit use it
   * only after SystemTray.isSupported() returns true.
   */
  private TrayIcon trayIcon;

  /**
   * Newest notification in a chain linked through getPreviousNotification; showNotification walks
   * it back past dialogs that have been closed.
   */
  private NotificationFrame lastNotification;

  /**
   * Main function
   * 
   * @param args
   */
  public static void main(String[] args) {
    // The frame is built and shown on the Swing event dispatch thread, as Swing requires.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MainVisual inst = new MainVisual();
        inst.setVisible(true);
      }
    });
  }

  /**
   * Constructor
   */
  public MainVisual() {
    try {
      // Set before any component is created, so every component built in initGUI uses the system
      // look and feel; if this fails, the default look and feel is kept.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      e.printStackTrace();
    }

    trayIcon = null;
    this.lastNotification = null;
    instance = this;
    // Preferences must be loaded before initGUI and before doLogin, which reads the
    // PropertyConfiguration static fields.
    loadProperties();

    initGUI();
  }

  /**
   * Initializes the GUI.
   */
  @SuppressWarnings("serial")
  private void initGUI() {
    try {
      setIconImage(Toolkit.getDefaultToolkit().getImage("img/tray_icon_border.gif"));

      // Closing the window only disposes the frame; exit() is the path that disconnects and ends
      // the process.
      this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

      BorderLayout thisLayout = new BorderLayout();
      getContentPane().setLayout(thisLayout);
      this.setTitle("Larkspur Chat");
      this.getContentPane().setBackground(new Color(78, 78, 78));
      this.setResizable(false);
      this.getContentPane().add(getLoginPanel(), BorderLayout.CENTER);
      this.getContentPane().add(getLoggedPanel(), BorderLayout.CENTER);
      this.jMenuBar = new JMenuBar();
      this.setJMenuBar(this.jMenuBar);

      this.jMenuFile = new JMenu();
      this.jMenuBar.add(this.jMenuFile);
      this.jMenuFile.setText("File");
      this.jMenuFile.setBackground(new Color(240, 240, 240));

      this.jMenuItemNewConversation = new JMenuItem();
      this.jMenuFile.add(this.jMenuItemNewConversation);
      this.jMenuItemNewConversation.setText("New conversation");
      // Disabled until a login succeeds; doLogin enables this item and the logout item, and
      // doLogout disables them again.
      this.jMenuItemNewConversation.setEnabled(false);
      this.jMenuItemNewConversation.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          startConversation();
        }
      });

      this.jMenuItemLogut = new JMenuItem();
      this.jMenuFile.add(this.jMenuItemLogut);
      this.jMenuItemLogut.setText("Logut");
      this.jMenuItemLogut.setEnabled(false);
      this.jMenuItemLogut.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doLogout(false);
        }
      });

      this.jMenuItemClose = new JMenuItem();
      this.jMenuFile.add(this.jMenuItemClose);
      this.jMenuItemClose.setText("Close");
      this.jMenuItemClose.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          close();
        }
      });

      this.jMenuItemExit = new JMenuItem();
      this.jMenuFile.add(this.jMenuItemExit);
      this.jMenuItemExit.setText("Exit");
      this.jMenuItemExit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          exit();
        }
      });

      this.jMenuOptions = new JMenu();
      this.jMenuBar.add(this.jMenuOptions);
      this.jMenuOptions.setText("Options");

      this.jMenuItemSearchConversation = new JMenuItem();
      this.jMenuItemSearchConversation.setText("Search conversation");
      this.jMenuItemSearchConversation.setEnabled(false);

      this.jMenuItemPreferences = new JMenuItem();
      this.jMenuOptions.add(this.jMenuItemPreferences);
      this.jMenuItemPreferences.setText("Preferences");
      this.jMenuItemPreferences.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showProperties();
        }
      });

      // pack() makes the frame displayable, and the fixed 280 x 573 size then overrides the packed
      // size.
      this.pack();

      this.setSize(280, 573);
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      Rectangle rect2 = ge.getMaximumWindowBounds().getBounds();
      // Places the window in the bottom-right corner of the usable screen area with a 5-pixel
      // margin: if the bounds end at 1920 x 1040, the frame goes to x = 1920 - 280 - 5 = 1635 and
      // y = 1040 - 573 - 5 = 462.
      int x = (int) rect2.getMaxX() - this.getWidth() - 5;
      int y = (int) rect2.getMaxY() - this.getHeight() - 5;
      this.setLocation(x, y);

      // System tray
      if (SystemTray.isSupported()) {

        // get the SystemTray instance
        SystemTray tray = SystemTray.getSystemTray();
        // load an image
        Image image = Toolkit.getDefaultToolkit().getImage("img/tray_icon_border.gif");
        // mouse listener for the tray icon
        MouseListener mouseListener = new MouseListener() {
          public void mouseClicked(MouseEvent e) {
          }

          public void mouseEntered(MouseEvent e) {
          }

          public void mouseExited(MouseEvent e) {
          }

          public void mousePressed(MouseEvent e) {
          }

          public void mouseReleased(MouseEvent e) {
          }
        };

        // The popup's Open, Close and Logut items replace the field values, so the toggling in
        // doLogin and doLogout acts on the items actually shown in the tray menu.
        PopupMenu popup = new PopupMenu();
        this.OpenItem = new MenuItem("Open");
        OpenItem.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            open();
          }
        });
        popup.add(this.OpenItem);

        this.CloseItem = new MenuItem("Close");
        CloseItem.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            close();
          }
        });
        popup.add(this.CloseItem);

        this.LogutItem = new MenuItem("Logut");
        LogutItem.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            doLogout(false);
          }
        });
        // Starts disabled like its menu-bar counterpart and is enabled only after a successful
        // login.
        LogutItem.setEnabled(false);
        popup.add(this.LogutItem);

        // AWT shows a menu item labelled "-" as a separator line.
        MenuItem SeparatorItem = new MenuItem("-");
        popup.add(SeparatorItem);

        MenuItem ExitItem = new MenuItem("Exit");
        ExitItem.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            exit();
          }
        });
        popup.add(ExitItem);

        this.trayIcon = new TrayIcon(image, "ApiaChat", popup);

        ActionListener actionListener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The tray icon's action reopens the window unless the user is logged in with
            // only-notification selected: while LogutItem is enabled the checkbox decides, and
            // after logout, when LogutItem is disabled, the window always opens.
            if (!getLoginPanel().getJCheckBoxOnlyNotification().isSelected() || !LogutItem.isEnabled())
              open();
          }
        };
        this.trayIcon.setImageAutoSize(true);
        this.trayIcon.addActionListener(actionListener);
        this.trayIcon.addMouseListener(mouseListener);
        try {
          // A failure to add the icon is only reported on stderr; the window still works without
          // the icon.
          tray.add(this.trayIcon);
        } catch (AWTException e) {
          System.err.println("TrayIcon could not be added.");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public LoginPanel getLoginPanel() {
    // Created once, so the login button listener is attached a single time.
    if (loginPanel == null) {
      loginPanel = new LoginPanel();

      loginPanel.setPreferredSize(new Dimension(280, 523));
      loginPanel.setSize(280, 523);

      loginPanel.getJButtonLogin().addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // doLogin runs only when the panel's own validation passes; doLogin reports its own
          // failures through showError.
          if (loginPanel.validateData())
            doLogin(getLoginPanel().getGroupsForLogin());
        }
      });
    }

    return loginPanel;
  }

  public LoggedPanel getLoggedPanel() {
    if (loggedPanel == null) {
      loggedPanel = new LoggedPanel(this);
    }

    return loggedPanel;
  }

  public boolean doLogin(String[] groups) {
    // Connection defaults come from the preferences; in Apia mode the web service response
    // replaces them.
    String host = PropertyConfiguration.CHAT_URL;
    // A port preference that is not a number throws NumberFormatException here, outside the try
    // below, so it reaches the caller.
    int commandPort = Integer.parseInt(PropertyConfiguration.CHAT_COMMAND_PORT);
    int transferPort = Integer.parseInt(PropertyConfiguration.CHAT_TRANSFER_PORT);
    String displayName = "";

    // Any connection type other than an exact, case-sensitive "Apia" skips the web service and
    // uses the display name typed in the login panel.
    if (PropertyConfiguration.CONNECTION_TYPE.equals("Apia")) {
      ApiaWSConnection apiaConn = ApiaWSConnection.getInstance();
      ApiaChatResponse response = apiaConn.apiaLogin(loginPanel.getJTextFieldUsername().getText(), loginPanel.getJTextFieldPassword().getText(), PropertyConfiguration.ENCRYPT_PASS_BERFORE_TRANSMIT);
      // A null response stops the login before any communicator is created or changed.
      if (response == null) {
        showError("Error ocurred while connecting to Apia chat. Verify the connection URL.");
        return false;
      } else if (response.getCodeResponse() == ApiaChatResponse.OK) {
        host = response.getHost();
        commandPort = Integer.parseInt(response.getChattingPort());
        transferPort = Integer.parseInt(response.getTransferPort());
        // The groups passed in from the login panel are discarded and replaced by the user's
        // groups from the response, copied into an array in iteration order.
        groups = new String[response.getGroups().size()];
        int i = 0;
        for (Iterator<String> it = response.getGroups().iterator(); it.hasNext();) {
          groups[i] = it.next();
          i++;
        }
        displayName = response.getDisplayName();
      } else {
        // Each of these error codes shows a dialog and ends the login with false; three different
        // codes share the "Invalid login" text.
        if (response.getCodeResponse() == ApiaChatResponse.ERROR_PARAMETERS) {
          showError("Error at parameter");
          return false;
        } else if (response.getCodeResponse() == ApiaChatResponse.INVALID_LOGIN) {
          showError("Invalid login");
          return false;
        } else if (response.getCodeResponse() == ApiaChatResponse.INVALID_PASSWORD) {
          showError("Invalid login");
          return false;
        } else if (response.getCodeResponse() == ApiaChatResponse.NOT_LOGGED) {
          showError("Invalid login");
          return false;
        } else if (response.getCodeResponse() == ApiaChatResponse.NO_CHAT_SERVER) {
          showError("The Apia instalation selected does not have an active chat server");
          return false;
        }
      }
    } else {
      displayName = loginPanel.getJTextFieldDisplayname().getText();
    }

    // One communicator is kept across logins; on each later login it is pointed at the new server
    // instead of being recreated.
    if (comunicator == null) {
      comunicator = new MainComunicator(host, commandPort, transferPort);
    } else
      comunicator.changeServerTo(host, commandPort, transferPort);

    comunicator.setMainVisual(this);
    try {
      String statusDisplayName = "";
      // Sent to the server as the client name, e.g. "LARKSPUR chat - Linux" on Linux.
      String clientName = "LARKSPUR chat - " + System.getProperty("os.name");
      // Users who log in with only-notification selected connect as not visible.
      boolean visible = !getLoginPanel().getJCheckBoxOnlyNotification().isSelected();
      boolean connected = comunicator.connect(loginPanel.getJTextFieldUsername().getText(), displayName, clientName, PropertyConfiguration.DISPLAY_BROADCAST_MSG, visible, groups);
      if (connected) {
        // After connect succeeds, the login panel's status is sent with an empty status text, and
        // the logged panel is handed to the communicator before activate() is called.
        comunicator.changeStatus(loginPanel.getStatus(), statusDisplayName);
        comunicator.setLoggedPanel(getLoggedPanel());
        getLoginPanel().setVisible(false);
        getLoggedPanel().setVisible(true);
        comunicator.activate();
        getLoginPanel().setVisible(false);
        getLoggedPanel().setVisible(true);

        // Top menu
        this.jMenuItemLogut.setEnabled(true);
        this.jMenuItemSearchConversation.setEnabled(true);
        this.jMenuItemNewConversation.setEnabled(true);

        if (getLoginPanel().getJCheckBoxRememberMe().isSelected()) {
        }

        // only notification: hide the window
        if (getLoginPanel().getJCheckBoxOnlyNotification().isSelected()) {
          this.close();
        }

        // Minimize to notification area options
        if (getLoginPanel().getJCheckBoxOnlyNotification().isSelected()) {
          // In only-notification mode the tray can neither reopen nor hide the window; doLogout
          // enables both items again.
          this.OpenItem.setEnabled(false);
          this.CloseItem.setEnabled(false);
        } else {
          this.OpenItem.setEnabled(true);
          this.CloseItem.setEnabled(true);
        }
        this.LogutItem.setEnabled(true);
        return true;
      } else {
        // When connect returns false, the communicator stays set and the login panel remains on
        // screen.
        showError("Couldn't do login. Check information.");
      }
    } catch (ComunicatorException e) {
      // A ComunicatorException only shows the error; unlike the generic case below, it runs no
      // logout.
      showError("Error connection with server communication." + e.getMessage());
      e.printStackTrace();
    } catch (Exception e) {
      System.out.println("Exception");
      e.printStackTrace();
      // Any session opened above is closed and the login form shown again.
      doLogout(false);
      showError("Couldn't do login. " + e);
    }

    return false;

  }

  private void doLogout(boolean keepChatWindows) {
    // If the logged panel was left in broadcast mode, it is shrunk and its header buttons are
    // reset, so the next login starts in chat mode.
    if (!getLoggedPanel().chatMode) {
      getLoggedPanel().shrink();
      getLoggedPanel().getJButtonChatMode().setUI(new ITunesHeaderButtonUISelected());
      getLoggedPanel().getJButtonBroadcastMode().setUI(new ITunesHeaderButtonUI());
      getLoggedPanel().chatMode = true;
    }

    if (comunicator != null) {
      // connectionLost passes true and keeps chat windows through disconnectAndKeepChatWindows;
      // the menu and tray logout pass false and call disconnect.
      if (keepChatWindows) {
        comunicator.disconnectAndKeepChatWindows();
      } else {
        comunicator.disconnect();
      }
    }

    getLoginPanel().setVisible(true);
    getLoggedPanel().setVisible(false);
    this.jMenuItemLogut.setEnabled(false);
    this.jMenuItemSearchConversation.setEnabled(false);
    this.jMenuItemNewConversation.setEnabled(false);
    // Minimize to notification area options
    this.OpenItem.setEnabled(true);
    this.CloseItem.setEnabled(true);
    this.LogutItem.setEnabled(false);
  }

  private void startConversation() {
    // Does nothing unless the client is connected and something is selected; only the first
    // selected item is used, and items that wrap neither a user nor a group are ignored.
    if (comunicator != null && comunicator.isConnected()) {
      java.util.List<SourceListItem> selected = getLoggedPanel().getConnectedListPanel().getSourceList().getSelectedItems();
      SourceListItem item = selected.isEmpty() ? null : selected.get(0);
      if (item != null) {
        // Every item in the source list is expected to be a SourceListItemWraper; any other type
        // would throw ClassCastException here.
        Object talkTo = ((SourceListItemWraper) item).getContainedObject();

        if (talkTo instanceof RegisterUser) {
          getLoggedPanel().startUserConversation((RegisterUser) talkTo);
        } else if (talkTo instanceof RegisterGroup) {
          getLoggedPanel().startGroupConversation((RegisterGroup) talkTo);
        }
      }
    }
  }

  /**
   * Hides the frame without disposing it, so open() can show it again with its state intact.
   */
  private void close() {
    setVisible(false);
  }

  private void open() {
    setVisible(true);
  }

  private void exit() {
    // Disconnects before the tray icon is removed and System.exit ends the JVM with status 0.
    if (comunicator != null) {
      comunicator.disconnect();
    }

    if (SystemTray.isSupported()) {
      SystemTray tray = SystemTray.getSystemTray();
      tray.remove(this.trayIcon);
    }

    System.exit(0);
  }

  public void showNewUserConnectedTrayIcon(String username) {
    // Shows the balloon and plays online.wav only when there is a system tray and the DisplayPopup
    // preference is on; a sound file that cannot be opened is only logged.
    if (SystemTray.isSupported() && PropertyConfiguration.DISPLAY_POPUP) {
      this.trayIcon.displayMessage("New user connected", username, TrayIcon.MessageType.INFO);
      try {
        PlayWav playSound = new PlayWav("online.wav");
        playSound.start();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private void showProperties() {
    PreferencesFrame frame = new PreferencesFrame(this);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    // The main window is disabled once the preferences frame is shown, so it takes no input while
    // the frame is open.
    this.setEnabled(false);
  }

  private static void loadProperties() {
    // Fills PropertyConfiguration's annotated static fields through its single instance.
    ConfigurationLoader.load(PropertyConfiguration.getInstance());
  }

  private static void reloadProperties() {
    loadProperties();
  }

  public static void saveProperties() {
    try {
      // Writes the current static field values back; failures are only printed, so a caller cannot
      // tell whether saving worked.
      ConfigurationLoader.save(PropertyConfiguration.getInstance());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Error Dialog
  public void showError(String msg) {
    JOptionPane.showMessageDialog(this, msg, "Larkspur Chat", JOptionPane.ERROR_MESSAGE);
  }

  public void showNotification(String title, String message) {
    // find the last notification that was not closed
    while (this.lastNotification != null && !this.lastNotification.getJDialog().isVisible()) {
      this.lastNotification = this.lastNotification.getPreviousNotification();
    }
    NotificationFrame notification = new NotificationFrame(this.lastNotification, title, message, getLoggedPanel().getConnectedListPanel());
    notification.setInstance(notification);
    this.lastNotification = notification;

    // Clicking a notification disposes it; if it was the newest, lastNotification steps back so
    // the next notification links to the one before it.
    this.lastNotification.getJDialog().addMouseListener(new MouseListener() {
      @Override
      public void mouseClicked(MouseEvent e) {
        JDialog source = ((JDialog) e.getSource());
        if (lastNotification.getJDialog().equals(source)) {
          lastNotification = lastNotification.getPreviousNotification();
        }
        source.dispose();
      }

      @Override
      public void mousePressed(MouseEvent e) {}

      @Override
      public void mouseReleased(MouseEvent e) {}

      @Override
      public void mouseEntered(MouseEvent e) {}

      @Override
      public void mouseExited(MouseEvent e) {}

    });
  }

  // Info Dialog
  public void showMessageDialog(String title, String message) {
    JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static boolean isWindows() {
    // Matches a substring of the lower-cased os.name, e.g. "windows 10" contains "win".
    String os = System.getProperty("os.name").toLowerCase();
    // windows
    return (os.indexOf("win") >= 0);
  }

  public static boolean isMac() {
    // "mac os x" contains "mac".
    String os = System.getProperty("os.name").toLowerCase();
    // Mac
    return (os.indexOf("mac") >= 0);
  }

  public static boolean isUnix() {
    // For example, "linux" contains "nux"; a name such as "sunos" matches none of the three
    // checks.
    String os = System.getProperty("os.name").toLowerCase();
    // linux or unix
    return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
  }

  /**
   * Perform a logout in case of connection lost.
   */
  public void connectionLost() {
    // Shows the error and logs out, keeping chat windows, only while the communicator still
    // reports a connection; comunicator must be non-null here because it is not checked.
    if (this.comunicator.isConnected()) {
      showError("Connection with the chat server lost.");
      doLogout(true);
    }
  }
}
