/*
 * Sends the exit command on the ad screen and waits until the current MIDlet is no longer
 * IQHalloween.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		AdCanvas ads = Phone.startToAds(Phone.closedPort());
		Phone.display().commandAction(ads.exitCommand, ads);
		Phone.waitFor("the MIDlet to end", 5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof IQHalloween));
	}
}
