/*
 * Paints a rounded, colored card with a grey shadow on a white field, used as a backdrop behind
 * message content; the fill color is fixed at construction.
 */
package chat.gui.client.desktop.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

public class MessageBackgroundPanel extends JPanel{
	
	private static final long serialVersionUID = 1L;
	
	public static final Color light_blue = new Color(237, 247, 255);
	public static final Color light_green = new Color(245, 250, 234);
	public static final Color light_red = new Color(251, 234, 234);
	public static final Color dark_blue = new Color(206, 204, 244);
	public static final Color light_grey = new Color(238, 238, 239);
	
	private Color background_color = null;
	
	public MessageBackgroundPanel(Color background_color){
		this.background_color = background_color;
		initialize();
	}

	private void initialize() {
		setSize(460, 200);
		setLayout(new GridBagLayout());
	}

    /**
     * Redraws the whole area on every call: a white fill, then a grey rounded rectangle shifted 2
     * px left and 2 px down, then the colored one on top. For a 460 by 200 panel, the card sits at
     * (5, 7) with a size of 450 by 186 and 30 px corner arcs, and the shadow sits at (3, 9).
     */
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         
        double x = 5;
        double y = 7;
    	
    	g2.setPaint(Color.white);
        g2.fill(new Rectangle(0, 0, getSize().width, getSize().height));
        
        g2.setPaint(new Color(213,219,223));
        g2.fill(new RoundRectangle2D.Double(x-2, y+2, getSize().width -x*2,
        		getSize().height -y*2, 30, 30));
        
        g2.setPaint(background_color);
        g2.fill(new RoundRectangle2D.Double(x, y, getSize().width -x*2,
        		getSize().height -y*2, 30, 30));
    }
	
}
