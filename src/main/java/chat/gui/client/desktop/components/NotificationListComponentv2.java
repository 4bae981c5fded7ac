/*
 * Builds a notification button with one fixed request icon beside a title label and a message
 * label, laid over a header-styled background component from another package. The icon is loaded
 * once for the class, in a static block. The class adds no listeners of its own, so clicks go
 * through the normal JButton action mechanism.
 */
package chat.gui.client.desktop.components;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import info.clearthought.layout.TableLayout;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class NotificationListComponentv2 extends JButton { 
	
	private static final long serialVersionUID = 1L;
	
	private JLabel jIcon = null;
	private JLabel jLabelTitle = null;
	private JLabel jLabelMessage = null;
	
	private String title;
	private String message;

	private JComponent header = null;
	
	private static ImageIcon icon = null; 
	
	static{
		// Read by Toolkit from a path relative to the working directory, and shared by every
		// instance.
		icon = createImageIcon("img/request.png");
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
	

	public NotificationListComponentv2(String title, String message) {
		super();
		this.title = title;
		this.message = message;
		initialize();
	}
	
	private void initialize() {
		setSize(356, 60);
		// A 40 px icon column spans both rows, and a second column is split equally between the
		// title and the message.
		TableLayout thisLayout = 
			new TableLayout(
					new double[][] { 
						{40.0, TableLayout.FILL}, 
						{TableLayout.FILL, TableLayout.FILL}});
		
		thisLayout.setHGap(2);
		thisLayout.setVGap(2);
		this.setLayout(thisLayout);
		
		add(getJIcon(), "0, 0, 0, 1");
		add(getJLabelTitle(), "1, 0");
		add(getJLabelMessage(), "1, 1");
		// Added last over all four cells, so it paints beneath the icon and labels.
		add(getBackgroundPanel(), "0,0, 1, 1");
	}
	
	private JLabel getJIcon(){
    	if(jIcon == null){
			jIcon = new JLabel(icon);
    	}
    	return jIcon;
   }
	
	private JLabel getJLabelTitle(){
		if(jLabelTitle == null){
			jLabelTitle = HudWidgetFactory.createHudLabel(title);
		}
		return jLabelTitle;
	}
	
	private JLabel getJLabelMessage(){
		if(jLabelMessage == null){
			jLabelMessage = HudWidgetFactory.createHudLabel(message);
		}
		return jLabelMessage;
	}
	
    private JComponent getBackgroundPanel() {
    	if(header == null) header = 
    			new chat.gui.client.visual.components.ITunesNavigationHeader();
    	return header;
    }
}
