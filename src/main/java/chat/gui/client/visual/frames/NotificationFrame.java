/*
 * Shows a small always-on-top toast in the bottom-right corner with a shortened preview of a
 * message, stacked above the previous toast. After a delay a Swing timer slides it down while
 * shrinking it, then hides and disposes it and files the full notification into the connected-list
 * panel. If the user closes it first, the full text appears in a dialog instead. The closed flag
 * keeps those two endings from both running.
 */
package chat.gui.client.visual.frames;

import chat.gui.client.visual.panels.ConnectedListPanel;
import chat.gui.client.visual.panels.notification.Notification;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.HudWindow;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class NotificationFrame extends HudWindow{
	

	
	private JLabel labelMessage;	
	private NotificationFrame prevNotification;
	private boolean closed = false;
	private static final int TIMER_DELAY = 20;
	private static final int INITIAL_DELAY = 5000;
	private int yPos = 100;
	private int yInitial;	
	private NotificationFrame instance;
	private ConnectedListPanel connectedListPanel;
	/**
	 * Minimum top coordinate for a stacked toast; at or above it, stacking restarts at the bottom
	 * of the screen.
	 */
	private static final int rango_sup = 10;
	private String original_title;
	private String original_message;
	private static final int MAX_CHARS = 30;
	private Timer timer;
	
	/**
	 * Keeps only the first line, cut to 30 characters, and adds "..." if anything was dropped,
	 * e.g. "hello<br>world" gives "hello...".
	 */
	private String getValidMessage(String msg){
		String[] msg_split = msg.split("<br>");
		boolean cut = msg_split.length > 1 || msg_split[0].length() > MAX_CHARS;
		// Escaped, so markup in another user's message shows as typed.
		return ConnectedListPanel.escapeHtml(msg_split[0].substring(0, Math.min(msg_split[0].length(),MAX_CHARS))) + (cut ? "..." : "");
	}
	
	public NotificationFrame(NotificationFrame prevNotification,String title,String message,ConnectedListPanel connectedList){
		super(title);
		original_title = title;
		original_message = message;
		this.prevNotification = prevNotification;
		connectedListPanel = connectedList;
		// Newlines become <br> so that getValidMessage can find the first line with a single
		// split.
		String[] msg_split = message.split("\n");
		String msg = msg_split[0];
		for(int i=1;i<msg_split.length;i++){
			msg += "<br>" + msg_split[i];
		}
		msg = "<html><center>" + getValidMessage(msg) + "</center></html>";
		labelMessage = HudWidgetFactory.createHudLabel(msg);
		labelMessage.setBounds(24, 33, 211, 40);	
		labelMessage.setHorizontalAlignment(SwingConstants.CENTER);
		getJDialog().add(labelMessage);				
		this.getJDialog().setSize(220, 120);		
		this.getJDialog().setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);		
		this.getJDialog().setVisible(true);		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    // Places the toast 5 px from the right edge and flush with the bottom of the usable screen
	    // area; with a previous toast it sits directly above that toast's top edge.
	    Rectangle rect2 = ge.getMaximumWindowBounds().getBounds();	   
	    int x = (int)rect2.getMaxX() - this.getJDialog().getWidth() - 5;
	    int y = (int)rect2.getMaxY() - this.getJDialog().getHeight();
	    if(prevNotification != null){    	
	    	System.out.println(prevNotification.getJDialog().getBounds().getMinY());
	    	System.out.println(prevNotification.getJDialog().getBounds().getMaxY());
	    	y = (int)prevNotification.getJDialog().getBounds().getMinY() - this.getJDialog().getHeight();    
	    	if(y <= rango_sup){    		
	    		y = (int)rect2.getMaxY() - this.getJDialog().getHeight();
	    	}
	    }
	    this.getJDialog().setLocation(x, y);			
		this.getJDialog().setAlwaysOnTop(true);			
		this.getJDialog().addWindowListener(new WindowListener(){						
			public void windowOpened(WindowEvent arg0) {					
			}
			public void windowIconified(WindowEvent arg0) {					
			}
			public void windowDeiconified(WindowEvent arg0) {					
			}
			public void windowDeactivated(WindowEvent arg0) {					
			}
			public void windowClosing(WindowEvent arg0) {					
			}
			// Runs when the dialog is disposed. A user close arrives with closed still false, so
			// the full message is shown. The timer path calls close() before dispose, so it skips
			// the dialog.
			public void windowClosed(WindowEvent arg0) { 
				if(!closed){		
					close();
					JOptionPane.showMessageDialog(null, original_message,original_title,JOptionPane.INFORMATION_MESSAGE);
				}
			}
			public void windowActivated(WindowEvent arg0) {					
			}});		
		yPos = 0;
		yInitial = y;
		instance = this;
		// After 5000 ms, every 20 ms the dialog moves down 1 px and loses 1 px of height, so a 120
		// px toast vanishes after 120 ticks, about 2.4 s, and is then moved into the notification
		// list.
		timer = new Timer(TIMER_DELAY,new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				if(!instance.closed){
					yPos++;
					instance.getJDialog().setBounds(instance.getJDialog().getBounds().x,yInitial + yPos,instance.getJDialog().getBounds().width,instance.getJDialog().getBounds().height-1);
					if(instance.getJDialog().getBounds().height <= 0){
						instance.close();
						instance.getJDialog().dispose();						
						connectedListPanel.addNotificationToNotificationCategory(new Notification(original_title,original_message));
					}
				}else{
					// Faded out or closed by the user: the timer has nothing more to do.
					timer.stop();
				}
			}});
		timer.setInitialDelay(INITIAL_DELAY);
		timer.start();
	}
	/**
	 * Changes which notification the timer animates and closes, since the timer reads instance
	 * rather than this.
	 */
	public void setInstance(NotificationFrame notification){
		instance = notification;
	}
	/**
	 * Walks back through the chain past hidden toasts and returns the nearest visible one, or
	 * null.
	 */
	public NotificationFrame getPreviousNotification(){
		NotificationFrame last = prevNotification;
		while(last != null && !last.getJDialog().isVisible()){			
			last = last.prevNotification;
		}
		return last;
	}	
	
	/**
	 * Setting closed before hiding stops the timer on its next tick and suppresses the
	 * full-message dialog in windowClosed.
	 */
	public void close(){
		closed = true;
		this.getJDialog().setVisible(false);	
	}	
	
}
