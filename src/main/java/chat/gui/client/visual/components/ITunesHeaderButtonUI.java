/*
 * Paints header buttons over their own background. paint fills a vertical gradient and draws
 * dividing lines on the right and bottom edges, then lets BasicButtonUI draw the text and icon on
 * top. isSelected chooses between the header colours and the darker selected pair, and it is the
 * hook that ITunesHeaderButtonUISelected overrides.
 */
package chat.gui.client.visual.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Look of a header button: the header gradient, white bold text, and a darker inset gradient when
 * the button's model is selected.
 */
public class ITunesHeaderButtonUI extends BasicButtonUI {

	private static final Color SELECTED_TOP = new Color(28, 28, 28);
	private static final Color SELECTED_BOTTOM = new Color(64, 64, 64);

	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		// With the button not opaque, the default background fill is skipped and never covers the
		// gradient.
		b.setOpaque(false);
		b.setFocusPainted(false);
		b.setForeground(Color.WHITE);
		b.setFont(b.getFont().deriveFont(Font.BOLD));
	}

	/** Whether to paint the selected look. */
	protected boolean isSelected(AbstractButton b) {
		return b.getModel().isSelected();
	}

	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		boolean selected = isSelected(b);
		// Works on a copy, so the paint and colour set here do not carry into super.paint, which
		// draws the text through the same Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, selected ? SELECTED_TOP : ITunesNavigationHeader.TOP,
				0, c.getHeight(), selected ? SELECTED_BOTTOM : ITunesNavigationHeader.BOTTOM));
		g2.fillRect(0, 0, c.getWidth(), c.getHeight());
		g2.setColor(ITunesNavigationHeader.LINE);
		g2.drawLine(c.getWidth() - 1, 0, c.getWidth() - 1, c.getHeight());
		g2.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
		g2.dispose();
		super.paint(g, c);
	}
}
