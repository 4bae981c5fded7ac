/*
 * Shows a preferences window that edits the static settings held in PropertyConfiguration through
 * four panels stacked in the same spot, with a category list choosing which one is visible.
 * loadValues copies the stored settings into the panel widgets when the frame is built and again
 * on Cancel. Acept writes every widget back, adds or removes a Windows Startup shortcut when the
 * run-at-startup box changed, saves the properties and closes. Cancel, Acept and the title-bar
 * close all end in close, which re-enables the MainVisual given to the constructor, when there is
 * one, and disposes the frame.
 */
package chat.gui.client.visual.frames;

import chat.gui.client.visual.MainVisual;
import chat.gui.client.visual.PropertyConfiguration;
import chat.gui.client.visual.panels.PreferencesAlertPanel;
import chat.gui.client.visual.panels.PreferencesConnectionPanel;
import chat.gui.client.visual.panels.PreferencesGeneralPanel;
import chat.gui.client.visual.panels.PreferencesSoundPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Disign para ventana de preferencias
 */
public class PreferencesFrame extends javax.swing.JFrame {
	private javax.swing.JList jListCategory;
	private javax.swing.JScrollPane jScrollPaneCategory;
	private PreferencesGeneralPanel generalPanel;
	private javax.swing.JButton jButtonAcept;
	private javax.swing.JButton jButtonCancel;
	private PreferencesConnectionPanel connectionPanel;
	private PreferencesAlertPanel alertPanel;
	private PreferencesSoundPanel soundPanel;

	/**
	 * Null when the frame is started from main; close and the Acept handler check for null before
	 * using it.
	 */
	private MainVisual mainVisual = null;

	/**
	 * Constantes donde se define la posicion de la opciones en le categorias
	 * dentros de las preferencias
	 */
	private final int LIST_GENERAL = 0;
	/**
	 * These values must follow the order of the category names in the list model built in initGUI,
	 * because the selection listener maps the selected index straight to a panel. Being final int
	 * fields initialised in place is what lets them serve as switch case labels.
	 */
	private final int LIST_CONNECTION = 1;
	private final int LIST_ALERT = 2;
	private final int LIST_SOUND = 3;

	/**
	 * Starts the frame on its own on the event dispatch thread with no main window, so close only
	 * disposes it and Acept skips the login panel refresh.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PreferencesFrame inst = new PreferencesFrame(null);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

	/**
	 * Constructor de la clase
	 * 
	 * @param mainVisual
	 */
	public PreferencesFrame(MainVisual mainVisual) {
		super();
		// initGUI runs before mainVisual is assigned, so nothing it calls at once may use that
		// field; its listeners read it only later, after the constructor has finished.
		initGUI();
		this.mainVisual = mainVisual;
	}

	/**
	 * Inicialisa los valores de los diferentes componentes de la form
	 */
	private void initGUI() {
		try {
			// This sets the look and feel for the whole application, not just this frame, and it
			// happens before any component here is built.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			// With no layout manager, each component is placed only by its own setBounds call.
			getContentPane().setLayout(null);
			setTitle("Preferences");
			{
				jScrollPaneCategory = new JScrollPane();
				getContentPane().add(jScrollPaneCategory);
				jScrollPaneCategory.setBounds(12, 12, 86, 305);
				ListModel jListCategoryModel = new DefaultComboBoxModel<String>(new String[] {
						"General", "Connection", "Alerts", "Sounds" });
				jListCategory = new JList<String>();
				jScrollPaneCategory.setViewportView(jListCategory);
				jListCategory.setModel(jListCategoryModel);
				jListCategory.setBounds(12, 12, 86, 300);
				// Index 0 is selected before the listener below is attached, so it fires no event;
				// that is why the other three panels are hidden by hand further down.
				jListCategory.setSelectedIndex(LIST_GENERAL);
				jListCategory.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				jListCategory.setPreferredSize(new java.awt.Dimension(84, 299));
				jListCategory.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						int selected = ((JList) e.getSource()).getSelectedIndex();
						// Each case shows exactly one panel and hides the other three; an index of
						// -1, as when the selection is cleared, matches no case and leaves the
						// visible panel as it was.
						switch (selected) {
						case LIST_GENERAL:
							getGeneralPanel().setVisible(true);
							getConnectionPanel().setVisible(false);
							getAlertPanel().setVisible(false);
							getSoundPanel().setVisible(false);
							break;
						case LIST_CONNECTION:
							getGeneralPanel().setVisible(false);
							getConnectionPanel().setVisible(true);
							getAlertPanel().setVisible(false);
							getSoundPanel().setVisible(false);
							break;
						case LIST_ALERT:
							getGeneralPanel().setVisible(false);
							getConnectionPanel().setVisible(false);
							getAlertPanel().setVisible(true);
							getSoundPanel().setVisible(false);
							break;
						case LIST_SOUND:
							getGeneralPanel().setVisible(false);
							getConnectionPanel().setVisible(false);
							getAlertPanel().setVisible(false);
							getSoundPanel().setVisible(true);
							break;
						}
					}
				});
			}
			// All four panels share the bounds 104,12,388,267 and lie on top of each other, so
			// visibility alone decides which one the user sees.
			getContentPane().add(getGeneralPanel());
			getContentPane().add(getConnectionPanel());
			getContentPane().add(getAlertPanel());
			getContentPane().add(getSoundPanel());
			getContentPane().add(getJButtonCancel());
			getContentPane().add(getJButtonAcept());
			getConnectionPanel().setVisible(false);
			getAlertPanel().setVisible(false);
			getSoundPanel().setVisible(false);

			pack();
			// The fixed 520 by 364 size replaces whatever size pack computed.
			this.setSize(520, 364);
			// The panels already exist at this point, so loadValues fills them with the current
			// stored settings before the frame is shown.
			loadValues();
			addWindowListener(new WindowListener() {
				public void windowOpened(WindowEvent e) {
				}

				public void windowIconified(WindowEvent e) {
				}

				public void windowDeiconified(WindowEvent e) {
				}

				public void windowDeactivated(WindowEvent e) {
				}

				public void windowClosing(WindowEvent e) {
				}

				// With DISPOSE_ON_CLOSE, closing from the title bar disposes the frame and ends up
				// here, so the main window is re-enabled on that path too.
				public void windowClosed(WindowEvent e) {
					close();
				}

				public void windowActivated(WindowEvent e) {
				}
			});

		} catch (Exception e) {
			// Any failure while building is only printed, which can leave a partly built frame on
			// screen.
			e.printStackTrace();
		}
	}

	/**
	 * Retorna el panel de preferencias generales
	 * 
	 * @return PreferencesGeneralPanel
	 */
	public PreferencesGeneralPanel getGeneralPanel() {
		// Each panel getter builds its panel on the first call and returns that same instance
		// afterwards, so the selection listener, loadValues and the Acept handler all act on the
		// components added to the content pane.
		if (generalPanel == null) {
			generalPanel = new PreferencesGeneralPanel();
			generalPanel.setBounds(104, 12, 388, 267);
		}
		return generalPanel;
	}

	/**
	 * Retorna el panel de preferencias de conexion
	 * 
	 * @return PreferencesConnectionPanel
	 */
	public PreferencesConnectionPanel getConnectionPanel() {
		if (connectionPanel == null) {
			connectionPanel = new PreferencesConnectionPanel();
			connectionPanel.setBounds(104, 12, 388, 267);
		}
		return connectionPanel;
	}

	/**
	 * Retorna el panel de preferencias de alertas
	 * 
	 * @return PreferencesAlertPanel
	 */
	public PreferencesAlertPanel getAlertPanel() {
		if (alertPanel == null) {
			alertPanel = new PreferencesAlertPanel();
			alertPanel.setBounds(104, 12, 388, 267);
		}
		return alertPanel;
	}

	/**
	 * Retorna el panel de preferencias de sonidos
	 * 
	 * @return PreferencesSoundPanel
	 */
	public PreferencesSoundPanel getSoundPanel() {
		if (soundPanel == null) {
			soundPanel = new PreferencesSoundPanel();
			soundPanel.setBounds(104, 12, 388, 267);
		}
		return soundPanel;
	}

	/**
	 * Retorna el boton "cancel"
	 * 
	 * @return JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText("Cancel");
			jButtonCancel.setBounds(421, 293, 75, 24);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Resetting the widgets to the stored values throws away the user's edits, so
					// nothing changed in this window reaches PropertyConfiguration.
					loadValues();
					close();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * Retorna el boton "acept"
	 * 
	 * @return JButton
	 */
	private JButton getJButtonAcept() {
		if (jButtonAcept == null) {
			jButtonAcept = new JButton();
			jButtonAcept.setText("Acept");
			jButtonAcept.setBounds(342, 293, 75, 24);
			jButtonAcept.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The stored flag is compared before it is overwritten further down, so the
					// shortcut is created or removed only when the user changed the box; for
					// example, stored true with the box still ticked skips the file work entirely.
					if (PropertyConfiguration.EXCEC_ON_STARTUP != getGeneralPanel()
							.getJCheckBoxExecOnInit().isSelected()) {
						if (getGeneralPanel().getJCheckBoxExecOnInit().isSelected()) {
							if (MainVisual.isWindows()) {
								try {
									String username = System.getProperty("user.name");
									System.out.println(username);
									// Copies the shortcut from "other/statum chat.lnk", resolved
									// against the working directory, into the current user's
									// Startup folder. An I/O error unticks the box, so the setting
									// is saved off and the next Acept with it ticked tries again.
									FileChannel ic = new FileInputStream("other/statum chat.lnk").getChannel();
									FileChannel oc = new FileOutputStream("C:/Users/" + username + "/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/statum chat.lnk").getChannel();
									ic.transferTo(0, ic.size(), oc);
									ic.close();
									oc.close();
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
									getGeneralPanel().getJCheckBoxExecOnInit().setSelected(false);
								} catch (IOException e2) {
									e2.printStackTrace();
									getGeneralPanel().getJCheckBoxExecOnInit().setSelected(false);
								}
							} else if (MainVisual.isUnix()) {

							}
						} else {
							if (MainVisual.isWindows()) {
								String username = System.getProperty("user.name");
								File f = new File("C:/Users/" + username + "/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/statum chat.lnk");
								// Deletion is attempted only when the shortcut file is present.
								if(f.exists()){
									f.delete();
								}
							} else if (MainVisual.isUnix()) {

							}
						}
					}
					// From here each widget value is copied into its static field; the two port
					// fields are stored as the raw text typed, with no number check in this
					// handler.
					PropertyConfiguration.LANGUAGE = (String) getGeneralPanel()
							.getJComboBoxLanguage().getSelectedItem();
					PropertyConfiguration.EXCEC_ON_STARTUP = getGeneralPanel()
							.getJCheckBoxExecOnInit().isSelected();
					PropertyConfiguration.CONNECTION_TYPE = (String) getConnectionPanel()
							.getJComboBoxConnType().getSelectedItem();
					PropertyConfiguration.APIA_URL = getConnectionPanel()
							.getJTextFieldApiaURL().getText();
					PropertyConfiguration.ENCRYPT_PASS_BERFORE_TRANSMIT = getConnectionPanel()
							.getJCheckBoxEncriptedPassword().isSelected();
					PropertyConfiguration.CHAT_URL = getConnectionPanel()
							.getJTextFieldChatServerURL().getText();
					PropertyConfiguration.CHAT_COMMAND_PORT = getConnectionPanel()
							.getJTextFieldCommandPort().getText();
					PropertyConfiguration.CHAT_TRANSFER_PORT = getConnectionPanel()
							.getJTextFieldTransferPort().getText();
					PropertyConfiguration.DISPLAY_BROADCAST_MSG = getAlertPanel()
							.getJCheckBoxDisplayBroadcastMsg().isSelected();
					PropertyConfiguration.DISPLAY_REQUEST_NOTIFICATION = getAlertPanel()
							.getJCheckBoxDisplayRequestNotification()
							.isSelected();
					PropertyConfiguration.DISPLAY_POPUP = getAlertPanel()
							.getJCheckBoxDispalyPopUp().isSelected();
					PropertyConfiguration.PLAY_LOGIN_SOUND = getSoundPanel()
							.getJCheckBoxUserlogin().isSelected();
					PropertyConfiguration.PLAY_NOTIFICATION_SOUND = getSoundPanel()
							.getJCheckBoxNotification().isSelected();
					PropertyConfiguration.PLAY_SHAKE_SOUND = getSoundPanel().getJCheckBoxShake().isSelected();
					// The login panel call happens only when a main window was given, and it runs
					// after every field has been assigned, so it sees the new values.
					if (mainVisual != null) {
						mainVisual.getLoginPanel().refreshCheckVisibity();
					}
					// saveProperties is called only after all fields are assigned, so it sees the
					// full set of new values at once.
					MainVisual.saveProperties();
					close();
				}
			});
		}
		return jButtonAcept;
	}

	/**
	 * metodo encargado de cargar los diferentes tipos de datos de los
	 * diferentes componentes de la intefaz
	 */
	private void loadValues() {
		// Copies each stored setting into its widget, the reverse of the assignments in the Acept
		// handler; both the constructor and Cancel depend on it to put the window back in line
		// with PropertyConfiguration.
		getGeneralPanel().getJComboBoxLanguage().setSelectedItem(
				PropertyConfiguration.LANGUAGE);
		getGeneralPanel().getJCheckBoxExecOnInit().setSelected(
				PropertyConfiguration.EXCEC_ON_STARTUP);
		getConnectionPanel().getJComboBoxConnType().setSelectedItem(
				PropertyConfiguration.CONNECTION_TYPE);
		getConnectionPanel().getJTextFieldApiaURL().setText(
				PropertyConfiguration.APIA_URL);
		getConnectionPanel().getJCheckBoxEncriptedPassword().setSelected(
				PropertyConfiguration.ENCRYPT_PASS_BERFORE_TRANSMIT);
		getConnectionPanel().getJTextFieldChatServerURL().setText(
				PropertyConfiguration.CHAT_URL);
		getConnectionPanel().getJTextFieldCommandPort().setText(
				PropertyConfiguration.CHAT_COMMAND_PORT);
		getConnectionPanel().getJTextFieldTransferPort().setText(
				PropertyConfiguration.CHAT_TRANSFER_PORT);
		getAlertPanel().getJCheckBoxDisplayBroadcastMsg().setSelected(
				PropertyConfiguration.DISPLAY_BROADCAST_MSG);
		getAlertPanel().getJCheckBoxDisplayRequestNotification().setSelected(
				PropertyConfiguration.DISPLAY_REQUEST_NOTIFICATION);
		getAlertPanel().getJCheckBoxDispalyPopUp().setSelected(
				PropertyConfiguration.DISPLAY_POPUP);
		getSoundPanel().getJCheckBoxUserlogin().setSelected(
				PropertyConfiguration.PLAY_LOGIN_SOUND);
		getSoundPanel().getJCheckBoxNotification().setSelected(
				PropertyConfiguration.PLAY_NOTIFICATION_SOUND);
		getSoundPanel().getJCheckBoxShake().setSelected(
				PropertyConfiguration.PLAY_SHAKE_SOUND);
	}

	/**
	 * Rehabilita la ventana principal, si existe, y cierra esta ventana
	 */
	private void close() {
		// The main window is re-enabled before this frame is disposed, and this runs for Cancel,
		// Acept and the title-bar close alike.
		if(mainVisual != null) mainVisual.setEnabled(true);
		dispose();
	}
}
