// Stand-in for a Mac Widgets type that mac_widgets 0.9.5 (the only served version) lacks. Written from
// the project's callers (desktop ChatFrame): a tab UI that draws a close button on every tab. A click on
// it asks the listener's tabAboutToBeClosed, then removes the tab and calls tabClosed. Tabs removed by
// code (JTabbedPane.remove) call nothing.
package com.explodingpixels.widgets.plaf;

import com.explodingpixels.widgets.TabCloseListener;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class EPTabbedPaneUI extends BasicTabbedPaneUI {

	private static final int CLOSE_SIZE = 7;
	private static final int CLOSE_GAP = 6;

	private final TabCloseListener closeListener;
	private EPTabPainter.CloseButtonLocation closeButtonLocation = EPTabPainter.CloseButtonLocation.LEFT;
	private int pressedCloseButton = -1;

	// A press and a release on the same close button close that tab.
	private final MouseAdapter closeButtonHandler = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			pressedCloseButton = closeButtonAt(e.getPoint());
		}

		public void mouseReleased(MouseEvent e) {
			int index = pressedCloseButton;
			pressedCloseButton = -1;
			if (index >= 0 && index == closeButtonAt(e.getPoint()))
				closeTab(index);
		}
	};

	public EPTabbedPaneUI(TabCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public void setCloseButtonLocation(EPTabPainter.CloseButtonLocation location) {
		closeButtonLocation = location;
		if (tabPane != null) {
			tabPane.revalidate();
			tabPane.repaint();
		}
	}

	protected void installListeners() {
		super.installListeners();
		tabPane.addMouseListener(closeButtonHandler);
	}

	protected void uninstallListeners() {
		tabPane.removeMouseListener(closeButtonHandler);
		super.uninstallListeners();
	}

	private void closeTab(int index) {
		if (!closeListener.tabAboutToBeClosed(index))
			return;
		String title = tabPane.getTitleAt(index);
		Component component = tabPane.getComponentAt(index);
		tabPane.removeTabAt(index);
		closeListener.tabClosed(title, component);
	}

	private Rectangle closeButtonBounds(Rectangle tab) {
		int x = closeButtonLocation == EPTabPainter.CloseButtonLocation.RIGHT
				? tab.x + tab.width - CLOSE_GAP - CLOSE_SIZE : tab.x + CLOSE_GAP;
		return new Rectangle(x, tab.y + (tab.height - CLOSE_SIZE) / 2, CLOSE_SIZE, CLOSE_SIZE);
	}

	private int closeButtonAt(Point p) {
		for (int i = 0; i < tabPane.getTabCount(); i++) {
			Rectangle hit = closeButtonBounds(getTabBounds(tabPane, i));
			hit.grow(3, 3);
			if (hit.contains(p))
				return i;
		}
		return -1;
	}

	// Each tab is widened by the button, and its label moves away from the button by half of that.
	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + CLOSE_SIZE + CLOSE_GAP;
	}

	protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon,
			Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
		super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, tabRect, iconRect, textRect, isSelected);
		int shift = (CLOSE_SIZE + CLOSE_GAP) / 2;
		if (closeButtonLocation == EPTabPainter.CloseButtonLocation.RIGHT)
			shift = -shift;
		iconRect.x += shift;
		textRect.x += shift;
	}

	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect) {
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		Rectangle r = closeButtonBounds(rects[tabIndex]);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(1.6f));
		g2.setColor(tabPane.getForegroundAt(tabIndex));
		g2.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
		g2.drawLine(r.x, r.y + r.height, r.x + r.width, r.y);
		g2.dispose();
	}
}
