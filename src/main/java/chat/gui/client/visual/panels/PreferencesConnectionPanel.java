/*
 * Builds a connection-preferences form with absolute positioning: a combo box at the top chooses
 * between two titled sub-panels that sit on exactly the same bounds, and only the one matching the
 * selection is visible. Every widget is created lazily by its public getter and cached in a field,
 * so repeated calls return the same instance, and the constructor's initGUI call is what first
 * fills them. showConnectionPreferencesByCombo runs once after the panels are added and again on
 * each combo action, so visibility follows the selected index.
 */
package chat.gui.client.visual.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PreferencesConnectionPanel extends javax.swing.JPanel {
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

	/**
	 * Main method to display this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		// Opens the panel on its own; pack sizes the frame from the 400x300 preferred size set in
		// initGUI, since the null layout gives no size of its own.
		JFrame frame = new JFrame();
		frame.getContentPane().add(new PreferencesConnectionPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	public PreferencesConnectionPanel() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		// Exceptions while building are only printed, so the constructor still returns a panel,
		// possibly only partly built.
		try {
			this.setPreferredSize(new java.awt.Dimension(400, 300));
			// With a null layout every child needs an explicit setBounds call, otherwise it has
			// zero size and cannot be seen.
			this.setLayout(null);
			{
				jLabelLoginType = new JLabel();
				this.add(jLabelLoginType);
				jLabelLoginType.setText("Login type:");
				jLabelLoginType.setBounds(12, 12, 69, 16);
			}
			
			this.add(getJComboBoxConnType());
			this.add(getApiaConnectionPanel());
			this.add(getChatServerConnectionPanel());
			
			// Must run after both sub-panels are added; the default model selects index 0, so the
			// Apia panel starts visible and the chat-server panel hidden.
			showConnectionPreferencesByCombo();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public JComboBox getJComboBoxConnType() {
		if(jComboBoxConnType == null) {
			// A DefaultComboBoxModel built from a non-empty array selects its first entry, so the
			// form opens on "Apia"; the entry order fixes the indices 0 and 1 that
			// showConnectionPreferencesByCombo switches on.
			ComboBoxModel jComboBoxConnTypeModel = 
				new DefaultComboBoxModel(
						new String[] { "Apia", "Chat Server" });
			jComboBoxConnType = new JComboBox();
			jComboBoxConnType.setModel(jComboBoxConnTypeModel);
			jComboBoxConnType.setBounds(86, 12, 113, 22);
			jComboBoxConnType.addActionListener(new ActionListener() {
				
				
				// Runs on each selection made through the combo and swaps which sub-panel is
				// shown.
				public void actionPerformed(ActionEvent e) {
					showConnectionPreferencesByCombo();
				}
			});
		}
		return jComboBoxConnType;
	}
	
	public JPanel getApiaConnectionPanel() {
		if(jPanelApiaConnection == null) {
			jPanelApiaConnection = new JPanel();
			// Same bounds as the chat-server panel, so the two overlap exactly and only their
			// visibility decides which one the user sees.
			jPanelApiaConnection.setBounds(12, 40, 376, 229);
			jPanelApiaConnection.setBorder(BorderFactory.createTitledBorder("Apia connection preferences"));
			jPanelApiaConnection.setLayout(null);
			{
				jLabelApiaURL = new JLabel();
				jPanelApiaConnection.add(jLabelApiaURL);
				jLabelApiaURL.setText("Apia URL:");
				jLabelApiaURL.setBounds(17, 33, 57, 16);
			}
			// The field is already assigned at this point, so this nested getter call returns the
			// panel under construction instead of building another.
			getApiaConnectionPanel().add(getJTextFieldApiaURL());
			getApiaConnectionPanel().add(getJCheckBoxEncriptedPassword());
		}
		return jPanelApiaConnection;
	}
	
	public JPanel getChatServerConnectionPanel() {
		if(jPanelChatServerConnection == null) {
			jPanelChatServerConnection = new JPanel();
			jPanelChatServerConnection.setBounds(12, 40, 376, 229);
			jPanelChatServerConnection.setBorder(BorderFactory.createTitledBorder("Chat server connection preferences"));
			jPanelChatServerConnection.setLayout(null);
			{
				jLabelChatServerURL = new JLabel();
				jPanelChatServerConnection.add(jLabelChatServerURL);
				jLabelChatServerURL.setText("Chat Server host URL:");
				jLabelChatServerURL.setBounds(17, 33, 130, 16);
			}
			jPanelChatServerConnection.add(getJTextFieldChatServerURL());
			{
				jLabelCommandPort = new JLabel();
				jLabelCommandPort.setText("Command port:");
				jLabelCommandPort.setBounds(17, 95, 90, 16);
				jPanelChatServerConnection.add(jLabelCommandPort);
			}
			// The command-port field sits at x 17 and the transfer-port field at x 190, each below
			// its own label at y 95.
			jPanelChatServerConnection.add(getJTextFieldCommandPort());
			{
				jLabelTransferPort = new JLabel();
				jLabelTransferPort.setText("Transfer port:");
				jLabelTransferPort.setBounds(190, 95, 80, 16);
				jPanelChatServerConnection.add(jLabelTransferPort);
			}
			jPanelChatServerConnection.add(getJTextFieldTransferPort());
			jTextFieldApiaURL.setBounds(17, 61, 342, 22);
		}
		return jPanelChatServerConnection;
	}
	
	public JTextField getJTextFieldApiaURL() {
		if(jTextFieldApiaURL == null) {
			jTextFieldApiaURL = new JTextField();
			jTextFieldApiaURL.setBounds(17, 60, 342, 22);
		}
		return jTextFieldApiaURL;
	}
	
	public JTextField getJTextFieldChatServerURL() {
		if(jTextFieldChatServerURL == null) {
			jTextFieldChatServerURL = new JTextField();
			jTextFieldChatServerURL.setBounds(17, 60, 342, 22);
		}
		return jTextFieldChatServerURL;
	}
	
	public JTextField getJTextFieldCommandPort() {
		if(jTextFieldCommandPort == null) {
			jTextFieldCommandPort = new JTextField();
			jTextFieldCommandPort.setBounds(17, 120, 100, 22);
		}
		return jTextFieldCommandPort;
	}
	
	public JTextField getJTextFieldTransferPort() {
		if(jTextFieldTransferPort == null) {
			jTextFieldTransferPort = new JTextField();
			jTextFieldTransferPort.setBounds(190, 120, 100, 22);
		}
		return jTextFieldTransferPort;
	}
	
	private void showConnectionPreferencesByCombo() {
		// Index 0 shows the Apia panel and 1 the chat-server panel; any other index, such as -1
		// when nothing is selected, leaves both visibilities as they were.
		switch(getJComboBoxConnType().getSelectedIndex()) {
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
	
	public JCheckBox getJCheckBoxEncriptedPassword() {
		if(jCheckBoxEncriptedPassword == null) {
			jCheckBoxEncriptedPassword = new JCheckBox();
			jCheckBoxEncriptedPassword.setText("Encrypt password before transmitting");
			jCheckBoxEncriptedPassword.setBounds(17, 91, 213, 20);
		}
		return jCheckBoxEncriptedPassword;
	}

}
