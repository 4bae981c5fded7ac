package chat.gui.client.desktop.components;

/**
 * The visual client's header strip, used as the background of list entries.
 */
public class ITunesNavigationHeader extends chat.gui.client.visual.components.ITunesNavigationHeader {

	private static final long serialVersionUID = 1L;
}
