/*
 * Lays out a general-preferences form with absolute positioning: a language label and combo box on
 * the first row and a start-up checkbox below them. The public getters create each widget on first
 * call and cache it, so initGUI and any outside caller share the same instances.
 */
package chat.gui.client.visual.panels;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class PreferencesGeneralPanel extends javax.swing.JPanel {
	private JLabel jLabelLanguage;
	private JComboBox jComboBoxLanguage;
	private JCheckBox jCheckBoxExecOnInit;

	/**
	 * Main method to display this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new PreferencesGeneralPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	public PreferencesGeneralPanel() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		try {
			this.setPreferredSize(new java.awt.Dimension(400, 300));
			// With a null layout each child is placed only by its own setBounds call.
			this.setLayout(null);
			{
				jLabelLanguage = new JLabel();
				this.add(jLabelLanguage);
				jLabelLanguage.setText("Language:");
				jLabelLanguage.setBounds(13, 14, 62, 16);
			}
			
			this.add(getJComboBoxLanguage());
			this.add(getJCheckBoxExecOnInit());
			
		} catch (Exception e) {
			// Build errors are only printed; the constructor still returns the panel.
			e.printStackTrace();
		}
	}
	
	public JComboBox getJComboBoxLanguage() {
		if(jComboBoxLanguage == null) {
			// The model holds a single entry, which is selected from the start, so index 0 is the
			// only choice the user can make.
			ComboBoxModel jComboBoxLanguageModel = 
				new DefaultComboBoxModel(
						new String[] { "English" });
			jComboBoxLanguage = new JComboBox();
			jComboBoxLanguage.setModel(jComboBoxLanguageModel);
			jComboBoxLanguage.setBounds(86, 12, 81, 22);
		}
		return jComboBoxLanguage;
	}
	
	public JCheckBox getJCheckBoxExecOnInit() {
		if(jCheckBoxExecOnInit == null) {
			jCheckBoxExecOnInit = new JCheckBox();
			jCheckBoxExecOnInit.setText("Automatically execute on system start");
			jCheckBoxExecOnInit.setBounds(12, 56, 229, 20);
		}
		return jCheckBoxExecOnInit;
	}

}
