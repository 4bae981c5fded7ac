package chat.gui.client.visual.sounds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays a .wav file of the sounds directory (relative to the working directory) on its own thread.
 * Without an audio device the sound is skipped with a message; the thread never blocks the program.
 */
public class PlayWav extends Thread {

	private File file;

	public PlayWav(String fileName) throws IOException {
		file = new File("sounds", fileName);
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		setDaemon(true);
	}

	public void run() {
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(file);
			Clip clip = AudioSystem.getClip();
			try {
				clip.open(in);
				clip.start();
				// waits the clip's length instead of drain(), which can block on some devices
				Thread.sleep(clip.getMicrosecondLength() / 1000 + 100);
			} finally {
				clip.close();
				in.close();
			}
		} catch (Exception e) {
			System.err.println("Couldn't play " + file.getPath() + ": " + e);
		}
	}
}
