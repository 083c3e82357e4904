import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: a destroyed enemy drops an item that bounces; picking it up gives its effect and shows its banner. */
public class PickupTest {
	@Test
	public void droppedItemsBounceAndGiveTheirEffect() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Phone.set("energy", Integer.valueOf(1000));
		Phone.set("shieldCharges", Integer.valueOf(2));
		Phone.call("spawnWave", Integer.valueOf(48));
		int item = dropOf(3);
		int[] x = (int[]) Phone.get("itemX");
		int before = x[item];
		Thread.sleep(200);
		assertTrue("it bounces", x[item] != before);
		pickUp(item);
		assertEquals("a shield charge", 3, Phone.num("shieldCharges"));
		assertEquals("its banner shows", 1, ((int[]) Phone.get("bannerState"))[3]);

		Phone.call("queueEnemy", Integer.valueOf(46), Integer.valueOf(Phone.num("playerX")), Integer.valueOf(0),
				Integer.valueOf(0), Integer.valueOf(0));
		pickUp(dropOf(0));
		assertEquals("the weapon level rises", 2, Phone.num("powerLevel"));
	}

	/** Waits for the ship's guns to destroy the enemy and for its item to drop. */
	private static int dropOf(int kind) throws Exception {
		final int[] slot = { -1 };
		Phone.await("item " + kind + " dropped", () -> {
			boolean[] active = (boolean[]) Phone.get("itemActive");
			int[] kinds = (int[]) Phone.get("itemKind");
			for (int i = 0; i < active.length; i++) {
				if (active[i] && kinds[i] == kind) {
					slot[0] = i;
				}
			}
			return slot[0] >= 0;
		}, 10000);
		return slot[0];
	}

	/** Keeps the bouncing item on the ship until the ship takes it (not while a banner shows). */
	private static void pickUp(int item) throws Exception {
		Phone.await("the item taken", () -> {
			((int[]) Phone.get("itemX"))[item] = Phone.num("playerX");
			((int[]) Phone.get("itemY"))[item] = Phone.num("playerY");
			return !((boolean[]) Phone.get("itemActive"))[item];
		}, 4000);
	}
}
