/*
 * Runs level 1 out of energy twice. After the first game over, the left soft key puts the ship
 * back in play on level 1 with 12 energy, and the score is kept as the best. After the second, the
 * right soft key goes to the main menu, and both scores must be in the baiChi999 record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 14: out of energy the game is over; left soft continues the level refilled, right soft goes to the menu; the score is kept. */
public class GameOverTest {
	@Test
	public void gameOverContinuesOrQuitsAndKeepsTheScore() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Phone.set("score", Integer.valueOf(4321));
		die();
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("the level again", () -> Phone.state() == 3, 8000);
		assertEquals(1, Phone.num("level"));
		assertEquals(12, Phone.num("energy"));
		assertTrue(Phone.flag("shipAlive"));
		int kept = ((int[]) Phone.get("topScores"))[0];
		assertTrue(kept >= 4321);

		die();
		int last = Phone.num("score");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.menu();
		assertEquals(last, ((int[]) Phone.get("topScores"))[0]);
		assertTrue(saved().contains("," + kept + ","));
		assertTrue(saved().contains("," + last + ","));
	}

	private static void die() throws Exception {
		Phone.set("energy", Integer.valueOf(1));
		// The game over screen counts as shown once energy is at or below zero and gameOverTimer
		// reaches 18; state is still 3 then.
		Phone.await("the game over screen", () -> Phone.num("energy") <= 0 && Phone.num("gameOverTimer") >= 18, 30000);
		assertEquals(3, Phone.state());
	}

	private static String saved() throws Exception {
		RecordStore store = RecordStore.openRecordStore("baiChi999", false);
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		// Each record holds a score as text; wrapping each one in commas lets contains match a
		// whole score and not part of one.
		StringBuffer scores = new StringBuffer(",");
		while (records.hasNextElement()) {
			scores.append(new String(records.nextRecord())).append(',');
		}
		store.closeRecordStore();
		return scores.toString();
	}
}
