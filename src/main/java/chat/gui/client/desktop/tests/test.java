/*
 * Shows a test window in which each non-empty line entered in the text field is appended to a
 * running HTML string shown in a label, with a button at the top. Each entry adds its text plus
 * <br/> to the text field, and the label is then reset to the whole string inside <html>. For
 * example, entering a then b shows "<html>a<br/>b<br/></html>", two stacked lines.
 */
package chat.gui.client.desktop.tests;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class test extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JLabel jLabelText = null;

	private JTextField jTextField = null;

	private JButton jButton = null;

	/**
	 * Accumulated label markup; grows by one line per entry and is never reset.
	 */
	private String text = "";

	/**
	 * This is the default constructor
	 */
	public test() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(424, 321);
		this.setContentPane(getJContentPane());
		this.setTitle("JFrame");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJLabelText(), BorderLayout.CENTER);
			jContentPane.add(getJTextField(), BorderLayout.SOUTH);
			// BorderLayout puts the button on top, the label filling the centre and the text field
			// at the bottom.
			jContentPane.add(getJButton(), BorderLayout.NORTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jLabelText
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelText() {
		if (jLabelText == null) {
			jLabelText = new JLabel();
		}
		return jLabelText;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Null or empty input returns early, so no blank line is added.
					if (jTextField.getText() == null
							|| "".equals(jTextField.getText()))
						return;
					// The field keeps its text after Enter; only the accumulated string changes.
					test.this.text += jTextField.getText() + "<br/>";
					// The <html> wrapper makes JLabel render the <br/> tags as line breaks instead
					// of showing them literally.
					getJLabelText().setText("<html>" + test.this.text + "</html>");
				}
			});
		}
		return jTextField;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

				}
			});
		}
		return jButton;
	}

}
