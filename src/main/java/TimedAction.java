import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Class to create a TimerTask 
 */
public final class TimedAction extends TimerTask {
	public int type;
	public Canvas canvas;
	public AdItem adItem;

// Attributes to repaint the canvas and attributes to expire the adItem
        
        public TimedAction(int type, Canvas canvas) {
            this.type = type;
            this.canvas = canvas;
        }

        public TimedAction(int type, AdItem adItem) {
            this.type = type;
            this.adItem = adItem;
        }


	/**
	 * 
	 * Logic to repaint the canvas and/or expire the adItem
	 *
	 */
	public final void run() {
		switch (type) {
		case 1:
			canvas.repaint();
			break;

		case 2:
			adItem.expire();
			break;
		}
	}

}
