/*
 * Builds a small chat-style test window with an HTML JEditorPane in a scroll pane above a one-line
 * text field. Pressing Enter in the field appends the typed text to the pane as a new message.
 * Each message is wrapped between pre_message and pos_message, which form a table whose corner
 * cells show four images loaded from the classpath. A fixed right-aligned header goes before each
 * message and a horizontal rule after it. The getters create the components lazily, initialize()
 * assembles them from the constructor, and activating a link in the pane opens the linked path
 * with the desktop's default application.
 */
package chat.gui.client.desktop.tests;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;

public class EditorTest extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JEditorPane jEditorPane = null;
	private JTextField jTextField = null;
	/**
	 * Every appended message is also added here, wrapped in paragraph tags, alongside what is
	 * parsed into the pane.
	 */
	private StringBuffer historyBuffer = new StringBuffer();
	private JScrollPane jScrollPane;
	/**
	 * Static, so each constructed EditorTest overwrites the bubble markup shared by all instances.
	 */
	private static String pre_message;
	private static String pos_message;

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			// The scroll pane wraps the same lazily created editor pane, so whichever getter runs
			// first, only one pane exists.
			jScrollPane = new JScrollPane(getJEditorPane());
		}
		return jScrollPane;
	}

	private JEditorPane getJEditorPane() {
		if (jEditorPane == null) {
			// The text/html content type gives the pane an HTMLEditorKit, which is what the append
			// methods cast its editor kit to.
			jEditorPane = new JEditorPane("text/html", null);

			jEditorPane.setEditable(false);
			// The first line shows the hour and minute without zero padding, so 9:05 appears as
			// 9:5.
			jEditorPane.setText("<div align=right>New conversation satarted at "
					+ new Date().getHours() + ":" + new Date().getMinutes()
					+ "</div>");
			jEditorPane.addHyperlinkListener(new HyperlinkListener() {

				public void hyperlinkUpdate(HyperlinkEvent event) {
					// Only ACTIVATED events (clicks) are handled; ENTERED and EXITED hover events
					// fall through.
					if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						System.out.println("entre al hiperlink");
						// The description is the raw href text, taken as a file path; a relative
						// href such as notes.txt resolves against the working directory.
						File f = new File(event.getDescription());

						try {
							Desktop.getDesktop().open(f);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

				}
			});
		}
		return jEditorPane;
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

				public void actionPerformed(ActionEvent event) {
					// Enter on an empty field does nothing. Any other text, including spaces only,
					// is appended. The field keeps its text, so pressing Enter again appends it
					// again.
					if (jTextField.getText() != null
							&& jTextField.getText().equals("") == false) {
						appendText(jTextField.getText());

					}

				}
			});
		}
		return jTextField;
	}

	/**
	 * Builds and shows the frame on the Swing event thread; closing the window exits the JVM.
	 */
	public static void main(final String args[]) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				EditorTest thisClass = new EditorTest();

				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);

			}
		});
	}

	/**
	 * This is the default constructor
	 */
	public EditorTest() {
		super();

		// Opens a full-width three-column table whose first row holds 18x19 corner images
		// light_blue_1 and light_blue_2 around a light-blue cell. The second row then opens the
		// middle cell that will hold the message. getSystemResource looks the gifs up through the
		// system class loader.
		pre_message = "<table  cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style=\"width:100%\"> <tr> <td width=\"18\"><img src=\""
				+ this.getClass().getClassLoader()
						.getSystemResource("light_blue_1.gif").toString()
				+ "\" width=\"18\" height=\"19\" border=\"0\" alt=\"...\" /></td> <td style=\"background-color: #edf7ff\"></td> <td width=\"18\"><img src=\""
				+ this.getClass().getClassLoader()
						.getSystemResource("light_blue_2.gif").toString()
				+ "\" width=\"18\" height=\"19\" border=\"0\" alt=\"...\" /></td> </tr> <tr> <td style=\"background-color: #edf7ff\"></td> <td style=\"background-color: #edf7ff\">";
		// Closes the middle cell, adds a bottom row with light_blue_3 and light_blue_4 corners and
		// ends the table, so pre_message + text + pos_message makes one bubble.
		pos_message = "</td> <td style=\"background-color: #edf7ff\"></td> </tr> <tr> <td><img src=\""
				+ this.getClass().getClassLoader()
						.getSystemResource("light_blue_3.gif").toString()
				+ "\" width=\"18\" height=\"19\" border=\"0\" alt=\"...\" /></td> <td style=\"background-color: #edf7ff\"> </td> <td><img src=\""
				+ this.getClass().getClassLoader()
						.getSystemResource("light_blue_4.gif").toString()
				+ "\" width=\"18\" height=\"19\" border=\"0\" alt=\"...\" /></td> </tr> </table>";
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(309, 293);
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
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getJTextField(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * Wraps msg, after the fixed "Autor, fecha" header, in the bubble markup and parses it onto
	 * the end of the pane.
	 */
	public void appendNewMessage(String msg) {
		historyBuffer.append("<p>" + msg + "<p/>");

		// The cast holds because the pane was created as text/html.
		HTMLEditorKit editor = (HTMLEditorKit) getJEditorPane().getEditorKit();

		StringReader reader = new StringReader(pre_message
				+ "<p align=right>Autor, fecha</p>" + msg + pos_message
				+ "<hr>");

		try {
			// Reading at the document's current length appends after all existing content; msg is
			// parsed as HTML, so any tags in it are rendered rather than shown.
			editor.read(reader, getJEditorPane().getDocument(),
					getJEditorPane().getDocument().getLength());
		} catch (BadLocationException ex) {
		} catch (IOException ex) {
		}

	}

	/**
	 * Called by the text field on Enter; builds and appends the message with the same steps as
	 * appendNewMessage.
	 */
	public void appendText(String msg) {

		historyBuffer.append("<p>" + msg + "<p/>");

		HTMLEditorKit editor = (HTMLEditorKit) getJEditorPane().getEditorKit();

		StringReader reader = new StringReader(pre_message
				+ "<p align=right>Autor, fecha</p>" + msg + pos_message
				+ "<hr>");

		try {
			editor.read(reader, getJEditorPane().getDocument(),
					getJEditorPane().getDocument().getLength());
		} catch (BadLocationException ex) {
		} catch (IOException ex) {
		}

	}

}
