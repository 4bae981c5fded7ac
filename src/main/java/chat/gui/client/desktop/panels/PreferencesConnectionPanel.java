/*
 * Builds the connection page of the preferences with absolute positioning: a login-type combo box
 * on top and, beneath it, two bordered sub-panels placed at identical bounds, one for the Apia
 * connection and one for the chat server. Only one sub-panel is visible at a time, because
 * showConnectionPreferencesByCombo picks it from the combo's selected index. That happens once
 * when the panel is built and again whenever the combo fires an action. Each widget is created by
 * its getter on first call and the same instance is returned afterward, so the public getters
 * expose the very fields shown on screen.
 */
package chat.gui.client.desktop.panels;

import chat.gui.client.desktop.Labels;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PreferencesConnectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Widget fields start null and are filled the first time the getter that builds them runs; the
	 * labels inside each sub-panel are built by that sub-panel's getter.
	 */
	private JLabel jLabelLoginType;
	private JComboBox jComboBoxConnType;
	private JPanel jPanelApiaConnection;
	private JTextField jTextFieldApiaURL;
	private JLabel jLabelApiaURL;
	
	private JPanel jPanelChatServerConnection;
	private JLabel jLabelChatServerURL;
	private JTextField jTextFieldChatServerURL;
	private JLabel jLabelCommandPort;
	private JCheckBox jCheckBoxEncriptedPassword;
	private JTextField jTextFieldTransferPort;
	private JLabel jLabelTransferPort;
	private JTextField jTextFieldCommandPort;
	private JLabel jLabelEnvironment = null;
	private JTextField jTextFieldEnvironment = null;

	/**
	 * This is the default constructor
	 */
	public PreferencesConnectionPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// With a null layout every child is placed only by its own setBounds, so the 400x300 size
		// must hold the combo row at y=10 and the sub-panels spanning y=40 to 40+229=269.
		this.setSize(400, 300);
		this.setLayout(null);
		this.add(getJLabelLoginType(), null);
		this.add(getJComboBoxConnType(), null);
		this.add(getApiaConnectionPanel(), null);
		this.add(getChatServerConnectionPanel(), null);
		
		// String.split always yields at least one item, so the combo starts with index 0 selected
		// and this call shows the Apia panel and hides the chat server one; without it both panels
		// would be visible on top of each other.
		showConnectionPreferencesByCombo();
	}

	/**
	 * This method initializes jLabelLoginType	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelLoginType() {
		if (jLabelLoginType == null) {
			jLabelLoginType = new JLabel(Labels.preferencesConnectionLblLoginType);
			jLabelLoginType.setBounds(12, 12, 87, 16);

		}
		return jLabelLoginType;
	}

	/**
	 * This method initializes jComboBoxConnType	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	public JComboBox getJComboBoxConnType() {
		if (jComboBoxConnType == null) {

			// Items are the comma-separated parts of the label text in order, and their positions
			// matter: for a text "A,B", A is index 0 (Apia panel) and B is index 1 (chat server
			// panel).
			ComboBoxModel jComboBoxConnTypeModel = 
				new DefaultComboBoxModel(Labels.preferencesConnectionComboLoginType.split(","));
			jComboBoxConnType = new JComboBox();
			jComboBoxConnType.setModel(jComboBoxConnTypeModel);
			jComboBoxConnType.setBounds(104, 10, 113, 22);
			// JComboBox fires an action when the selection changes, whether picked by the user or
			// set in code, and each one re-runs the visibility switch.
			jComboBoxConnType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					showConnectionPreferencesByCombo();
				}
			});
		}
		return jComboBoxConnType;
	}

	/**
	 * This method initializes jPanelApiaConnection	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	public JPanel getApiaConnectionPanel() {
		if (jPanelApiaConnection == null) {
			jPanelApiaConnection = new JPanel();
			// Same bounds as the chat server sub-panel; the two overlap and rely on the combo
			// switch to keep one hidden.
			jPanelApiaConnection.setBounds(12, 40, 376, 229);
			jPanelApiaConnection.setBorder(javax.swing.BorderFactory.createTitledBorder(Labels.preferencesConnectionLblConnApiaPreferences));
			jPanelApiaConnection.setLayout(null);
			jLabelApiaURL = new JLabel(Labels.preferencesConnectionLblApiaURL);
			jPanelApiaConnection.add(jLabelApiaURL);
			jLabelApiaURL.setBounds(17, 20, 130, 16);
			
			// The environment label sits at y=100 with its field at y=123, below the URL field at
			// y=40 and the password check box at y=71.
			jLabelEnvironment = new JLabel();
			jLabelEnvironment.setBounds(new Rectangle(17, 100, 105, 18));
			jLabelEnvironment.setText(Labels.preferencesConnectionLblApiaEnvironment);
			jPanelApiaConnection.add(jLabelEnvironment);
			
			
			jPanelApiaConnection.add(getJTextFieldApiaURL());
			jPanelApiaConnection.add(getJCheckBoxEncriptedPassword());
			jPanelApiaConnection.add(getJTextFieldEnvironment());
		}
		return jPanelApiaConnection;
	}

	/**
	 * This method initializes jPanelChatServerConnection	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	public JPanel getChatServerConnectionPanel() {
		if (jPanelChatServerConnection == null) {
			jPanelChatServerConnection = new JPanel();
			jPanelChatServerConnection.setBounds(12, 40, 376, 229);
			jPanelChatServerConnection.setBorder(javax.swing.BorderFactory.createTitledBorder(Labels.preferencesConnectionLblConnChatServerPreferences));
			jPanelChatServerConnection.setLayout(null);
			jLabelChatServerURL = new JLabel(Labels.preferencesConnectionLblChatServerURL);
			jPanelChatServerConnection.add(jLabelChatServerURL);
			jLabelChatServerURL.setBounds(17, 33, 130, 16);
			jPanelChatServerConnection.add(getJTextFieldChatServerURL());
			// Both ports share one row: the command port at x=17 and the transfer port at x=190,
			// with labels at y=95 and fields at y=120.
			jLabelCommandPort = new JLabel(Labels.preferencesConnectionLblChatCommPort);
			jLabelCommandPort.setBounds(17, 95, 105, 16);
			jPanelChatServerConnection.add(jLabelCommandPort);
			jPanelChatServerConnection.add(getJTextFieldCommandPort());
			jLabelTransferPort = new JLabel(Labels.preferencesConnectionLblChatTransPort);
			jLabelTransferPort.setBounds(190, 95, 130, 16);
			jPanelChatServerConnection.add(jLabelTransferPort);
			jPanelChatServerConnection.add(getJTextFieldTransferPort());
		}
		return jPanelChatServerConnection;
	}

	/**
	 * This method initializes jTextFieldApiaURL	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldApiaURL() {
		if (jTextFieldApiaURL == null) {
			jTextFieldApiaURL = new JTextField();
			jTextFieldApiaURL.setBounds(17, 40, 342, 22);
		}
		return jTextFieldApiaURL;
	}

	/**
	 * This method initializes jTextFieldChatServerURL	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldChatServerURL() {
		if (jTextFieldChatServerURL == null) {
			jTextFieldChatServerURL = new JTextField();
			jTextFieldChatServerURL.setBounds(17, 60, 342, 22);
		}
		return jTextFieldChatServerURL;
	}

	/**
	 * This method initializes jTextFieldCommandPort	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldCommandPort() {
		if (jTextFieldCommandPort == null) {
			jTextFieldCommandPort = new JTextField();
			jTextFieldCommandPort.setBounds(17, 120, 100, 22);
		}
		return jTextFieldCommandPort;
	}

	
	/**
	 * This method initializes jTextFieldTransferPort	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldTransferPort() {
		if (jTextFieldTransferPort == null) {
			jTextFieldTransferPort = new JTextField();
			jTextFieldTransferPort.setBounds(190, 120, 100, 22);
		}
		return jTextFieldTransferPort;
	}
	
	/**
	 * Shows the connection panel that matches the selected login type.
	 */
	private void showConnectionPreferencesByCombo()
	{
		// Indexes other than 0 and 1, such as -1 when nothing is selected, match no case and leave
		// both panels as they were.
		switch (getJComboBoxConnType().getSelectedIndex()) {
			case 0:
				getApiaConnectionPanel().setVisible(true);
				getChatServerConnectionPanel().setVisible(false);
				break;
			case 1:
				getApiaConnectionPanel().setVisible(false);
				getChatServerConnectionPanel().setVisible(true);
				break;
		}
	}

	/**
	 * This method initializes jCheckBoxEncriptedPassword	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxEncriptedPassword() {
		if (jCheckBoxEncriptedPassword == null) {
			jCheckBoxEncriptedPassword = new JCheckBox();
			jCheckBoxEncriptedPassword.setText(Labels.preferencesConnectionCheckEncryptPass);
			jCheckBoxEncriptedPassword.setBounds(17, 71, 250, 20);
		}
		return jCheckBoxEncriptedPassword;
	}

	/**
	 * This method initializes jTextFieldEnvironment	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldEnvironment() {
		if (jTextFieldEnvironment == null) {
			jTextFieldEnvironment = new JTextField();
			// Its right edge, 16+343=359, lines up with the URL field's 17+342.
			jTextFieldEnvironment.setBounds(new Rectangle(16, 123, 343, 25));
		}
		return jTextFieldEnvironment;
	}

}
