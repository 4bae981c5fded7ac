// Stand-in for a Mac Widgets type that mac_widgets 0.9.5 (the only served version) lacks. Written from
// the project's callers (desktop ChatFrame); EPTabbedPaneUI calls it when a tab's close button is clicked.
package com.explodingpixels.widgets;

import java.awt.Component;

public interface TabCloseListener {

	/** Asked first; false keeps the tab. */
	boolean tabAboutToBeClosed(int tabIndex);

	/** Told after the tab was removed, with its title and component. */
	void tabClosed(String title, Component component);
}
