package chat.gui.client.desktop.conn;

import chat.gui.client.desktop.frames.MainFrame;

/**
 * This Thread try to reconnect to the chat server when the connection is lost.
 * It try to reconnect every minute every time, until reach 10 connection attempts. 
 * After that tries to reconnect every 10 minutes.  
 *
 */
public class ReconnectThread extends Thread {

	private static int DELAY = 60000; /* Tries to reconnect every minute */ 
	private int cant_reconnections_failed = 0;
	private static int DELAY_10 = 600000;	/* Tries to reconnect every 10 minutes */ 
	private static volatile boolean running = true;
	
	public ReconnectThread() {
		super();
		setName("Chat-ReconnectThread");
	}
	
	
	public void stopReconnecting (){
		running = false;
	}
	
	
	public void run() {
		boolean connected =  MainFrame.getInstance().doReconnect();
		while (!connected && running) {
			try {
				if (cant_reconnections_failed > 10) {
					Thread.sleep(DELAY_10);
				} else { 
					cant_reconnections_failed++;
					Thread.sleep(DELAY);
				}
				connected =  MainFrame.getInstance().doReconnect();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
