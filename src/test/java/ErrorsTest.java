/*
 * Covers the fallback free ad when the proxy port is closed, when the server rejects the
 * publisher, and when it sends a link but no ads; then checks what fire does on it.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorsTest {
	@Test
	public void unreachableServerUnknownPublisherAndNoAdsShowTheFreeAd() throws Exception {
		Phone.startToAds(Phone.closedPort());
		Phone.waitForAd("Free software", 3000);

		// Once this answer arrives, the free ad follows.
		AdService server = new AdService("no publisher\n");
		Phone.proxy(server.port());
		Phone.reopenAds();
		Phone.waitFor("the request", 3000, () -> server.forms.size() == 1);
		Phone.waitForAd("Free software", 3000);

		server.answer = "link=http://ads.test/click\n";
		Phone.reopenAds();
		Phone.waitForAd("Please wait.. Loading..", 2000);
		long asked = System.currentTimeMillis();
		Phone.waitForAd("Free software", 13000);
		// With no ad lines, the loading text stays for more than 8 seconds before the free ad.
		assertTrue(System.currentTimeMillis() - asked > 8000);

		// Fire on the free ad leads to a platform request whose message ends with the store
		// address.
		Phone.fire();
		Phone.waitFor("the store's address", 5000, () -> Phone.messages.stream().anyMatch(m -> m.endsWith(" http://wap.getjar.com")));
	}
}
