/*
 * Checks that the splash paints black onto the screen, that startApp returns while the splash is
 * still current, and that fire then leads to the ad screen.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SplashTest {
	@Test
	public void splashDrawsOnTheScreenAndAKeyOpensTheAdScreen() throws Exception {
		Phone.start(Phone.closedPort());
		Phone.waitFor("the splash's black fill", 5000, () -> Phone.shows(0x000000));
		Phone.waitFor("startApp to return", 3000, () -> !Phone.host.isAlive());
		assertTrue(Phone.current() instanceof SplashCanvas);
		assertNotNull(Phone.passSplash());
	}
}
