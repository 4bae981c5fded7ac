/*
 * Shows three independent sound-option checkboxes stacked at fixed positions, with no other
 * controls and no listeners. Each getter builds its checkbox on first call and caches it, and
 * initGUI adds them in top-to-bottom order.
 */
package chat.gui.client.visual.panels;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

public class PreferencesSoundPanel extends javax.swing.JPanel {
	private JCheckBox jCheckBoxUserlogin;
	private JCheckBox jCheckBoxNotification;
	private JCheckBox jCheckBoxShake;

	/**
	 * Main method to display this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new PreferencesSoundPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	public PreferencesSoundPanel() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		try {
			this.setPreferredSize(new java.awt.Dimension(400, 300));
			// The layout is null, so the y values 18, 52 and 88 in the getters are what stack the
			// checkboxes; another option needs its own bounds below the last one, which ends at
			// 108.
			this.setLayout(null);
			this.add(getJCheckBoxUserlogin());
			this.add(getJCheckBoxNotification());
			this.add(getJCheckBoxShake());
			
		} catch (Exception e) {
			// Build errors are only printed; the panel is still returned.
			e.printStackTrace();
		}
	}
	
	public JCheckBox getJCheckBoxUserlogin() {
		if(jCheckBoxUserlogin == null) {
			jCheckBoxUserlogin = new JCheckBox();
			jCheckBoxUserlogin.setText("Play sound when a user sings in");
			jCheckBoxUserlogin.setBounds(12, 18, 283, 20);
		}
		return jCheckBoxUserlogin;
	}
	
	public JCheckBox getJCheckBoxNotification() {
		if(jCheckBoxNotification == null) {
			jCheckBoxNotification = new JCheckBox();
			jCheckBoxNotification.setText("Play sound when a notification arrives");
			jCheckBoxNotification.setBounds(12, 52, 283, 20);
		}
		return jCheckBoxNotification;
	}
	
	public JCheckBox getJCheckBoxShake() {
		if(jCheckBoxShake == null) {
			jCheckBoxShake = new JCheckBox();
			jCheckBoxShake.setText("Play sound when shaking the chat window");
			jCheckBoxShake.setBounds(12, 88, 283, 20);
		}
		return jCheckBoxShake;
	}

}
