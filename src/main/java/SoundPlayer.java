/*
 * Loads a WAV resource into a media Player on a background thread and starts or stops it on
 * request. play() only prepares the player. startPlaying does nothing until preparation has
 * created the player and skips one that is already started, so callers can call it repeatedly.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable {
	private InputStream is;
	private Player p;

	public final void play() {
		new Thread(this).start();
	}

	public final void startPlaying() {
		if (p != null && p.getState() != Player.STARTED)
			try {
				p.start();
			} catch (Exception e) {
                            System.out.println("startPlaying:"+e);
			}
	}

	public final void stopPlaying() {
		try {
			p.stop(); 
			is.close();
		} catch (Exception e) {
                    System.out.println("stopPlaying:"+e);
		}
	}

	public final void run() {
		prepare();
	}

	private void prepare() {
		try {
                    is = getClass().getResourceAsStream("/laugh2.wav");
                    p = Manager.createPlayer(is, "audio/x-wav");
                    p.realize(); 
                    VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
                    // Sets the volume to the top of the 0 to 100 scale.
                    vc.setLevel(100);
		} catch (Exception e) {
                    System.out.println("Prepare Player:"+e);
		}
	}
}
