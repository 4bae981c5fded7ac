package chat.gui.client.desktop.components;

/**
 * The visual client's header button look, which paints the selected look from the button model.
 */
public class ITunesHeaderButtonUI extends chat.gui.client.visual.components.ITunesHeaderButtonUI {
}
