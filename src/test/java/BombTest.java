/*
 * Starts level 1 with energy filled so the ship survives and waits for wave 40 to put at least
 * three enemies up. It then presses 0 (key code 48) and checks that a bomb is spent, the enemies
 * and their shots are gone, and the bomb's effect ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: 0 drops a bomb whose chain of explosions destroys the enemies in reach and clears their shots. */
public class BombTest {
	@Test
	public void bombDestroysTheEnemiesOnScreen() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Phone.set("energy", Integer.valueOf(1000));
		Phone.call("spawnWave", Integer.valueOf(40));
		Phone.await("the wave on screen", () -> Phone.count("enemyActive") >= 3, 2000);
		int score = Phone.num("score");
		Phone.press(48);
		assertEquals(3, Phone.num("bombs"));
		assertTrue(((boolean[]) Phone.get("specialActive"))[1]);
		Phone.await("the enemies destroyed", () -> Phone.count("enemyActive") == 0, 2000);
		// At least 30 points for each of the three or more enemies, so the score must rise by 90
		// or more.
		assertTrue("their score", Phone.num("score") >= score + 3 * 30);
		assertEquals("their shots are cleared", 0, Phone.count("enemyShotActive"));
		Phone.await("the bomb's end", () -> !((boolean[]) Phone.get("specialActive"))[1], 3000);
	}
}
