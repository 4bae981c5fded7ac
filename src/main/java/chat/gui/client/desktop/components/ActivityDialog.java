/*
 * Shows a block of read-only text in a dialog. The constructor stores the text and builds the
 * content pane, whose scroll pane lazily creates the text area from that stored text. It then
 * centres the window on the screen and moves the caret to the start, so the view opens at the top
 * of the text.
 */
package chat.gui.client.desktop.components;

import com.explodingpixels.macwidgets.IAppWidgetFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ActivityDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTextArea jTextArea = null;
	/**
	 * Read only once, when the text area is first built; later changes to this field do not reach
	 * the display.
	 */
	private String message = null;
	
	public JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			IAppWidgetFactory.setIAppScrollBarButtonsSeparate(true);
            jScrollPane = IAppWidgetFactory.createScrollPane(getJTextArea());
            jScrollPane.setBounds(new Rectangle(16, 17, 275, 161));
		}
		return jScrollPane;
	}
	
	public JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBackground(new Color(240, 240, 240));
			jTextArea.setText(message);
			jTextArea.setEditable(false);
		}
		return jTextArea;
	}
	
	public ActivityDialog(Frame owner, String title, String message){
		super(owner, title);
		// Must be set before initialize, because the text area copies this value when it is
		// created.
		this.message = message;
		initialize();
		setLocationRelativeTo(null);
		getJTextArea().setCaretPosition(0);
	}

	private void initialize() {
		setSize(350, 300);
		setContentPane(getJContentPane());
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}
}
