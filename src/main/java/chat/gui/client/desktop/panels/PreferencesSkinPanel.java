/*
 * Builds a style chooser page holding a label and a combo box with two fixed choices, placed by
 * absolute bounds. Both widgets are created by their getters on first call, and the combo is
 * reached through its public getter.
 */
package chat.gui.client.desktop.panels;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreferencesSkinPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JLabel jLabelSkin;
	private JComboBox jComboBoxSkin;

	/**
	 * This is the default constructor
	 */
	public PreferencesSkinPanel() {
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
		this.setLayout(null);
		this.add(getJLabelSkin(), null);
		this.add(getJComboBoxSkin(), null);
	}

	/**
	 * This method initializes jLabelSkin	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelSkin() {
		if (jLabelSkin == null) {
			jLabelSkin = new JLabel();
			// This text is fixed in code rather than taken from Labels as the other preference
			// panels do.
			jLabelSkin.setText("Style:");
			jLabelSkin.setBounds(13, 14, 62, 16);
		}
		return jLabelSkin;
	}

	/**
	 * This method initializes jComboBoxSkin	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	public JComboBox getJComboBoxSkin() {
		if (jComboBoxSkin == null) {
			// Choices are fixed: "Default" at index 0, which starts selected, and "Balloon" at
			// index 1.
			ComboBoxModel jComboBoxSkinModel = 
				new DefaultComboBoxModel(new String[]{"Default", "Balloon"});
			
			jComboBoxSkin = new JComboBox();
			jComboBoxSkin.setModel(jComboBoxSkinModel);
			jComboBoxSkin.setBounds(86, 12, 81, 22);
		}
		return jComboBoxSkin;
	}

}
