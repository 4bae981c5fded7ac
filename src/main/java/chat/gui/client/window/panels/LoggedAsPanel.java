/*
 * Shows the signed-in user, a log off button and an editable status line made of a free-text
 * message and a three-entry status box. The constructor stores the names first because initialize
 * builds the label text from them. It selects the starting status only after initialize has
 * created the combo box. changeCurrentStatus later overwrites both status widgets together.
 */
package chat.gui.client.window.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoggedAsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JButton disconnectButton = null;
	private JLabel loggedAsLabel = null;
	private String userName;
	private String groupName;
	private JPanel statusContainer = null;
	private JTextField statusMessage = null;
	private JComboBox statusCode = null;
	

    public LoggedAsPanel(String userName, String groupName, int currentStatus) {
    	super();
    	this.userName = userName;
    	this.groupName = groupName;
		initialize();
		// The index is a position in the list built by getStatusCode: 0 Available, 1 Not
		// available, 2 Away. JComboBox throws IllegalArgumentException below -1 or from 3 up, and
		// -1 leaves nothing selected.
		statusCode.setSelectedIndex(currentStatus);
    }

	private void initialize() {
		
		loggedAsLabel = new JLabel();
		// A leading space pads the text. With user "ana" and group "dev" it reads " ana (dev)",
		// and with a null group just " ana". Only null drops the brackets, so an empty group gives
		// " ana ()".
		loggedAsLabel.setText(" " + userName + (groupName == null? "" : " (" + groupName + ")"));
		loggedAsLabel.setFont(new Font("Calibri", Font.BOLD, 13));
		this.setSize(300, 21);
		this.setLayout(new BorderLayout());
		this.add(getDisconnectButton(), BorderLayout.EAST);
		this.add(loggedAsLabel, BorderLayout.CENTER);
		this.add(getStatusContainer(), BorderLayout.SOUTH);
	}
	
	/**
	 * This method initializes disconnectButton
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getDisconnectButton() {
		if (disconnectButton == null) {
			disconnectButton = new JButton();
			disconnectButton.setText("Log Off");
			disconnectButton.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return disconnectButton;
	}

	/**
	 * This method initializes statusContainer	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getStatusContainer() {
		if (statusContainer == null) {
			statusContainer = new JPanel();
			statusContainer.setLayout(new BorderLayout());
			statusContainer.add(getStatusMessage(), BorderLayout.CENTER);
			statusContainer.add(getStatusCode(), BorderLayout.EAST);
		}
		return statusContainer;
	}

	/**
	 * This method initializes statusMessage	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getStatusMessage() {
		if (statusMessage == null) {
			statusMessage = new JTextField();
			statusMessage.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return statusMessage;
	}

	/**
	 * This method initializes statusCode	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	public JComboBox getStatusCode() {
		if (statusCode == null) {
			String[] statusCodes = new String[3];
			statusCodes[0] = "Available";
			statusCodes[1] = "Not available";
			statusCodes[2] = "Away";
			statusCode = new JComboBox(statusCodes);
			statusCode.setFont(new Font("Calibri", Font.PLAIN, 12));
			// Placed EAST, the box keeps this narrow preferred width of 31 while the message field
			// in CENTER stretches over the rest of the row.
			statusCode.setPreferredSize(new Dimension(31, 20));
		}
		return statusCode;
	}
	
	/**
	 * Uses the fields directly rather than the getters. This works because the constructor has
	 * already run initialize, and the same index range as in the constructor applies.
	 */
	public void changeCurrentStatus(int currentStatus, String currentMessage) {
		this.statusCode.setSelectedIndex(currentStatus);
		this.statusMessage.setText(currentMessage);
	}

}
