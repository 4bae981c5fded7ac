/*
 * Renders one notification row: an icon chosen by type, then title, sender and message labels, all
 * over a header-styled background panel. The icons are loaded once, in a static block, when the
 * class is first used. Pressing the mouse on the row hides the background and releasing it shows
 * the background again, giving a pressed look. Every listener passed to addActionListener is
 * called with COMMAND_EVENT on each mouse release.
 */
package chat.gui.client.desktop.components;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NotificationListComponent extends JPanel {
	
	/**
	 * Action command carried by every event sent to registered listeners, so a shared listener can
	 * tell these clicks apart.
	 */
	public static final String COMMAND_EVENT = "NotificationListComponent_click";
	
	public static enum NotificationType {REQUEST, BROADCAST, CONVERSATION};
	
	private static final long serialVersionUID = 1L;
	
	private JLabel jIcon = null;
	private JLabel jLabelTitle = null;
	private JLabel jLabelMessage = null;
	private JLabel jLabelFrom = null;
	
	private JComponent header = null;
		
	private String title;
	private String message;
	private String from;
	private List<ActionListener> actionListeners;
	/**
	 * Stays 0 when the constructor without an id is used.
	 */
	private Long id = 0L;
	
	private NotificationType type;
		
	public static final int defualt_height = 50;
	
	private static ImageIcon icon_request = null; 
	private static ImageIcon icon_broadcast = null; 
	/**
	 * Toolkit.getImage takes a file name, so these paths resolve against the working directory.
	 */
	private static ImageIcon icon_conversation = null; 

	static{
		
		icon_request = createImageIcon("img/request.png");
		icon_broadcast = createImageIcon("img/broadcast.png");
		icon_conversation = createImageIcon("img/conversation.png");
	}
	
	  /** Returns an ImageIcon, or null if no image could be obtained for the path. */
    protected static ImageIcon createImageIcon(String path) {
        Image image = Toolkit.getDefaultToolkit().getImage(path);
        if (image != null) {
            return new ImageIcon(image);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
	

	public NotificationListComponent(String title, String from, String message, Long id,NotificationType type) {
		super();
		this.title = title;
		this.message = message;
		this.from = from;
		this.actionListeners = new ArrayList<ActionListener>();
		this.id = id;
		this.type = type;
		initialize();
	}

	public NotificationListComponent(String title, String from, String message, NotificationType type) {
		super();
		this.title = title;
		this.message = message;
		this.from = from;
		this.actionListeners = new ArrayList<ActionListener>();
		this.type = type;
		initialize();
	}
	
	public Long getId(){
		return id;
	}
	
	public String getMessage(){
		return message;
	}
	
	public void appendMessage(String msg){
		this.message += msg;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getFrom(){
		return from;
	}
	
	private void initialize() {
		// Column 0 is 55 px wide for the icon and column 1 takes the rest. The rows are 2 px
		// margins around three equal rows for the title, sender and message.
		TableLayout thisLayout = 
			new TableLayout(
					new double[][] { 
						{ 55.0, TableLayout.FILL}, 
						{2, TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, 2}});
		
		thisLayout.setHGap(2);
		thisLayout.setVGap(2);
		this.setLayout(thisLayout);
		this.setBackground(Color.black);
		
		add(getJIcon(), "0, 0, 0, 4");
		add(getJLabelTitle(), "1, 1");
		add(getJLabelFrom(), "1, 2");
		add(getJLabelMessage(), "1, 3");
		// Added last and spanning both columns and all five rows, so it paints beneath the icon
		// and labels.
		add(getBackgroundPanel(), "0, 0, 1, 4");
		
		// header is already created by getBackgroundPanel above, so these handlers never see it
		// null.
		this.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent arg0) {}

			@Override
			public void mouseEntered(MouseEvent arg0) {}

			@Override
			public void mouseExited(MouseEvent arg0) {}

			@Override
			public void mousePressed(MouseEvent arg0) {
				header.setVisible(false);
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				header.setVisible(true);
			}
		});
	}
	
	/**
	 * Each call adds its own mouse listener, so registering the same listener twice makes it fire
	 * twice per release. Swing delivers mouseReleased to the component that received the press, so
	 * the event also fires when the pointer is released outside the row.
	 */
	public void addActionListener(ActionListener actionListener){
		this.actionListeners.add(actionListener);
		this.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent arg0) { }

			@Override
			public void mouseEntered(MouseEvent arg0) { }

			@Override
			public void mouseExited(MouseEvent arg0) { }

			@Override
			public void mousePressed(MouseEvent arg0) { }

			@Override
			public void mouseReleased(MouseEvent arg0) {
				// The event's source is the mouse event's source, and its id is
				// MouseEvent.MOUSE_RELEASED rather than ActionEvent.ACTION_PERFORMED.
				actionListener.actionPerformed(
					new ActionEvent(arg0.getSource(), arg0.getID(), 
					COMMAND_EVENT));
			}
		});
	}
	
    private JComponent getBackgroundPanel() {
    	if(header == null) {
    		header = new ITunesNavigationHeader();
    	}
    	return header;
    }

	private JLabel getJIcon(){
    	if(jIcon == null){
    		// A null type falls through, like REQUEST, to the request icon.
    		if(type == NotificationType.BROADCAST){
    			jIcon = new JLabel(icon_broadcast);
    		}else if(type == NotificationType.CONVERSATION){
    			jIcon = new JLabel(icon_conversation);
    		}else{
    			jIcon = new JLabel(icon_request);
    		}
    	}
    	return jIcon;
   }
	
	private JLabel getJLabelTitle(){
		if(jLabelTitle == null){
			jLabelTitle = HudWidgetFactory.createHudLabel(title);
		}
		return jLabelTitle;
	}
	
	private JLabel getJLabelFrom(){
		if(jLabelFrom == null){
			jLabelFrom = HudWidgetFactory.createHudLabel(from);
		}
		return jLabelFrom;
	}
	
	private JLabel getJLabelMessage(){
		if(jLabelMessage == null){
			jLabelMessage = HudWidgetFactory.createHudLabel(message);
		}
		return jLabelMessage;
	}
	
}
