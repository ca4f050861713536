/*
 * Checks that an image ad keeps its loaded image past the expiry, that one whose image never loads
 * gives way to the free ad, and which of them the next request counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ImageAdTest {
	@Test
	public void imageAdShowsItsImageAndIsDismissedWhenItNeverComes() throws Exception {
		AdService server = new AdService("userID=u7\nlink=http://ads.test/click\nad=21__http://ads.test/image.png__Image ad\n");
		Phone.startToAds(server.port());
		Phone.waitFor("the image", 5000, () -> Phone.shownAd() != null && Phone.field(Phone.shownAd(), "image") != null);
		// Sleeping past the 10 s expiry that AdItem schedules; its expire() dismisses only when
		// the image is still null.
		Thread.sleep(11000);
		Phone.waitForAd("Image ad", 0);

		// AdService has no context for this path, so the image request fails and the image stays
		// null.
		server.answer = "link=http://ads.test/click\nad=22__http://ads.test/missing.png__Lost image ad\n";
		Phone.reopenAds();
		Phone.waitForAd("Lost image ad", 3000);
		Phone.waitForAd("Free software", 13000);

		server.answer = "link=http://ads.test/click\n";
		Phone.reopenAds();
		Phone.waitFor("the third request", 3000, () -> server.forms.size() == 3);
		// Only ad 21 is reported, shown once; the dismissed ad 22 is not.
		assertEquals("21-1", server.forms.get(1).split("&impressions=")[1]);
		assertTrue(server.forms.get(2), server.forms.get(2).endsWith("&impressions="));
	}
}
