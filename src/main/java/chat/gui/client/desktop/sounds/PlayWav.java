package chat.gui.client.desktop.sounds;

import java.io.IOException;

/**
 * The visual client's player: plays a .wav file of the sounds directory on its own thread.
 */
public class PlayWav extends chat.gui.client.visual.sounds.PlayWav {

	public PlayWav(String fileName) throws IOException {
		super(fileName);
	}
}
