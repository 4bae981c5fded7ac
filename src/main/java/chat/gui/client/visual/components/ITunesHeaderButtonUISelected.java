package chat.gui.client.visual.components;

import javax.swing.AbstractButton;

/**
 * The header button look that is always selected.
 */
public class ITunesHeaderButtonUISelected extends ITunesHeaderButtonUI {

	protected boolean isSelected(AbstractButton b) {
		return true;
	}
}
