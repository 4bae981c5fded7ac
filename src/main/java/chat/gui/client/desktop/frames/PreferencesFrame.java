/*
 * A preferences window that shows the static values held in PropertyConfiguration and lets the
 * user edit them. The constructor builds every control through lazy getters, and loadValues then
 * copies the current configuration into six category panels. The category list on the left toggles
 * visibility so that one panel at a time fills the shared area on the right. Accept writes every
 * control back into PropertyConfiguration, adds or removes the Windows startup shortcut when that
 * checkbox changed, refreshes the login panel, saves through Main.saveProperties and closes.
 * Cancel reloads the stored values and closes, and every way of closing re-enables the main frame.
 */
package chat.gui.client.desktop.frames;

import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.Main;
import chat.gui.client.desktop.PropertyConfiguration;
import chat.gui.client.desktop.panels.PreferencesAlertPanel;
import chat.gui.client.desktop.panels.PreferencesConnectionPanel;
import chat.gui.client.desktop.panels.PreferencesGeneralPanel;
import chat.gui.client.desktop.panels.PreferencesGroupPanel;
import chat.gui.client.desktop.panels.PreferencesSkinPanel;
import chat.gui.client.desktop.panels.PreferencesSoundPanel;

import java.awt.Toolkit;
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
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Frame where are all the preferences.
 */
public class PreferencesFrame extends JFrame
{


	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JList jListCategory;

	private JScrollPane jScrollPane;

	private JButton jButtonAcept;

	private JButton jButtonCancel;

	private PreferencesGeneralPanel generalPanel;

	private PreferencesGroupPanel groupPanel;

	private PreferencesConnectionPanel connectionPanel;

	private PreferencesAlertPanel alertPanel;

	private PreferencesSoundPanel soundPanel;

	private PreferencesSkinPanel skinPanel;

	/**
	 * Owner window that close() re-enables. It may be null, in which case close only disposes. The
	 * Accept action calls its login panel, so Accept needs it non-null.
	 */
	private MainFrame main_frame = null;

	/**
	 * These indices must match the order of the labels in the category list model; reordering one
	 * without the other shows the wrong panel for a selection.
	 */
	private final int LIST_GENERAL = 0, LIST_CONNECTION = 1, LIST_GROUP = 2, LIST_ALERT = 3, LIST_SOUND = 4, LIST_SKIN = 5;

	public PreferencesFrame(MainFrame main_frame)
	{

		super();
		this.main_frame = main_frame;
		// The lazy getters cache each control, so loadValues fills the same panel instances that
		// initialize added to the content pane.
		initialize();
		loadValues();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize()
	{

		this.setIconImage(Toolkit.getDefaultToolkit().getImage(
				"img/statum_icon.png"));
		// The size is fixed and resizing is disabled because the content pane uses absolute bounds
		// that are laid out for exactly this size.
		this.setSize(520, 364);
		this.setContentPane(getJContentPane());
		this.setTitle(Labels.preferencesTitle);
		this.setResizable(false);

		try
		{
			// Any failure only prints a stack trace, and the frame stays on the current look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (ClassNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (InstantiationException e1)
		{
			e1.printStackTrace();
		}
		catch (IllegalAccessException e1)
		{
			e1.printStackTrace();
		}
		catch (UnsupportedLookAndFeelException e1)
		{
			e1.printStackTrace();
		}

		// Disposing on close makes the title-bar close button fire windowClosed, which the
		// listener below relies on.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		this.addWindowListener(new WindowListener()
		{

			@Override
			public void windowOpened(WindowEvent e)
			{

			
			}

			@Override
			public void windowIconified(WindowEvent e)
			{

			
			}

			@Override
			public void windowDeiconified(WindowEvent e)
			{

			
			}

			@Override
			public void windowDeactivated(WindowEvent e)
			{

			
			}

			@Override
			public void windowClosing(WindowEvent e)
			{

			
			}

			@Override
			public void windowClosed(WindowEvent e)
			{

				// Routes a close from the title bar through close(), so the main frame is
				// re-enabled exactly as it is for the Accept and Cancel buttons.
				close();
			}

			@Override
			public void windowActivated(WindowEvent e)
			{

			
			}
		});
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane()
	{

		if (jContentPane == null)
		{
			jContentPane = new JPanel();
			// With a null layout nothing is positioned automatically, which is why every getter
			// gives its component explicit bounds.
			jContentPane.setLayout(null);
			jContentPane.add(getJScrollPane());
			jContentPane.add(getGeneralPanel());
			jContentPane.add(getConnectionPanel());
			jContentPane.add(getGroupPanel());
			jContentPane.add(getAlertPanel());
			jContentPane.add(getSoundPanel());
			jContentPane.add(getSkinPanel());
			jContentPane.add(getJButtonCancel());
			jContentPane.add(getJButtonAcept());
			// Only the general panel starts visible, matching the list's initial selection of
			// index 0.
			getConnectionPanel().setVisible(false);
			getGroupPanel().setVisible(false);
			getAlertPanel().setVisible(false);
			getSoundPanel().setVisible(false);
			getSkinPanel().setVisible(false);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	public JScrollPane getJScrollPane()
	{

		if (jScrollPane == null)
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(12, 12, 86, 305);
			jScrollPane.setViewportView(getJListCategory());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jListCategory
	 * 
	 * @return javax.swing.JList
	 */
	public JList getJListCategory()
	{

		if (jListCategory == null)
		{
			// The label order here defines the indices that the LIST_ constants and the switch
			// below depend on.
			ListModel jListCategoryModel = new DefaultComboBoxModel<String>(
					new String[] { Labels.preferencesListGeneral,
							Labels.preferencesListConnection,
							Labels.preferencesListGroups,
							Labels.preferencesListAlerts,
							Labels.preferencesListSounds,
							Labels.preferencesListSkin });
			jListCategory = new JList<String>();
			jListCategory.setModel(jListCategoryModel);
			jListCategory.setBounds(12, 12, 86, 300);
			// The initial selection is made before the listener is attached, so it fires no event;
			// the matching panel visibility is set in getJContentPane instead.
			jListCategory.setSelectedIndex(0);
			jListCategory.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jListCategory.setPreferredSize(new java.awt.Dimension(84, 299));
			jListCategory
					.addListSelectionListener(new javax.swing.event.ListSelectionListener()
					{ 
						public void valueChanged(
								javax.swing.event.ListSelectionEvent e)
						{

							// getSelectedIndex returns -1 when nothing is selected, which matches
							// no case and leaves the panels as they were. For example, picking the
							// fifth label (index 4) shows only the sound panel.
							int selected = ((JList) e.getSource())
									.getSelectedIndex();
							switch (selected)
							{
								case LIST_GENERAL:
									getGeneralPanel().setVisible(true);
									getConnectionPanel().setVisible(false);
									getGroupPanel().setVisible(false);
									getAlertPanel().setVisible(false);
									getSoundPanel().setVisible(false);
									getSkinPanel().setVisible(false);
									break;
								case LIST_CONNECTION:
									getGeneralPanel().setVisible(false);
									getConnectionPanel().setVisible(true);
									getGroupPanel().setVisible(false);
									getAlertPanel().setVisible(false);
									getSoundPanel().setVisible(false);
									getSkinPanel().setVisible(false);
									break;
								case LIST_GROUP:
									getGeneralPanel().setVisible(false);
									getConnectionPanel().setVisible(false);
									getGroupPanel().setVisible(true);
									getAlertPanel().setVisible(false);
									getSoundPanel().setVisible(false);
									getSkinPanel().setVisible(false);
									break;
								case LIST_ALERT:
									getGeneralPanel().setVisible(false);
									getConnectionPanel().setVisible(false);
									getGroupPanel().setVisible(false);
									getAlertPanel().setVisible(true);
									getSoundPanel().setVisible(false);
									getSkinPanel().setVisible(false);
									break;
								case LIST_SOUND:
									getGeneralPanel().setVisible(false);
									getConnectionPanel().setVisible(false);
									getGroupPanel().setVisible(false);
									getAlertPanel().setVisible(false);
									getSoundPanel().setVisible(true);
									getSkinPanel().setVisible(false);
									break;
								case LIST_SKIN:
									getGeneralPanel().setVisible(false);
									getConnectionPanel().setVisible(false);
									getGroupPanel().setVisible(false);
									getAlertPanel().setVisible(false);
									getSoundPanel().setVisible(false);
									getSkinPanel().setVisible(true);
									break;
							}
						}
					});
		}
		return jListCategory;
	}

	/**
	 * This method initializes generalPanel
	 * 
	 * @return PreferencesGeneralPanel
	 */
	public PreferencesGeneralPanel getGeneralPanel()
	{

		if (generalPanel == null)
		{
			generalPanel = new PreferencesGeneralPanel();
			// All six panels share these bounds and are stacked on top of each other, so
			// visibility alone decides which one is seen.
			generalPanel.setBounds(104, 12, 388, 267);
		}
		return generalPanel;
	}

	/**
	 * This method initializes connectionPanel
	 * 
	 * @return PreferencesConnectionPanel
	 */
	public PreferencesConnectionPanel getConnectionPanel()
	{

		if (connectionPanel == null)
		{
			connectionPanel = new PreferencesConnectionPanel();
			connectionPanel.setBounds(104, 12, 388, 267);
		}
		return connectionPanel;
	}

	/**
	 * This method initializes groupPanel
	 * 
	 * @return PreferencesGroupPanel
	 */
	public PreferencesGroupPanel getGroupPanel()
	{

		if (groupPanel == null)
		{
			groupPanel = new PreferencesGroupPanel();
			groupPanel.setBounds(104, 12, 388, 267);
		}
		return groupPanel;
	}

	/**
	 * This method initializes alertPanel
	 * 
	 * @return PreferencesAlertPanel
	 */
	public PreferencesAlertPanel getAlertPanel()
	{

		if (alertPanel == null)
		{
			alertPanel = new PreferencesAlertPanel();
			alertPanel.setBounds(104, 12, 388, 267);
		}
		return alertPanel;
	}

	/**
	 * This method initializes soundPanel
	 * 
	 * @return PreferencesSoundPanel
	 */
	public PreferencesSoundPanel getSoundPanel()
	{

		if (soundPanel == null)
		{
			soundPanel = new PreferencesSoundPanel();
			soundPanel.setBounds(104, 12, 388, 267);
		}
		return soundPanel;
	}

	/**
	 * This method initializes skinPanel
	 * 
	 * @return PreferencesSkinPanel
	 */
	public PreferencesSkinPanel getSkinPanel()
	{

		if (skinPanel == null)
		{
			skinPanel = new PreferencesSkinPanel();
			skinPanel.setBounds(104, 12, 388, 267);
		}
		return skinPanel;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel()
	{

		if (jButtonCancel == null)
		{
			jButtonCancel = new JButton();
			jButtonCancel.setText(Labels.preferencesBtnCancel);
			jButtonCancel.setBounds(421, 293, 75, 24);
			jButtonCancel.addActionListener(new java.awt.event.ActionListener()
			{

				public void actionPerformed(java.awt.event.ActionEvent e)
				{

					// Resets the controls to the stored configuration, discarding unsaved edits,
					// before the frame is disposed.
					loadValues();
					close();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonAcept
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonAcept()
	{

		if (jButtonAcept == null)
		{
			jButtonAcept = new JButton();
			jButtonAcept.setText(Labels.preferencesBtnAccept);
			jButtonAcept.setBounds(342, 293, 75, 24);
			jButtonAcept.addActionListener(new java.awt.event.ActionListener()
			{

				public void actionPerformed(java.awt.event.ActionEvent e)
				{

					// The shortcut is touched only when the checkbox differs from the stored flag.
					// For example, stored false and now checked copies the shortcut in, stored
					// true and now unchecked deletes it, and an unchanged state does nothing.
					if (PropertyConfiguration.EXCEC_ON_STARTUP != getGeneralPanel()
							.getJCheckBoxExecOnInit().isSelected())
					{
						if (getGeneralPanel().getJCheckBoxExecOnInit()
								.isSelected())
						{
							if (Main.isWindows())
							{
								try
								{
									@SuppressWarnings("static-access")
									String username = System
											.getProperty("user.name");
									// Both channels are closed by try-with-resources. The copy
									// runs from offset 0 for the full size of the bundled shortcut
									// into the Startup folder under the profile path built from
									// user.name.
									try (FileChannel ic = new FileInputStream(
											"other/statum chat.lnk")
											.getChannel();
											FileChannel oc = new FileOutputStream(
											"C:/Users/"
													+ username
													+ "/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/statum chat.lnk")
											.getChannel())
									{
										ic.transferTo(0, ic.size(), oc);
									}

								}
								catch (FileNotFoundException e1)
								{
									e1.printStackTrace();
									// Unchecking the box makes the flag stored below false, so the
									// saved setting agrees with the missing shortcut.
									getGeneralPanel().getJCheckBoxExecOnInit().setSelected(false);
								}
								catch (IOException e2)
								{
									e2.printStackTrace();
									// Same as the not-found case: any other I/O failure clears the
									// checkbox so the stored flag stays false.
									getGeneralPanel().getJCheckBoxExecOnInit().setSelected(false);
								}
							}
							else if (Main.isUnix())
							{

							}
						}
						else
						{
							if (Main.isWindows())
							{
								@SuppressWarnings("static-access")
								String username = System
										.getProperty("user.name");
								// Builds the same Startup path that the copy branch writes to, so
								// unchecking removes the shortcut that checking created.
								File f = new File(
										"C:/Users/"
												+ username
												+ "/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/statum chat.lnk");
								if (f.exists())
								{
									// The result of delete is ignored, and the stored flag becomes
									// false even if the file remains.
									f.delete();
								}

							}
							else if (Main.isUnix())
							{

							}
						}

					}

					// The language is stored as the combo index turned into a string. For example,
					// index 2 becomes "2", and loadValues parses it back with Integer.parseInt.
					PropertyConfiguration.LANGUAGE = String
							.valueOf(getGeneralPanel().getJComboBoxLanguage()
									.getSelectedIndex());
					PropertyConfiguration.EXCEC_ON_STARTUP = getGeneralPanel()
							.getJCheckBoxExecOnInit().isSelected();
					PropertyConfiguration.RECONNECT = getGeneralPanel()
							.getJCheckBoxReconnect().isSelected();

					// The selected item is stored as is; it is null when nothing is selected.
					PropertyConfiguration.CONNECTION_TYPE = (String) getConnectionPanel()
							.getJComboBoxConnType().getSelectedItem();
					PropertyConfiguration.APIA_URL = getConnectionPanel()
							.getJTextFieldApiaURL().getText();
					PropertyConfiguration.ENCRYPT_PASS_BERFORE_TRANSMIT = getConnectionPanel()
							.getJCheckBoxEncriptedPassword().isSelected();
					PropertyConfiguration.APIA_ENVIRONMENT = getConnectionPanel()
							.getJTextFieldEnvironment().getText();
					PropertyConfiguration.CHAT_URL = getConnectionPanel()
							.getJTextFieldChatServerURL().getText();
					// Port values are kept as raw text from the fields, with no numeric check at
					// this point.
					PropertyConfiguration.CHAT_COMMAND_PORT = getConnectionPanel()
							.getJTextFieldCommandPort().getText();
					PropertyConfiguration.CHAT_TRANSFER_PORT = getConnectionPanel()
							.getJTextFieldTransferPort().getText();

					// The group panel produces the value that loadValues later hands back to
					// loadGroups.
					PropertyConfiguration.USER_GROUPS = getGroupPanel()
							.getUserGroups();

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
					PropertyConfiguration.PLAY_SHAKE_SOUND = getSoundPanel()
							.getJCheckBoxShake().isSelected();

					PropertyConfiguration.SKIN = (String) getSkinPanel()
							.getJComboBoxSkin().getSelectedItem();

					// The login panel is refreshed after the static fields are updated, so it
					// reads the new values.
					main_frame.getLoginPanel().refreshCheckVisibity();

					// Persists the updated fields before the window closes; nothing is saved if
					// the user cancels.
					Main.saveProperties();
					close();
				}
			});
		}
		return jButtonAcept;
	}

	/**
	 * Inverse of the Accept action: each control is set from the same PropertyConfiguration field
	 * that Accept writes from it. It runs at construction and again on Cancel.
	 */
	private void loadValues()
	{

		// A non-numeric LANGUAGE makes parseInt throw NumberFormatException. An index outside the
		// combo's range makes setSelectedIndex throw IllegalArgumentException.
		getGeneralPanel().getJComboBoxLanguage().setSelectedIndex(
				Integer.parseInt(PropertyConfiguration.LANGUAGE));
		getGeneralPanel().getJCheckBoxExecOnInit().setSelected(
				PropertyConfiguration.EXCEC_ON_STARTUP);
		getGeneralPanel().getJCheckBoxReconnect().setSelected(
				PropertyConfiguration.RECONNECT);

		// For a non-editable combo, a value that is not in its list leaves the current selection
		// unchanged.
		getConnectionPanel().getJComboBoxConnType().setSelectedItem(
				PropertyConfiguration.CONNECTION_TYPE);
		getConnectionPanel().getJTextFieldApiaURL().setText(
				PropertyConfiguration.APIA_URL);
		getConnectionPanel().getJCheckBoxEncriptedPassword().setSelected(
				PropertyConfiguration.ENCRYPT_PASS_BERFORE_TRANSMIT);
		getConnectionPanel().getJTextFieldEnvironment().setText(
				PropertyConfiguration.APIA_ENVIRONMENT);
		getConnectionPanel().getJTextFieldChatServerURL().setText(
				PropertyConfiguration.CHAT_URL);
		getConnectionPanel().getJTextFieldCommandPort().setText(
				PropertyConfiguration.CHAT_COMMAND_PORT);
		getConnectionPanel().getJTextFieldTransferPort().setText(
				PropertyConfiguration.CHAT_TRANSFER_PORT);

		// Groups are passed as a whole to the panel rather than set field by field.
		getGroupPanel().loadGroups(PropertyConfiguration.USER_GROUPS);
	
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

		// The skin is matched by its stored string, under the same combo rule as the connection
		// type.
		getSkinPanel().getJComboBoxSkin().setSelectedItem(
				PropertyConfiguration.SKIN);

	}

	private void close()
	{

		// The null check lets the frame close without an owner.
		if (main_frame != null)
		{
			main_frame.setEnabled(true);
		}
		// Disposing a displayable window fires windowClosed on the listener registered in
		// initialize.
		this.dispose();
	}
}
