import java.io.InputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One ad: its text and, for an image ad, the image loaded from its address.
 */
public final class AdItem implements Runnable {
	private static Timer timer = new Timer();

	public int id;
	public int width;
	public AdManager adManager;

	private String imageUrl;
	private String text;
	private int align;
	private int background;
	private Image image;
	private Canvas canvas;
	private TimedAction expiry;
	private long refreshAt;

	public AdItem(int id, String image, String text) {
		this.id = id;
		this.imageUrl = image;
		this.text = text;
	}

	public final void setAlign(int align) {
		this.align = align;
	}

	public final void setBackground(int rgb) {
		background = rgb;
	}

	/**
	 * 2 for an ad with an image address, 1 for a text-only ad.
	 */
	public final int getType() {
		return imageUrl.equals("") ? 1 : 2;
	}

	/**
	 * Draw the ad in a box two lines high; when refresh is set, repaint the canvas a second later,
	 * unless a repaint is already due.
	 */
	public final void draw(Canvas canvas, Graphics g, int x, int y, boolean refresh) {
		Font font = g.getFont();
		int height = 2 * font.getHeight();
		int color = g.getColor();
		g.setColor(background);
		g.fillRect(x, y, width, height);
		g.setColor(color);

		if (getType() == 2 && this.canvas == null) {
			this.canvas = canvas;
			expiry = new TimedAction(2, this);
			timer.schedule(expiry, 10000);
			new Thread(this).start();
		}

		int imageWidth = image == null ? 0 : image.getWidth() + 2;
		int left = x;
		if (align == 1)
			left += (width - imageWidth - font.stringWidth(text)) / 2;
		else if (align == 2)
			left += width - imageWidth - font.stringWidth(text);
		if (image != null)
			g.drawImage(image, left, y + height / 2, Graphics.LEFT | Graphics.VCENTER);
		g.drawString(text, left + imageWidth, y + (height - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

		if (refresh && System.currentTimeMillis() >= refreshAt) {
			refreshAt = System.currentTimeMillis() + 1000;
			timer.schedule(new TimedAction(1, canvas), 1000);
		}
	}

	/**
	 * Load the image from its address, then repaint the canvas.
	 */
	public final void run() {
		InputConnection conn = null;
		InputStream is = null;
		try {
			conn = (InputConnection) Connector.open(imageUrl);
			is = conn.openInputStream();
			image = Image.createImage(is);
			canvas.repaint();
		} catch (Exception e) {
			System.out.println("Image:" + e);
		} finally {
			try {
				if (is != null)
					is.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Dismiss the ad when its image has not come in time.
	 */
	public final void expire() {
		if (image == null)
			adManager.dismissAd(canvas);
	}

	/**
	 * Cancel the pending expiry and drop the image.
	 */
	public final void release() {
		if (expiry != null)
			expiry.cancel();
		expiry = null;
		image = null;
		canvas = null;
	}
}
