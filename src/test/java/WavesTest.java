import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: the level's enemies come in and shoot; shots destroy them for score; hits cost energy and blink the ship. */
public class WavesTest {
	@Test
	public void enemiesComeShootAndAreShotDown() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Phone.await("bosses", () -> Phone.count("enemyActive") > 0, 5000);
		int[] y = ((int[]) Phone.get("enemyY")).clone();
		Thread.sleep(200);
		int[] later = (int[]) Phone.get("enemyY");
		boolean moved = false;
		for (int i = 0; i < y.length; i++) {
			moved |= later[i] != y[i];
		}
		assertTrue("they move", moved);
		Phone.await("an enemy shot", () -> Phone.count("enemyShotActive") > 0, 10000);
		Phone.await("an enemy shot down", () -> Phone.num("score") > 0, 15000);
		Phone.await("a hit on the ship", () -> Phone.num("energy") < 12, 20000);
		assertTrue("the ship blinks", Phone.num("blinkTimer") > 0);
	}
}
