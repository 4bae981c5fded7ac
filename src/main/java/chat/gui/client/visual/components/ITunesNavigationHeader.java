package chat.gui.client.visual.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A dark header strip with a vertical gradient, used as a background behind buttons and labels.
 */
public class ITunesNavigationHeader extends JComponent {

	private static final long serialVersionUID = 1L;

	static final Color TOP = new Color(96, 96, 96);
	static final Color BOTTOM = new Color(44, 44, 44);
	static final Color LINE = new Color(24, 24, 24);

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, TOP, 0, getHeight(), BOTTOM));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(LINE);
		g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		g2.dispose();
	}
}
