/*
 * Shows one chat message as a text area over a rounded colored backdrop, laid out with
 * TableLayout. The date and author constructor adds a label with the author and time, and leaves
 * the text empty until appendNewMessage is called. The other constructor uses a grey backdrop with
 * no label and appends the given text at once. Each append resets the panel height from the text's
 * line count.
 */
package chat.gui.client.desktop.components;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MessagePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JLabel jLabelInfo = null;
    private JTextArea jTextMessage = null;
    private JPanel jPanelBackground = null;
    
    private Color background_color;
    
    /**
     * Height formula: 60 px plus 16 px per line, so three lines give 108.
     */
    private final static int INITIAL_HEIGHT = 60;
    private final static int TEXT_LINE_HEIGHT = 16;

	public MessagePanel(Date date, String author, Color background_color) {
		this.background_color = background_color;
		initialize(date, author);
	}
	
	public MessagePanel(String message) {
		this.background_color = MessageBackgroundPanel.light_grey;
		initialize(message);
	}
	
	private void initialize(Date date, String author) {
		// Uses the Date's local hour and minute fields.
		String info = author + " at " + date.getHours() + ":" + date.getMinutes();
		getJLabelInfo().setText(info);
		
		setSize(460, 78);
		setPreferredSize(new Dimension(460, 393));
		
		TableLayout thisLayout = new TableLayout(
				new double[][] { { 10.0, TableLayout.FILL, 10.0 },
				{10.0, 34.0, TableLayout.FILL, 10.0 } });
		
		thisLayout.setHGap(5);
		thisLayout.setVGap(5);
		setLayout(thisLayout);
		setBackground(Color.white);
		add(getJLabelInfo(), "1, 1");
		add(getJTextMessage(), "1, 2");
		// Added last, spanning every cell, so in Swing's paint order it sits beneath the label and
		// the text.
		add(getJPanelBackground(), "0, 0, 2, 3");
	}
	
	private void initialize(String message) {
		setSize(460, 78);
		setPreferredSize(new Dimension(460, 393));
		
		TableLayout thisLayout = new TableLayout(new double[][] { { 13.0, TableLayout.FILL, 13.0 },
				{ 13.0, TableLayout.FILL, 13.0 } });
		
		thisLayout.setHGap(5);
		thisLayout.setVGap(5);
		setLayout(thisLayout);
		setBackground(Color.white);
		add(getJTextMessage(), "1, 1");
		add(getJPanelBackground(), "0, 0, 2, 2");
		appendNewMessage(message);
	}
	
	public void appendNewMessage(String message) {
		getJTextMessage().append(message);
		// getLineCount counts newline-separated lines, not wrapped ones, so a long wrapped line
		// still adds only 16 px.
		setSize(getSize().width, INITIAL_HEIGHT + TEXT_LINE_HEIGHT*getJTextMessage().getLineCount());
		
		System.out.println("Cantidad de lineas: "+getJTextMessage().getLineCount());
	}

	private JPanel getJPanelBackground() {
		if(jPanelBackground == null) {
			jPanelBackground = new MessageBackgroundPanel(this.background_color);
		}
		return jPanelBackground;
	}
	
	private JLabel getJLabelInfo() {
		if(jLabelInfo == null) {
			jLabelInfo = new JLabel();
			jLabelInfo.setHorizontalAlignment(JLabel.RIGHT);
		}
		return jLabelInfo;
	}

	private JTextArea getJTextMessage() {
		if(jTextMessage == null) {
			jTextMessage = new JTextArea();
			jTextMessage.setLineWrap(true);
			// Matches the backdrop color so the text area blends into the card.
			jTextMessage.setBackground(this.background_color);
		}
		return jTextMessage;
	}
}
