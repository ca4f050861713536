/*
 * Shows one ad from AdManager on a plain canvas and sends the user to its link when any key is
 * pressed. paint() asks the manager for the current ad on every repaint, sizes and draws it, then
 * draws a two-line prompt below. keyPressed opens the last painted ad and exits, while the Exit
 * and About commands call back into the midlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AdCanvas extends Canvas implements CommandListener {

    public IQHalloween midlet;
    public Command exitCommand;
    public Command aboutCommand;
    public int developerId;
    public int appId;
    public int fontHeight;
    private AdItem currentAd;
    private AdManager adManager;
    public static int screenWidth;

    public AdCanvas(IQHalloween midlet) {
        super();
        exitCommand = new Command("Exit", Command.EXIT, 3);
        aboutCommand = new Command("About", Command.ITEM, 2);
        developerId = 117095;
        appId = 17950;

        this.midlet = midlet;

        addCommand(exitCommand);
        addCommand(aboutCommand);
        setCommandListener(this);

        // The last argument is how many seconds each ad stays up before nextAd rotates to the next
        // one.
        adManager = new AdManager(midlet, developerId, appId, 60);
    }

    public final void keyPressed(int key) {
        System.out.println("CALLED");
        // currentAd is only set in paint(), so this opens whichever ad was drawn last.
        adManager.openAd(currentAd);
        midlet.exit();
    }

    public final void paint(Graphics g) {

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0, 0, 255);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

        g.setColor(103, 118, 150);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);

        fontHeight = font.getHeight();
        int y = 10;
        screenWidth = getWidth();


        currentAd = adManager.nextAd();
        currentAd.width = screenWidth - 20;
        currentAd.setAlign(0);
        currentAd.setBackground(0xD9F4FF);
        currentAd.draw( this, g, 12, y, true );

        // Moves down two font lines plus 2 pixels; e.g. fontHeight 14 puts the prompt at y = 10 +
        // 30 = 40.
        y += (2 * fontHeight + 2);

        g.drawString("Press any Key", screenWidth / 2, y, g.TOP | g.HCENTER);
        y += (fontHeight + 2);

        g.drawString("for more details", screenWidth / 2, y, g.TOP | g.HCENTER);

    }

    public final void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            midlet.exit();
        } else if (c == aboutCommand) {
            midlet.showAboutScreen();
        }
    }
}
