/*
 * Checks that the ad screen shows the loading text, then the served text ad, and that the userID
 * the server hands out comes back in the next request's form.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdScreenTest {
	@Test
	public void showsTheServedAdAndSendsTheStoredUserIdBack() throws Exception {
		AdService server = new AdService("userID=u7\nlink=http://ads.test/click\nad=11____First ad\n");
		Phone.startToAds(server.port());
		Phone.waitForAd("Please wait.. Loading..", 2000);
		Phone.waitForAd("First ad", 3000);
		String form = server.forms.get(0);
		assertTrue(form, form.startsWith("version=1.1&publisherID=117095&channelID=17950&userAgent="));
		// The first form ends with an empty userID and no impressions.
		assertTrue(form, form.endsWith("&userID=&impressions="));

		// Changing answer between requests works because AdService reads it for each request.
		server.answer = "link=http://ads.test/click\nad=11____First ad\n";
		Phone.reopenAds();
		Phone.waitForAd("First ad", 3000);
		assertTrue(server.forms.get(1), server.forms.get(1).contains("&userID=u7&"));
	}
}
