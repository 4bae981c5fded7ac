/*
 * Builds the general preferences page with absolute positioning: a language label and combo box on
 * one row and two check boxes below it. Each widget is created by its getter on first call and
 * reused afterward. The panel attaches no listeners, so the selected language and the check box
 * states are reached only through the public getters.
 */
package chat.gui.client.desktop.panels;

import chat.gui.client.desktop.Labels;

import java.awt.Rectangle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreferencesGeneralPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JLabel jLabelLanguage;
	private JComboBox jComboBoxLanguage;
	private JCheckBox jCheckBoxExecOnInit;
	private JCheckBox jCheckBoxReconnect = null;

	/**
	 * This is the default constructor
	 */
	public PreferencesGeneralPanel() {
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
		// With a null layout each child is placed by its own setBounds: the language row at y=12
		// to 14 and the check boxes at y=56 and y=95.
		this.setLayout(null);
		this.add(getJLabelLanguage(), null);
		this.add(getJComboBoxLanguage(), null);
		this.add(getJCheckBoxExecOnInit(), null);
		this.add(getJCheckBoxReconnect(), null);
	}

	/**
	 * This method initializes jLabelLanguage	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelLanguage() {
		if (jLabelLanguage == null) {
			jLabelLanguage = new JLabel();
			jLabelLanguage.setText(Labels.preferencesGeneralLblLanguage);
			jLabelLanguage.setBounds(13, 14, 62, 16);
		}
		return jLabelLanguage;
	}

	/**
	 * This method initializes jComboBoxLanguage	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	public JComboBox getJComboBoxLanguage() {
		if (jComboBoxLanguage == null) {
			// Items are the comma-separated parts of the label text in order; a
			// DefaultComboBoxModel built from an array starts with its first item selected, and
			// split always yields at least one item.
			ComboBoxModel jComboBoxLanguageModel = 
				new DefaultComboBoxModel(Labels.preferencesGeneralComboLanguage.split(","));
			
			jComboBoxLanguage = new JComboBox();
			jComboBoxLanguage.setModel(jComboBoxLanguageModel);
			jComboBoxLanguage.setBounds(86, 12, 81, 22);
		}
		return jComboBoxLanguage;
	}

	/**
	 * This method initializes jCheckBoxExecOnInit	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxExecOnInit() {
		if (jCheckBoxExecOnInit == null) {
			jCheckBoxExecOnInit = new JCheckBox();
			jCheckBoxExecOnInit.setText(Labels.preferencesGeneralCheckExecuteOnStartup);
			jCheckBoxExecOnInit.setBounds(12, 56, 300, 20);
		}
		return jCheckBoxExecOnInit;
	}

	/**
	 * This method initializes jCheckBoxReconnect	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxReconnect() {
		if (jCheckBoxReconnect == null) {
			jCheckBoxReconnect = new JCheckBox();
			jCheckBoxReconnect.setText(Labels.preferencesGeneralCheckReconnect);
			jCheckBoxReconnect.setBounds(new Rectangle(12, 95, 300, 20));
		}
		return jCheckBoxReconnect;
	}

}
