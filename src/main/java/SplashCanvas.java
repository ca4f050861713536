/*
 * Plays the intro animation, then hands control to the ad screen. playSplash draws nine slice
 * images 100 ms apart while a sound player prepares. It then loads four frames and loops them back
 * and forth, restarting the sound each time frame 0 is drawn. A key press ends the loop, after
 * which the sound stops and showMainForm is called.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashCanvas extends GameCanvas {
    private boolean running;
    private IQHalloween midlet;
    private Display display;
    private Graphics g;
    public int height;
    public int width;

    public SplashCanvas(IQHalloween m, Display d) {
        super(false);
        midlet = m;
        display = d;
        g = getGraphics();
    }

    /**
     * Clears the flag checked by the loop in playSplash, which also polls getKeyStates for the
     * same purpose.
     */
    public final void keyPressed(int keyCode) {
        System.out.println("Key pressed");
        running = false;
    }

    public final void playSplash() {

        display.setCurrent(this);

        setFullScreenMode(true);
        g = getGraphics();
        height = getHeight();
        width = getWidth();
        g.setColor(0x00);
        g.fillRect(0, 0, width, height);

        Image slice[] = new Image[9];

        SoundPlayer sp = new SoundPlayer();
        sp.play();


          for (int i = 1; i <= 9; i++) {
                String fileName = "/slice";
                try {
                    fileName += i;
                    fileName += ".png";
                    // Files run from /slice1.png to /slice9.png; a failing one is logged and
                    // skipped while the rest are still drawn.
                    slice[i-1] = Image.createImage(fileName);
                    g.drawImage(slice[i - 1], width/2, height/2, g.HCENTER | g.VCENTER);
                    flushGraphics();
                    Thread.sleep(100);
                    } catch (Exception e) {
                        System.out.println("Eroare:" + e);
                    }
         }

        Image crow[] = new Image[4];

        for (int k = 1; k <= 4; k++) {
              String fileName2 = "/d";
              try {
                fileName2 += k;
                fileName2 += ".jpg";
                crow[k-1] = Image.createImage(fileName2);
                } catch (Exception e) {
                    System.out.println("Eroare:" + e);}
        }


        int i=0;int k=1;

        running = true;
        while (running) {
                    if (i==0)
                            sp.startPlaying();
                    g.drawImage(crow[i], width/2, height/2, g.HCENTER | g.VCENTER);
                    flushGraphics();
                    // k flips sign at either end and i steps back inside, so frames run
                    // 0,1,2,3,3,2,1,0,0,1 and so on, drawing each end frame twice in a row.
                    i=i+k;
                    if(i==4 || i==-1){
                        k=-k;
                        i+=k;
                    }
                    try {
                        if (getKeyStates() != 0) {
                            running = false;
                        }
                        Thread.sleep(50);
                    } catch (Exception e) {
                        System.out.println("Canvas " + e);
                    }
        }
            sp.stopPlaying();
            midlet.showMainForm();
    }
}
