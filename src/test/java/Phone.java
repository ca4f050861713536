import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Hosts IQHalloween in MicroEmulator's Headless, as the start does in the window, and works it as a user would.
 * One MIDlet a test JVM: the build forks one for each test class.
 */
final class Phone {
	/** The messages the emulator showed, such as the address of a platform request. */
	static final List<String> messages = new CopyOnWriteArrayList<String>();
	/** The thread that starts the MIDlet: it ends when startApp returns. */
	static Thread host;

	/** Starts the MIDlet, its HTTP going through a proxy on this port of 127.0.0.1, and waits for the splash. */
	static void start(int proxyPort) {
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		proxy(proxyPort);
		host = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "IQHalloween" }));
		host.start();
		waitFor("the splash", 10000, () -> current() instanceof SplashCanvas);
	}

	static AdCanvas startToAds(int proxyPort) {
		start(proxyPort);
		return passSplash();
	}

	/** Presses fire once the crow frames run (a key during the slices is lost) and returns the ad screen that comes. */
	static AdCanvas passSplash() {
		Object splash = current();
		waitFor("the crow frames", 10000, () -> (Boolean) field(splash, "running"));
		fire();
		waitFor("the ad screen", 10000, () -> current() instanceof AdCanvas);
		return (AdCanvas) current();
	}

	static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display() == null ? null : display().getCurrent();
	}

	static void fire() {
		int key = ((Canvas) current()).getKeyCode(Canvas.FIRE);
		display().keyPressed(key);
		display().keyReleased(key);
	}

	/** Goes to About and back with a key: a new ad screen, which asks the server again. */
	static void reopenAds() {
		display().commandAction(((AdCanvas) current()).aboutCommand, current());
		waitFor("the About screen", 5000, () -> current() instanceof AboutCanvas);
		fire();
		waitFor("the ad screen", 5000, () -> current() instanceof AdCanvas);
	}

	/** Whether the screen, as the device shows it, has a pixel of this colour. */
	static boolean shows(int color) {
		Image image = Image.createImage(current().getWidth(), current().getHeight());
		display().paint(image.getGraphics());
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int pixel : rgb)
			if ((pixel & 0xFFFFFF) == color)
				return true;
		return false;
	}

	/** The ad that the ad screen painted last. */
	static Object shownAd() throws Exception {
		return current() instanceof AdCanvas ? field(current(), "currentAd") : null;
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void waitForAd(String text, long millis) {
		waitFor("the ad \"" + text + "\"", millis, () -> shownAd() != null && text.equals(field(shownAd(), "text")));
	}

	static void waitFor(String what, long millis, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + millis;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting for " + what);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
