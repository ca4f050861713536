import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SplashTest {
	@Test
	public void splashDrawsOnTheScreenAndAKeyOpensTheAdScreen() throws Exception {
		Phone.start(Phone.closedPort());
		Phone.waitFor("the splash's black fill", 5000, () -> Phone.shows(0x000000));
		assertNotNull(Phone.passSplash());
	}
}
