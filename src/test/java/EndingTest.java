/*
 * Plays level 4, whose boss chain runs kinds 1 to 4, and finishes each kind once it is on station.
 * It then steps through the ending text (state 13) and the win screen (state 6) into a new round,
 * which opens with level 1's story and then weapon select.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12 after level 4: the boss chain's end brings the ending text, the win screen, then a new round. */
public class EndingTest {
	@Test
	public void lastLevelEndsWithTheStoryAndTheWinScreen() throws Exception {
		Phone.startLevel(4);
		Phone.set("energy", Integer.valueOf(1000));
		Phone.skipWaves();
		for (int kind = 1; kind <= 4; kind++) {
			final int next = kind;
			Phone.await("boss " + kind, () -> ((Enemy) Phone.boss()).kind == next && ((Enemy) Phone.boss()).state == 1, 20000);
			Enemy boss = (Enemy) Phone.boss();
			// One more than its hp, since a segment ends only once hp falls below zero.
			Enemy.applyDamage(boss, boss.hp + 1);
		}
		Phone.await("the ending text", () -> Phone.state() == 13, 20000);
		assertTrue(Phone.flag("endingText"));
		assertTrue(((int[]) Phone.get("topScores"))[0] >= 5000 * (1 + 2 + 3 + 4));
		Phone.press(Phone.FIRE);
		Phone.await("the win screen", () -> Phone.state() == 6, 2000);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals("a new round opens with the story", 13, Phone.state());
		assertEquals(1, Phone.num("level"));
		Phone.press(Phone.FIRE);
		Phone.await("weapon select", () -> Phone.state() == 11, 2000);
	}
}
