/*
 * Keeps the downloaded ads, picks which one to show, and counts how often each was shown. The
 * first nextAd call starts an AdFetcher thread that fills the list through addAd, sets link and
 * stores a user id through appendRecord. Until ads arrive, a loading or fallback ad is returned.
 * Impression counts live in a Vector mirrored to record 2 of a RecordStore, are sent with the next
 * fetch or click, and are cleared once delivered. Record 1 is read back as the user id for
 * requests.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Create and manage the Adimpressions.
 * Set the next Ad to be shown.
 */
public final class AdManager {
    // Variables
	private MIDlet midlet;
	private int developerId;
	private int appId;

	private long displaySeconds;

	/**
	 * Filled from the fetcher thread through addAd while nextAd reads it on the paint path.
	 */
	private Vector ads = new Vector();
	private int currentIndex = 0;
	private boolean requested;
	private long requestTime;
	private AdItem currentAd;
	private AdItem freeAd = new AdItem(-1, "", "Free software");
	private AdItem loadingAd =
		new AdItem(0, "", "Please wait.. Loading..");

	public String link = "";
	private boolean clicked = false;
	private RecordStore store;
	private Vector impressions = new Vector();
	private String errorMessage = "";
	private long shownAt;
	private String userAgent;

	// Constructor to create a new AdManager as defined in AdCanvas
	public AdManager(MIDlet midlet, int developerId, int applicationId, int duration) {
		this.midlet = midlet;
		this.developerId = developerId;
		this.appId = applicationId;
		this.displaySeconds = duration;

                        // Initialize the RecordStore to cache the impressions
			try {
				store =RecordStore.openRecordStore("MAD_" + developerId + "_" + applicationId,true);
			} catch (Exception e) {
			}

		loadImpressions();
	}

	// Picks the ad to show, rotating to the next one once the display time has passed
	public final AdItem nextAd() {
		if (!requested)
			requestAds();

		if (ads.size() == 0) {
			// With no ads, the loading ad is shown for up to 10 seconds after the request unless
			// an error was reported. After that, "No ads found" is recorded and the free ad is
			// used.
			if (errorMessage.equals("") && System.currentTimeMillis() - requestTime < 10000L) {
				currentAd = loadingAd;
			} else {
				setError("No ads found");
				currentAd = freeAd;
			}
		} else {
			// shownAt of 0 marks that nothing has been shown yet, so the first ad is shown and
			// counted at once.
			if (shownAt == 0) {
				shownAt = System.currentTimeMillis();
				currentAd = (AdItem) ads.elementAt(currentIndex);
				recordImpression(currentAd.id);
			} else if (displaySeconds != 0
				&& shownAt + (displaySeconds * 1000) < System.currentTimeMillis()) {
					// Reaching here means more than displaySeconds * 1000 ms have passed, e.g. 60
					// gives 60000 ms; a type 2 ad is released before it is replaced.
					if (currentAd.getType() == 2)
						currentAd.release();
					// Wraps around the list, so with 3 ads index 2 becomes 0; each switch counts
					// one impression for the new ad.
					currentIndex = ++currentIndex % ads.size();
					shownAt = System.currentTimeMillis();
					currentAd = (AdItem) ads.elementAt(currentIndex);
					recordImpression(currentAd.id);
				}

			if (currentAd.getType() == 2)
				currentAd.adManager = this;
		}

		return currentAd;
	}

	// Get the user to open the Ad link
	public final void openAd(AdItem ad) {
		// id 0 is the loading ad, which has no link; a negative id is the free ad.
		if (ad.id == 0)
			return;

		String link = null;
		if (ad.id < 0) {
			link = "http://wap.getjar.com";
		} else {
			// While clicked is true, saveImpressions stops writing to the store; it is reset if
			// the platform request throws.
			clicked = true;
			link = this.link;

			link += "&version=" + "1.1" + "&clickID=" + ad.id;

			String enc = encodeImpressions();
			if (!enc.equals(""))
				link += "&imps=" + enc;
		}

		try {
			// A true result means the MIDlet must exit before the link can be handled, so it
			// destroys itself.
			if (midlet.platformRequest(link))
				midlet.notifyDestroyed();

			clearImpressions();
		} catch (Exception e) {
			clicked = false;
		}
	}

	private void requestAds() {
		requestTime = System.currentTimeMillis();
		requested = true;
		// requested is set before the thread starts, so later nextAd calls never launch a second
		// fetch.
		new AdFetcher(developerId, appId, getUserAgent(), readCache(), this).start();
	}

	// Reads the user agent from the JAD file
	// Depending on available profile
	public final String getUserAgent() {
		// A found value is cached; the lookup falls back from the JAD property to two system
		// properties, then to "Unknown", which is not cached.
		if (userAgent != null)
			return userAgent;
		userAgent = midlet.getAppProperty("DOWNLOADED_WITH_USER_AGENT");
		if (userAgent != null)
			return userAgent;
		userAgent = System.getProperty("microedition.platform");
		if (userAgent != null)
			return userAgent;
		userAgent = System.getProperty("device.model");
		if (userAgent != null)
			return userAgent;
		return "Unknown";
	}

	// Read the user data from the cache and send it to the server for communication
	private String readCache() {
		String str = "";
		try {
			byte[] data = store.getRecord(1);
			str = new String (data, 0, data.length);
		} catch (Exception e) {
		}
		return str;
	}

	private void recordImpression(int id) {
		boolean appended = true;

		// Counts are merged per ad id, so the Vector holds one entry per id, and a new id starts
		// at 1.
		for (int i = 0; i < impressions.size(); i ++)
			if (((ImpressionCount) impressions.elementAt(i)).id == id) {
				((ImpressionCount) impressions.elementAt(i)).count ++;
				appended = false;
				break;
			}
		if (appended)
			impressions.addElement(new ImpressionCount(id, 1));

		saveImpressions();
	}

	private void undoImpression(int id) {
		for (int i = 0; i < impressions.size(); i ++)
			if (((ImpressionCount) impressions.elementAt(i)).id == id) {
				((ImpressionCount) impressions.elementAt(i)).count --;
				break;
			}
		saveImpressions();
	}

	private void saveImpressions() {
		if (clicked)
			return;
		String str = encodeImpressions();
		try {
			// Overwrites record 2; if that throws, the data is added as a new record instead.
			store.setRecord(2, str.getBytes(), 0, str.length());
		} catch (Exception e) {
			try {
				store.addRecord(str.getBytes(), 0, str.length());
			} catch (Exception f) {
			}
		}
	}

	public final String encodeImpressions() {
		String enc = "";
		ImpressionCount ic;
		for (int i = 0; i < impressions.size(); i ++) {
			ic = (ImpressionCount) impressions.elementAt(i);
			if (ic.count > 0)
				enc += (!enc.equals("") ? "," : "") + ic.id + "-" + ic.count;
		}
		return enc;
	}

	private void loadImpressions() {
		byte[] data;

		try {
			data = store.getRecord(2);
			if (data.length == 0)
				return;
		} catch (Exception e) {
			return;
		}

		// Parses the format written by encodeImpressions; non-numeric parts become 0 through
		// toIntOrZero.
		String[] entries = AdFetcher.split(new String(data, 0, data.length), ",", 0);
		String[] imp;
		for (int i = 0; i < entries.length; i ++) {
			 imp = AdFetcher.split(entries[i], "-", 2);

			impressions.addElement(
				new ImpressionCount(AdFetcher.toIntOrZero(imp[0]), AdFetcher.toIntOrZero(imp[1])));
		}
	}

	public final void clearImpressions() {
		try {
			store.setRecord(2, new byte[0], 0, 0);
		} catch (Exception e) {
		}
		impressions.removeAllElements();
	}

	public final void addAd(AdItem ad) {
		ads.addElement(ad);
	}

	public final void appendRecord(String str) {
		byte[] data;

		try {
			data = str.getBytes();
			store.addRecord(data, 0, data.length);
		} catch (Exception e) {
		}
	}

	public final void setError(String error) {
		// Only the first error is kept, and later ones are ignored.
		if (errorMessage.equals(""))
			errorMessage = error;
	}

	public final void dismissAd(Canvas canvas) {
		// Takes back the impression counted for the dismissed ad and shows the free ad instead.
		undoImpression(currentAd.id);
		currentAd = freeAd;
		canvas.repaint();
	}
}
