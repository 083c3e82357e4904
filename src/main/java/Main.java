import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it opens one GameCanvas and ends when the canvas asks it to (destroyApp).
 */
public class Main extends MIDlet {
	private GameCanvas canvas;

	protected void startApp() {
		// startApp runs again after a pause; the canvas and its game thread are made once.
		if (canvas == null) {
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
