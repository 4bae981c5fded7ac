/*
 * Compact status bar that pairs a status combo box with a free-text message field, using
 * BorderLayout so the combo keeps its preferred width on the left and the field takes the
 * remaining space. getStatus turns the current combo choice into an integer code.
 */
package chat.gui.client.visual.panels;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import java.awt.BorderLayout;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StatusPanel extends JPanel {
	private static final long serialVersionUID = 3614068430129576632L;
	private JTextField jTextFieldDisplayMessage;
	private JComboBox jComboBoxStatus;
	
	public static final int display_message_length = 20;

	public StatusPanel() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		try {
			this.setPreferredSize(new java.awt.Dimension(275, 23));
			this.setBackground(new java.awt.Color(62,62,62));
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			this.setSize(275, 23);
			this.add(getJTextFieldDisplayMessage(), BorderLayout.CENTER);
			// "West" is the same string as BorderLayout.WEST, placing the combo at the left edge.
			this.add(getJComboBoxStatus(), "West");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public JTextField getJTextFieldDisplayMessage() {
		if(jTextFieldDisplayMessage == null) {
			jTextFieldDisplayMessage = HudWidgetFactory.createHudTextField("");
			// Sets the preferred width to 20 columns of text; it does not limit how many
			// characters may be typed.
			jTextFieldDisplayMessage.setColumns(display_message_length);
		}
		return jTextFieldDisplayMessage;
	}
	
	public JComboBox getJComboBoxStatus() {
		if(jComboBoxStatus == null) {
			ComboBoxModel jComboBoxStatusModel = 
				new DefaultComboBoxModel(
						new String[] { "Online", "Busy", "Away" });
			jComboBoxStatus = new JComboBox(jComboBoxStatusModel);
		}
		return jComboBoxStatus;
	}
	
	/**
	 * "Online" gives 0, "Busy" gives 3 and every other entry, here only "Away", gives 2; matching
	 * is by the displayed string, so renaming an entry changes its code.
	 */
	public int getStatus() {
		String status = (String)getJComboBoxStatus().getSelectedItem();
		if(status.equals("Online")) {
			return 0;
		} else if (status.equals("Busy")) {
			return 3;
		} else {
			return 2;
		}
	}

}
