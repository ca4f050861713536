import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * This fetches the ads from the server, opens a http connection
 * sends the data to the server and gets the response from the server
 */
public final class AdFetcher extends Thread {

	private int developerId;
	private int applicationId;
	private String userAgent;
	private String userId;
	private AdManager adManager;

        /**
         * 
         * @param developerId
         * @param applicationId
         * @param userAgent
         * @param userId
         * @param adManager
         */
	public AdFetcher(int developerId, int applicationId, String userAgent, String userId, AdManager adManager) {
		this.developerId = developerId;
		this.applicationId = applicationId;
		this.userAgent = userAgent;
		this.userId = userId;
		this.adManager = adManager;
	}

        /**
         * Opens a http connection and processes the response from the server
         */
	public final void run() {
		
                // Variable declaration and initialization
		HttpConnection conn = null;
		DataInputStream dis = null;
		OutputStream os = null;
		String resp = "";
		//connect to server
		try {
			String req;
			conn = (HttpConnection) Connector.open("http://ad.getjar.com/export/");

			// Encode all variables
			req =
				"version=" + "1.1"
					+ "&publisherID="
					+ developerId
					+ "&channelID="
					+ applicationId
					+ "&userAgent="
					+ encode(userAgent)
					+ "&userID="
					+ userId
					+ "&impressions="
					+ adManager.encodeImpressions();

			/**
			 * send User specific details to the server
			 */
                    conn.setRequestMethod(HttpConnection.POST);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", Integer.toString(req.length()));
                    os = conn.openOutputStream();
                    os.write(req.getBytes());
                    
                    dis = new DataInputStream(conn.openInputStream());
                    int chr;
                    while ((chr = dis.read()) != -1)
                            resp += (char)chr;
                    adManager.clearImpressions();
		} catch (Exception e) {
			adManager.setError("Connection error");
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
			try {
				if (dis != null)
					dis.close();
			} catch (Exception e) {
			}

			try {
				if (os != null)
					os.close();
			} catch (Exception e) {
			}
		}
		parseResponse(resp);
	}

	/**
	 * Check if server returns a valid response
	 * @param response the response sent by the server
	 */
	private void parseResponse(String response) {

		String[] lines = split(response, "\n", 0);
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].equals("no publisher")) {
				adManager.setError("Developer id " + developerId + " is not registered");
				return;
			}

			String[] pair = split(lines[i], "=", 2);
			if (pair[0].equals("userID"))
				adManager.appendRecord(pair[1]);
			else if (pair[0].equals("link"))
				adManager.link = pair[1];
			else if (pair[0].equals("ad")) {
				String[] adFields = split(pair[1], "__", 3);
				adManager.addAd(new AdItem(toIntOrZero(adFields[0]), adFields[1], adFields[2]));
			}
		}
	}

	/**
	 * 
	 * Split a string at each occurrence of the separator
	 *
	 * @param original the string to split
	 * @param separator the separator to split at
	 * @param limit the maximum number of parts, 0 for no limit
         * @return the parts of the string
	 */

    public static String [] split(String original, String separator, int limit) {
		Vector nodes = new Vector();
		int index = original.indexOf(separator);
		int i = 0;
		while(index >= 0 && (limit==0 || i < limit - 1)) {
			i++;
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		nodes.addElement(original);
		String[] result = new String[ nodes.size() ];
		if( nodes.size() > 0 ) {
			for(int loop = 0; loop < nodes.size(); loop++ ) {
				result[loop] = (String)nodes.elementAt( loop );
			}
		}
		return result;
	}

	/**
	 * Encode a form value: letters and digits stay, any other byte is sent as %XX
	 */
	private static String encode(String value) {
		String enc = "";
		byte[] bytes = value.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			char c = (char) (bytes[i] & 0xFF);
			if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
				enc += c;
			else
				enc += "%" + Integer.toHexString(0x100 + c).substring(1);
		}
		return enc;
	}

	public static int toIntOrZero(String s) {

                int i = 0;

		try {
                     i = Integer.parseInt(s);
		} catch (NumberFormatException ex) {
		}
                
		return i;
	}

}
