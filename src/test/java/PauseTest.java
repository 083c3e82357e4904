/*
 * Walks the pause menu from level 1 play. Opening it (state 8) starts the menu track and freezes
 * animTick, help (state 4) returns to it, and the sound entry toggles soundOn and the menu track.
 * Resume brings play and its track back, and the last entry asks for a yes (state 18) before
 * leaving for the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 18 (and 16 in a run): the pause menu holds play; resume, help, sound, and back to the menu after a yes. */
public class PauseTest {
	@Test
	public void pauseMenuHoldsPlayAndLeadsOn() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Player menuTrack = (Player) Phone.get("menuMusic");
		Player playTrack = (Player) Phone.get("gameMusic");
		assertEquals(Player.STARTED, playTrack.getState());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(8, Phone.state());
		assertEquals(Player.STARTED, menuTrack.getState());
		int scroll = Phone.num("animTick");
		Thread.sleep(300);
		assertEquals("play is held", scroll, Phone.num("animTick"));

		// Down then fire opens the second entry, help.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(4, Phone.state());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals("help goes back to the pause menu", 8, Phone.state());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertFalse(Phone.flag("soundOn"));
		assertTrue(menuTrack.getState() != Player.STARTED);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.flag("soundOn"));
		// Two ups from the sound entry reach resume at the top.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(3, Phone.state());
		assertEquals(Player.STARTED, playTrack.getState());

		Phone.press(Phone.LEFT_SOFT);
		// Up from the first entry wraps to the last, which asks to quit.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(18, Phone.state());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals("no stays", 8, Phone.state());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT_SOFT);
		Phone.menu();
		assertFalse(Phone.flag("inGame"));
	}
}
