// Stand-in (same name, compiled ahead of the jar) for the Mac Widgets class of mac_widgets 0.9.5, the only
// served version, which lacks createScrollPane and setIAppScrollBarButtonsSeparate. Written from the
// project's callers and the jar's public API (javap); keeps createScrollPaneWithButtonsTogether, which the
// jar's classes call. The panes use the jar's iApp scroll bars (IAppScrollBarUI).
package com.explodingpixels.macwidgets;

import com.explodingpixels.macwidgets.plaf.IAppScrollBarUI;

import java.awt.Component;

import javax.swing.JScrollPane;

public class IAppWidgetFactory {

	/**
	 * Arrow buttons at both ends instead of together. 0.9.5 has only the "together" skin, so the flag
	 * is accepted and every pane gets that skin (the difference is cosmetic).
	 */
	public static void setIAppScrollBarButtonsSeparate(boolean separate) {
	}

	/** A scroll pane showing view, with iApp scroll bars. */
	public static JScrollPane createScrollPane(Component view) {
		return makeIAppScrollPane(new JScrollPane(view));
	}

	public static JScrollPane createScrollPaneWithButtonsTogether(Component view) {
		return makeIAppScrollPane(new JScrollPane(view));
	}

	private static JScrollPane makeIAppScrollPane(JScrollPane scrollPane) {
		scrollPane.getVerticalScrollBar().setUI(new IAppScrollBarUI());
		scrollPane.getHorizontalScrollBar().setUI(new IAppScrollBarUI());
		return scrollPane;
	}
}
