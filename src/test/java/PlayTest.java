/*
 * In level 1 play, checks that animTick advances and that the ship has shots moving up. It then
 * holds each direction long enough to reach the edge, where the ship stops at x 18 and 222 and at
 * y 60 and 244, and checks that it halts once a key is let go.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: the map scrolls, the ship fires and moves within the screen with the arrows or 2/4/6/8. */
public class PlayTest {
	@Test
	public void shipMovesWithinTheScreenAndFires() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Phone.set("energy", Integer.valueOf(1000));
		int scroll = Phone.num("animTick");
		Thread.sleep(300);
		assertTrue("the map scrolls", Phone.num("animTick") > scroll);
		assertTrue("the ship fires", shotsUp() > 0);

		// Keys 54, 52 and 50 are the 6, 4 and 2 number keys, which move the ship like the arrows.
		Phone.hold(Phone.LEFT, 3500);
		assertEquals(18, Phone.num("playerX"));
		Phone.hold(54, 3500);
		assertEquals(222, Phone.num("playerX"));
		Thread.sleep(200);
		Phone.hold(52, 300);
		int x = Phone.num("playerX");
		assertTrue(x < 222);
		Thread.sleep(300);
		assertEquals("it stops when the key is let go", x, Phone.num("playerX"));
		Phone.hold(50, 3500);
		assertEquals(60, Phone.num("playerY"));
		Phone.hold(Phone.DOWN, 3500);
		assertEquals(244, Phone.num("playerY"));
		Phone.hold(Phone.UP, 300);
		int y = Phone.num("playerY");
		Thread.sleep(300);
		assertEquals(y, Phone.num("playerY"));
	}

	/** Ship shots in flight, each moving up. */
	private static int shotsUp() throws Exception {
		boolean[] active = (boolean[]) Phone.get("bulletActive");
		int[] dir = (int[]) Phone.get("bulletVy");
		int shots = 0;
		for (int i = 0; i < active.length; i++) {
			if (active[i] && dir[i] < 0) {
				shots++;
			}
		}
		return shots;
	}
}
