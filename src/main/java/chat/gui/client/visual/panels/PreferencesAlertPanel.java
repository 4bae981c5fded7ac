/*
 * Holds three alert preference checkboxes stacked at x 12 in a null layout. Each box is created
 * once on first request, so initGUI and any caller that reads or sets them share the same
 * instance. main shows the panel alone in a packed frame.
 */
package chat.gui.client.visual.panels;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PreferencesAlertPanel extends JPanel {
	private JCheckBox jCheckBoxDispalyPopUp;
	private JCheckBox jCheckBoxDisplayRequestNotification;
	private JCheckBox jCheckBoxDisplayBroadcastMsg;
	
	/**
	 * Displays this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new PreferencesAlertPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	public PreferencesAlertPanel() {
		initGUI();
	}
	
	private void initGUI() {
		try {
			// No explicit size is set, so the 400 by 300 preferred size takes effect only where a
			// parent sizes by preference, as the frame's pack in main does.
			setPreferredSize(new Dimension(400, 300));
			setLayout(null);
			add(getJCheckBoxDisplayBroadcastMsg());
			add(getJCheckBoxDispalyPopUp());
			add(getJCheckBoxDisplayRequestNotification());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Boxes start unchecked, and their y positions of 20, 47 and 76 fix the top-to-bottom order,
	 * whatever order initGUI adds them in.
	 */
	public JCheckBox getJCheckBoxDisplayBroadcastMsg() {
		if(jCheckBoxDisplayBroadcastMsg == null) {
			jCheckBoxDisplayBroadcastMsg = new JCheckBox();
			jCheckBoxDisplayBroadcastMsg.setText("Display broadcast messages");
			jCheckBoxDisplayBroadcastMsg.setBounds(12, 20, 248, 20);
		}
		return jCheckBoxDisplayBroadcastMsg;
	}

	public JCheckBox getJCheckBoxDispalyPopUp() {
		if(jCheckBoxDispalyPopUp == null) {
			jCheckBoxDispalyPopUp = new JCheckBox();
			jCheckBoxDispalyPopUp.setText("Display pop-up message when users logs in");
			jCheckBoxDispalyPopUp.setBounds(12, 47, 248, 20);
		}
		return jCheckBoxDispalyPopUp;
	}

	public JCheckBox getJCheckBoxDisplayRequestNotification() {
		if(jCheckBoxDisplayRequestNotification == null) {
			jCheckBoxDisplayRequestNotification = new JCheckBox();
			jCheckBoxDisplayRequestNotification.setText("Display notification for new requests");
			jCheckBoxDisplayRequestNotification.setBounds(12, 76, 248, 20);
		}
		return jCheckBoxDisplayRequestNotification;
	}
}
