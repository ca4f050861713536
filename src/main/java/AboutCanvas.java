/*
 * Shows a static About screen on a full-screen game canvas and goes back to the main form when any
 * key is pressed. start() launches a thread whose run loop redraws the text, polls key states and
 * sleeps 100 ms. A key press asks the midlet for the main form, clears the running flag so the
 * loop ends, and drops the held references.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public  final class AboutCanvas extends GameCanvas implements Runnable {
       
	private boolean running=false;
    
	private Graphics g;
    
	private static Font f;
    
	private int fontHeight;
    
	private int y;
	private static int width;
    
	private static int height;
    
	private static int centerx;
    
	private static int anchor;
    
	private IQHalloween midlet;
    
	private int keyStates;


	/**
	 * Passing true suppresses key events for game keys, so keys are read here by polling
	 * getKeyStates instead.
	 */
	public AboutCanvas(IQHalloween aMIDlet) {
            super(true);
        	midlet = aMIDlet;
        	g = this.getGraphics();
        	f = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_LARGE);
        	// Reading the states here clears any press latched before the screen appeared.
        	keyStates = getKeyStates();
	}

	/**
	 * start thread
	 */
	public final void start() {
        	running=true;
        	new Thread(this).start();
        	// The graphics context and size are read again after switching to full screen, so they
        	// match the enlarged canvas.
        	setFullScreenMode(true);
        	g = getGraphics();
        	fontHeight = f.getHeight();
        	width  = this.getWidth();
        	height = this.getHeight();
        	centerx=width/2;
        	anchor=Graphics.BASELINE | Graphics.HCENTER;
	}

	/**
	 * draw About screen.
	 */
	private void drawAbout(){

        	/* draw background */
        	g.setColor(0);
        	g.fillRect(0, 0, width, height);
        	g.setColor(0x00FFFF);

        	/* About screen */
        	g.setFont(f);
        	// Centres the block vertically and moves down one line because strings are anchored at
        	// their baseline; e.g. height 320 and fontHeight 20 give y = (320 - 120) / 2 + 20 =
        	// 120.
        	y = (height - fontHeight * 6)/2  + fontHeight;
        	g.drawString("IQ Halloween English",centerx,y,anchor);
        	y += fontHeight;
        	g.drawString("1.0",centerx,y,anchor);
        	y += fontHeight;

        	g.drawString("English",centerx,y,anchor);
        	y += fontHeight;
        	g.drawString("IQ-mobile",centerx,y,anchor);
        	y += fontHeight;
        	g.drawString("www.iq-mobile.com",centerx,y,anchor);
        	flushGraphics();
	}

	/**
	 * get input from keypad,if any is pressed show the main screen and release resources
	 */
	private void checkKeys(){
        	keyStates = getKeyStates();
        	// Any nonzero bit means a key went down since the last poll; clearing running ends
        	// run() after this pass.
        	if (keyStates != 0) {
                    midlet.showMainForm();
                    running=false;
                    releaseResources();
        	}
	}

	/**
	 * release resources.
	 */

	private void releaseResources(){
        	midlet = null;
        	g = null;
        	f = null;
	}

	/**
	 * Thread function.
	 */
	public final void run()
	{
        	while(running)
            {
                drawAbout();
                checkKeys();
                try
                {
                    Thread.sleep(100);
                }
                catch(InterruptedException ex) {ex.printStackTrace();}
            }
	}

}
