/*
 * Checks that the second ad replaces the first only after about a minute, and that impressions are
 * reported in the next request that reaches the server.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RotationTest {
	@Test
	public void nextAdComesAfterTheDisplayTimeAndImpressionsAreSentOnceDelivered() throws Exception {
		AdService server = new AdService("userID=u7\nlink=http://ads.test/click\nad=11____First ad\nad=12____Second ad\n");
		Phone.startToAds(server.port());
		Phone.waitForAd("First ad", 3000);
		long shown = System.currentTimeMillis();
		Phone.waitForAd("Second ad", 65000);
		// The second ad appears more than 58 seconds after the first.
		assertTrue(System.currentTimeMillis() - shown > 58000);

		Phone.reopenAds();
		Phone.waitForAd("First ad", 3000);
		// Both ads were shown once before this reopen, so both are reported.
		assertTrue(server.forms.get(1), server.forms.get(1).endsWith("&impressions=11-1,12-1"));
		Phone.reopenAds();
		Phone.waitForAd("First ad", 3000);
		assertTrue(server.forms.get(2), server.forms.get(2).endsWith("&impressions=11-1"));

		// With the proxy on a closed port this request fails and the free ad shows; the later form
		// still reports 11-1, so those impressions survive the failed request.
		Phone.proxy(Phone.closedPort());
		Phone.reopenAds();
		Phone.waitForAd("Free software", 3000);
		Phone.proxy(server.port());
		Phone.reopenAds();
		Phone.waitForAd("First ad", 3000);
		assertTrue(server.forms.get(3), server.forms.get(3).endsWith("&impressions=11-1"));
	}
}
