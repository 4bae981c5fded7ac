/*
 * Collects the login details (user name, display name, group, status message and status, server
 * host, and two port numbers) in one fixed pixel column, and turns the text into values for the
 * caller. Outside code reaches the Log In button through getConnect, because the panel attaches no
 * action itself. validateData checks the fields that getHost and getHostPortCommand depend on, so
 * calling it first avoids the -1 fallback for the command port. Warnings and errors appear as
 * modal dialogs titled "Log in".
 */
package chat.gui.client.window.panels;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoginPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel userLabel = null;
	private JTextField user = null;
	private JLabel groupLabel = null;
	private JTextField group = null;
	private JLabel serverLabel = null;
	private JTextField server = null;
	private JLabel portLabel = null;
	private JTextField portCommand = null;
	private JButton connect = null;
	private JTextField portTransfer = null;
	private JLabel displayLabel = null;
	private JTextField display = null;
	private JTextField statusMessage = null;
	private JLabel statusMessageLabel = null;
	private JLabel statusCodeLabel = null;
	private JComboBox statusCode = null;

	public LoginPanel() {
		super();
		initialize();
	}

	private void initialize() {
		
		statusCodeLabel = new JLabel();
		// All bounds are absolute pixels in a 98-pixel-wide column near x 30. Each label sits 20
		// pixels above its field, and the next label starts 24 below that field, for example User
		// label at y 4, user field at 24, Show as label at 48.
		statusCodeLabel.setBounds(new Rectangle(31, 180, 98, 16));
		statusCodeLabel.setText("Status:");
		statusCodeLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
		statusMessageLabel = new JLabel();
		statusMessageLabel.setBounds(new Rectangle(31, 136, 98, 16));
		statusMessageLabel.setText("Status msg:");
		statusMessageLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
		displayLabel = new JLabel();
		displayLabel.setBounds(new Rectangle(30, 48, 98, 16));
		displayLabel.setText("Show as:");
		displayLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
		portLabel = new JLabel();
		portLabel.setBounds(new Rectangle(30, 268, 98, 16));
		portLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
		portLabel.setText("Port:");
		serverLabel = new JLabel();
		serverLabel.setBounds(new Rectangle(30, 224, 98, 16));
		serverLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
		serverLabel.setText("Server:");
		groupLabel = new JLabel();
		groupLabel.setBounds(new Rectangle(30, 92, 98, 16));
		groupLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
		groupLabel.setText("Group:");
		userLabel = new JLabel();
		userLabel.setText("User:");
		userLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
		userLabel.setBounds(new Rectangle(30, 4, 98, 16));
		// A height of 374 fits the column down to the Log In button, which ends at y 356.
		this.setSize(160, 374);
		// With a null layout nothing is positioned automatically, so a component added without
		// bounds would have zero size and stay invisible.
		this.setLayout(null);
		this.setFont(new Font("Calibri", Font.PLAIN, 12));
		this.add(userLabel, null);
		this.add(getUser(), null);
		this.add(groupLabel, null);
		this.add(getGroup(), null);
		this.add(serverLabel, null);
		this.add(getServer(), null);
		this.add(portLabel, null);
		this.add(getPortCommand(), null);
		// The command and transfer port fields share the one Port label, at y 288 and 312.
		this.add(getPortTransfer(), null);
		this.add(getConnect(), null);
		this.add(displayLabel, null);
		this.add(getDisplay(), null);
		this.add(getStatusMessage(), null);
		this.add(statusMessageLabel, null);
		this.add(statusCodeLabel, null);
		this.add(getStatusCode(), null);
	}

	/**
	 * This method initializes user	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getUser() {
		if (user == null) {
			user = new JTextField();
			user.setBounds(new Rectangle(30, 24, 98, 20));
			user.setFont(new Font("Calibri", Font.PLAIN, 12));
			// Prefilled with the user.name system property, the operating system account running
			// the JVM.
			user.setText(System.getProperty("user.name"));
		}
		return user;
	}

	/**
	 * This method initializes group	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getGroup() {
		if (group == null) {
			group = new JTextField();
			group.setBounds(new Rectangle(30, 112, 98, 20));
			group.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return group;
	}

	/**
	 * This method initializes server	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getServer() {
		if (server == null) {
			server = new JTextField();
			server.setBounds(new Rectangle(30, 244, 98, 20));
			server.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return server;
	}

	/**
	 * This method initializes portCommand	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getPortCommand() {
		if (portCommand == null) {
			portCommand = new JTextField();
			portCommand.setBounds(new Rectangle(30, 288, 98, 20));
			portCommand.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return portCommand;
	}

	/**
	 * This method initializes connect
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getConnect() {
		if (connect == null) {
			connect = new JButton();
			connect.setBounds(new Rectangle(30, 336, 98, 20));
			connect.setFont(new Font("Calibri", Font.PLAIN, 12));
			connect.setText("Log In");
		}
		return connect;
	}

	public String getHost() {
		// Returns the raw text with no trimming; validateData only rejects an empty host.
		return server.getText();
	}

	public int getHostPortCommand() {
		try {
			// For example "5000" gives 5000 and "abc" gives -1. parseInt does not trim, so " 5000"
			// also yields -1. Any int passes, including values outside the port range such as
			// 70000.
			return Integer.parseInt(portCommand.getText());
		} catch (NumberFormatException e) {
			// No debera pasar luego de la validacion.
		}
		return -1;
	}

	public int getHostPortTransfer() {
		try {
			// validateData never looks at this field, so an empty transfer port reaches the caller
			// as -1 rather than as a warning.
			return Integer.parseInt(portTransfer.getText());
		} catch (NumberFormatException e) {
			// Puerto de transferencia vacio o invalido.
		}
		return -1;
	}
	
	public String getUserName() {
		return user.getText();
	}
	
	public String getDisplayName() {
		return display.getText();
	}
	
	public String getUserGroup() {
		return group.getText();
	}

	public boolean validateData() {
		// The checks run in order and stop at the first failure, so the user sees one warning at a
		// time. Only length is tested, so a name made of spaces passes, and group and display name
		// are not checked at all.
		if (user.getText() == null || user.getText().length() == 0) {
			showWarningMessage("User log in value is required.");
			return false;
		}
		if (server.getText() == null || server.getText().length() == 0) {
			showWarningMessage("Server host invalid.");
			return false;
		}
		if (portCommand.getText() == null || portCommand.getText().length() == 0) {
			showWarningMessage("Server port number invalid.");
			return false;
		}
		try {
			// The parsed value is discarded; this only confirms that getHostPortCommand will not
			// fall back to -1.
			Integer.parseInt(portCommand.getText());
		} catch (NumberFormatException e) {
			showWarningMessage("Server port number invalid.");
			return false;
		}
		return true;
	}

	public void showWarningMessage(String message) {
		// showMessageDialog is modal, so validateData does not return false until the user closes
		// the warning.
		JOptionPane.showMessageDialog(this, message, "Log in",
				JOptionPane.WARNING_MESSAGE);
	}

	public void showErrorMessage(String message) {
		// Same modal dialog and title as the warnings, shown with the error icon instead.
		JOptionPane.showMessageDialog(this, message,
				"Log in", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * This method initializes portTransfer	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getPortTransfer() {
		if (portTransfer == null) {
			portTransfer = new JTextField();
			portTransfer.setBounds(new Rectangle(30, 312, 98, 20));
			portTransfer.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return portTransfer;
	}

	/**
	 * This method initializes display	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDisplay() {
		if (display == null) {
			display = new JTextField();
			display.setBounds(new Rectangle(30, 68, 98, 20));
			display.setText("Alex Sample");
			display.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return display;
	}

	/**
	 * This method initializes statusMessage	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getStatusMessage() {
		if (statusMessage == null) {
			statusMessage = new JTextField();
			statusMessage.setBounds(new Rectangle(31, 156, 98, 20));
			statusMessage.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return statusMessage;
	}

	/**
	 * This method initializes statusCode	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getStatusCode() {
		if (statusCode == null) {
			String[] statusCodes = new String[3];
			statusCodes[0] = "Available";
			statusCodes[1] = "Not available";
			statusCodes[2] = "Away";
			statusCode = new JComboBox(statusCodes);
			statusCode.setFont(new Font("Calibri", Font.PLAIN, 12));
			// Size and location together act like setBounds here, putting the box at x 31, y 200
			// with width 98. The preferred width of 31 has no effect under the null layout.
			statusCode.setSize(new Dimension(98, 20));
			statusCode.setPreferredSize(new Dimension(31, 20));
			statusCode.setLocation(new Point(31, 200));
			// Starts on index 0, Available.
			statusCode.setSelectedIndex(0);
		}
		return statusCode;
	}

}
