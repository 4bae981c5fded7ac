// Stand-in for a Mac Widgets type that mac_widgets 0.9.5 (the only served version) lacks. Written from
// the project's callers; only the nested enum is used (EPTabbedPaneUI.setCloseButtonLocation).
package com.explodingpixels.widgets.plaf;

public class EPTabPainter {

	/** The edge of the tab that holds the close button. */
	public enum CloseButtonLocation {
		LEFT, RIGHT
	}
}
