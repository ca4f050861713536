/*
 * Opens About from the ad screen and waits for cyan pixels, returns with fire, then reopens the ad
 * screen ten times at 300 ms intervals, each reopen failing on timeout.
 */
import org.junit.Test;

public class AboutTest {
	@Test
	public void aboutDrawsOnTheScreenAndAKeyGoesBack() throws Exception {
		AdCanvas ads = Phone.startToAds(Phone.closedPort());
		Phone.display().commandAction(ads.aboutCommand, ads);
		Phone.waitFor("the About text in cyan", 5000, () -> Phone.current() instanceof AboutCanvas && Phone.shows(0x00FFFF));
		Phone.fire();
		Phone.waitFor("the ad screen", 5000, () -> Phone.current() instanceof AdCanvas);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(300);
			Phone.reopenAds();
		}
	}
}
