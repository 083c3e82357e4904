import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The main menu and the screens that open from it and come back: jobs 2, 15, 16 and 17. */
public class MenuTest {
	/** Job 2: up/down and 2/8 wrap over the seven entries; fire or the left soft key opens one. */
	@Test
	public void menuWrapsOverSevenEntriesAndOpensThem() throws Exception {
		Phone.menu();
		while (Phone.num("selectedIndex") != 0) {
			Phone.press(Phone.DOWN);
		}
		int[] keys = { Phone.UP, 56, 56, 50, Phone.DOWN };
		int[] cursor = { 6, 0, 1, 0, 1 };
		for (int i = 0; i < keys.length; i++) {
			Phone.press(keys[i]);
			assertEquals(cursor[i], Phone.num("selectedIndex"));
		}
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(9, Phone.state());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.choose(0);
		assertEquals(19, Phone.state());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.state());
		Phone.press(Phone.FIRE);
		Phone.menu();
	}

	/** Job 15: the five best of the saved scores, highest first. */
	@Test
	public void highScoresShowTheFiveBestHighestFirst() throws Exception {
		Phone.menu();
		RecordStore store = RecordStore.openRecordStore("baiChi999", true);
		for (String score : new String[] { "900", "300", "700", "100", "500", "800" }) {
			store.addRecord(score.getBytes(), 0, score.length());
		}
		store.closeRecordStore();
		Phone.call("loadScores");
		Phone.choose(1);
		assertEquals(9, Phone.state());
		assertArrayEquals(new int[] { 900, 800, 700, 500, 300 }, (int[]) Phone.get("topScores"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.menu();
	}

	/** Job 16: help and about show wrapped text and go back to the menu. */
	@Test
	public void helpAndAboutShowWrappedTextAndGoBack() throws Exception {
		Phone.menu();
		Phone.choose(2);
		assertEquals(4, Phone.state());
		String[] help = (String[]) Phone.get("textLines");
		assertTrue(help.length > 4);
		javax.microedition.lcdui.Font font = (javax.microedition.lcdui.Font) Phone.get("font");
		for (String line : help) {
			assertTrue(line, font.stringWidth(line) < 240);
		}
		Phone.press(Phone.RIGHT_SOFT);
		Phone.menu();
		Phone.choose(3);
		assertEquals(2, Phone.state());
		assertTrue(((String[]) Phone.get("textLines"))[1].length() > 0);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.menu();
	}

	/** Job 17: the sound screen turns the music off and on, and the menu track follows. */
	@Test
	public void soundScreenTurnsTheMusicOffAndOn() throws Exception {
		Phone.menu();
		Player menuTrack = (Player) Phone.get("menuMusic");
		assertEquals(Player.STARTED, menuTrack.getState());
		Phone.choose(4);
		assertEquals(12, Phone.state());
		assertEquals("on is marked", 0, Phone.num("soundToggle"));
		Phone.press(Phone.DOWN);
		assertEquals(1, Phone.num("soundToggle"));
		assertTrue(menuTrack.getState() != Player.STARTED);
		Phone.press(54);
		assertEquals(0, Phone.num("soundToggle"));
		assertEquals(Player.STARTED, menuTrack.getState());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.menu();
	}
}
