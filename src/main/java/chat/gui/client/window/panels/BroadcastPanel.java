/*
 * Builds a small form for sending one message to everyone: a bold caption on top, a text field in
 * the middle, and a bottom row holding a checkbox and a send button. Each child is created by its
 * getter on first call and cached in a field, and the constructor runs initialize to make those
 * first calls. The text field, button and checkbox are public so outside code can read the text
 * and attach listeners. No listener is attached here.
 */
package chat.gui.client.window.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BroadcastPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel broadcastLabel = null;
	private JButton broadcastButton = null;
	private JTextField broadcastMessage = null;
	private JPanel sendPanel = null;
	private JCheckBox blockMessage = null;

	/**
	 * This is the default constructor
	 */
	public BroadcastPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {


		broadcastLabel = new JLabel();
		broadcastLabel.setText("Broadcast message");
		// VK_UNDEFINED means the label shows no mnemonic underline.
		broadcastLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
		broadcastLabel.setFont(new Font("Calibri", Font.BOLD, 12));
		this.setSize(300, 60);
		this.setLayout(new BorderLayout());
		this.add(broadcastLabel, BorderLayout.NORTH);
		this.add(getBroadcastMessage(), BorderLayout.CENTER);
		this.add(getSendPanel(), BorderLayout.SOUTH);

	}

	/**
	 * This method initializes broadcastButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getBroadcastButton() {
		// The null check makes every call return one shared button, so a listener added through
		// this getter lands on the same button that getSendPanel placed on screen.
		if (broadcastButton == null) {
			broadcastButton = new JButton();
			broadcastButton.setText("Send broadcast");
			broadcastButton.setPreferredSize(new Dimension(118, 20));
			broadcastButton.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return broadcastButton;
	}

	/**
	 * This method initializes broadcastMessage	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getBroadcastMessage() {
		if (broadcastMessage == null) {
			broadcastMessage = new JTextField();
			broadcastMessage.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return broadcastMessage;
	}

	/**
	 * This method initializes sendPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSendPanel() {
		if (sendPanel == null) {
			sendPanel = new JPanel();
			sendPanel.setLayout(new BorderLayout());
			// In a BorderLayout the EAST child keeps its preferred width of 118, and the checkbox
			// in CENTER takes whatever width is left.
			sendPanel.add(getBroadcastButton(), BorderLayout.EAST);
			sendPanel.add(getBlockMessage(), BorderLayout.CENTER);
		}
		return sendPanel;
	}

	/**
	 * This method initializes blockMessage	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getBlockMessage() {
		if (blockMessage == null) {
			blockMessage = new JCheckBox();
			blockMessage.setText("Send blocking");
		}
		return blockMessage;
	}

}
