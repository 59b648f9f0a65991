import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen with two-phase animation.
 * Shows logo for 3 seconds, then front image for 3 seconds, then goes to menu.
 */
final class SplashCanvas extends Canvas implements Runnable {
    
    private CleverDog game;
    private boolean logoShown;
	/**
	 * The thread is created once, and showNotify starts it only while started is false.
	 */
	private Thread thread = new Thread(this);
	private boolean started = false;

    public SplashCanvas(CleverDog midlet) {
    	setFullScreenMode(true);
		game = midlet;
	}
	
	/**
	 * started is set before the thread starts, so a second showNotify never starts it again.
	 */
	public final void showNotify() { 
		if (!started) {
			started = true;
			thread.start();
		}
	}
	
	public final void hideNotify() {
		return; 
	}
	
	public final void run() {
		started = true;
		//first screen: show logo for 3 secs
		try {
			// Phase one shows the logo; after three seconds the front image is drawn, and three
			// seconds later the main menu opens.
			Thread.sleep (3*1000);
		} catch (InterruptedException e) {}
		logoShown = true;
		repaint();
		//second screen: front image for another 3 secs
		try {	
			Thread.sleep (3*1000);
		} catch (InterruptedException e) {}
		
		game.showMainMenu();
	}
	
	public final void paint(Graphics g) {
		CleverDog.warmUp();
		try {
			if (logoShown) {
				// Images load from resources on every repaint; if loading fails, a text line is
				// shown instead.
				g.drawImage(Image.createImage("/front.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			else {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
				
				g.drawImage(Image.createImage("/M4masti40.png"),getWidth() / 2, getHeight() / 2, Graphics.VCENTER
						| Graphics.HCENTER);
			}
		} catch (IOException e) {
			g.drawString("This is splash Screen", 0, getHeight()/2, Graphics.TOP | Graphics.LEFT);
		}
	}
}
