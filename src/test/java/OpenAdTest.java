/*
 * Checks that fire on a text ad opens the click link with the ad's details appended, and that the
 * MIDlet then ends.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class OpenAdTest {
	@Test
	public void aKeyOpensTheClickAddressAndEnds() throws Exception {
		AdService server = new AdService("link=http://ads.test/click?user=u7\nad=11____First ad\n");
		Phone.startToAds(server.port());
		Phone.waitForAd("First ad", 3000);
		Phone.fire();
		Phone.waitFor("the click address", 5000, () -> Phone.messages.stream()
			.anyMatch(m -> m.endsWith(" http://ads.test/click?user=u7&version=1.1&clickID=11&imps=11-1")));
		Phone.waitFor("the MIDlet to end", 5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof IQHalloween));
	}
}
