/*
 * Builds the sound preferences page as three check boxes stacked by absolute bounds, with their
 * texts taken from Labels. Each check box is created by its getter on first call and reused
 * afterward. No listeners are attached here, so their checked state is reached only through the
 * public getters.
 */
package chat.gui.client.desktop.panels;

import chat.gui.client.desktop.Labels;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PreferencesSoundPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JCheckBox jCheckBoxUserlogin;
	private JCheckBox jCheckBoxNotification;
	private JCheckBox jCheckBoxShake;

	/**
	 * This is the default constructor
	 */
	public PreferencesSoundPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(400, 300);
		// With a null layout the boxes sit at y=18, 52 and 88, each 283 wide and 20 high.
		this.setLayout(null);
		this.add(getJCheckBoxUserlogin(), null);
		this.add(getJCheckBoxNotification(), null);
		this.add(getJCheckBoxShake(), null);
	}

	/**
	 * This method initializes jCheckBoxUserlogin	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxUserlogin() {
		if (jCheckBoxUserlogin == null) {
			jCheckBoxUserlogin = new JCheckBox();
			jCheckBoxUserlogin.setText(Labels.preferencesSoundCheckUsrLogin);
			jCheckBoxUserlogin.setBounds(12, 18, 283, 20);
		}
		return jCheckBoxUserlogin;
	}

	/**
	 * This method initializes jCheckBoxNotification	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxNotification() {
		if (jCheckBoxNotification == null) {
			jCheckBoxNotification = new JCheckBox();
			jCheckBoxNotification.setText(Labels.preferencesSoundCheckNotificationArrives);
			jCheckBoxNotification.setBounds(12, 52, 283, 20);
		}
		return jCheckBoxNotification;
	}

	/**
	 * This method initializes jCheckBoxShake	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxShake() {
		if (jCheckBoxShake == null) {
			jCheckBoxShake = new JCheckBox();
			jCheckBoxShake.setText(Labels.preferencesSoundCheckShake);
			jCheckBoxShake.setBounds(12, 88, 283, 20);
		}
		return jCheckBoxShake;
	}

}
