// Stand-in for a Mac Widgets type that mac_widgets 0.9.5 (the only served version) lacks. Written from
// the project's callers; SourceList asks it for the tooltip of the row under the mouse.
package com.explodingpixels.macwidgets;

public interface SourceListToolTipProvider {

	/** Tooltip for a category row; null shows none. */
	String getTooltip(SourceListCategory category);

	/** Tooltip for an item row; null shows none. */
	String getTooltip(SourceListItem item);
}
