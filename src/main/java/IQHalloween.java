/*
 * Switches between the splash, ad and About screens. startApp shows a splash canvas that is
 * animated on its own thread, and the splash hands over to the ad screen. Before each later screen
 * is created, doCleanup drops the references to the earlier canvases.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class IQHalloween extends MIDlet {

    private Display display;
    private SplashCanvas splashCanvas;
    private AdCanvas adCanvas;
    private AboutCanvas aboutCanvas;

    public void startApp() {
        display = Display.getDisplay(this);
        showCanvas();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exit() {
        display = null;
        splashCanvas = null;
        notifyDestroyed();
        destroyApp(false);
    }

    public void doCleanup() {
        splashCanvas = null;
        adCanvas = null;
        aboutCanvas = null;
    }

    public void showCanvas() {
        splashCanvas = new SplashCanvas(this, display);
        display.setCurrent(splashCanvas);
        // The splash loop blocks until a key is pressed, so it runs off the caller's thread.
        new Thread() {
            public void run() {
                splashCanvas.playSplash();
            }
        }.start();
    }

    public void showMainForm() {
        doCleanup();
        adCanvas = new AdCanvas(this);
        display.setCurrent(adCanvas);
    }

    public void showAboutScreen() {
        doCleanup();
        aboutCanvas = new AboutCanvas(this);
        display.setCurrent(aboutCanvas);
        aboutCanvas.start();

    }
}
