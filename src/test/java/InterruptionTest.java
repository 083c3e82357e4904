import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/** Job 21: while the canvas is hidden the game parks with the music stopped; a key brings it back. */
public class InterruptionTest {
	@Test
	public void hiddenGameParksAndAKeyResumesIt() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Player playTrack = (Player) Phone.get("gameMusic");
		Phone.display.setCurrent(new Form("call"));
		Phone.await("parked", () -> Phone.state() == -1, 2000);
		assertTrue(playTrack.getState() != Player.STARTED);
		int scroll = Phone.num("animTick");
		Phone.display.setCurrent((GameCanvas) Phone.game);
		Thread.sleep(300);
		assertEquals(-1, Phone.state());
		assertEquals(scroll, Phone.num("animTick"));
		Phone.wake();
		assertEquals(3, Phone.state());
		assertEquals(Player.STARTED, playTrack.getState());
	}
}
