/*
 * Raises the shield with key 53 and checks that five shots aimed at the ship leave energy
 * unchanged. It then back-dates shieldStart so the shield ends, raises it with fire, and checks
 * that a press while it is up spends no charge. Last it fires up to ten shots until the shield
 * breaks, then raises it again; each raise uses one charge, going 3, 2, 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 9: 5 or fire raises the shield for a limited time, spending a charge; it blocks hits until
 * ten break it.
 */
public class ShieldTest {
	@Test
	public void shieldBlocksHitsForALimitedTime() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Phone.press(53);
		assertTrue(shield());
		assertEquals(3, Phone.num("shieldCharges"));
		int energy = Phone.num("energy");
		for (int i = 0; i < 5; i++) {
			Phone.call("spawnEnemyShot", 0, Phone.num("playerX"), Phone.num("playerY"), 0, 0, 999);
			Thread.sleep(100);
		}
		assertEquals("hits are blocked", energy, Phone.num("energy"));

		// 17001 ms back puts the start just over 17 s ago.
		Phone.set("shieldStart", Long.valueOf(System.currentTimeMillis() - 17001));
		Phone.await("the shield's end", () -> !shield(), 1000);
		Phone.press(Phone.FIRE);
		assertTrue(shield());
		assertEquals(2, Phone.num("shieldCharges"));
		Phone.press(53);
		assertEquals("one at a time", 2, Phone.num("shieldCharges"));

		for (int i = 0; i < 10 && shield(); i++) {
			Phone.call("spawnEnemyShot", 0, Phone.num("playerX"), Phone.num("playerY"), 0, 0, 999);
			Thread.sleep(100);
		}
		assertTrue("ten hits break it", !shield());
		Phone.press(53);
		assertTrue("raised again", shield());
		assertEquals(1, Phone.num("shieldCharges"));
	}

	private static boolean shield() throws Exception {
		return ((boolean[]) Phone.get("shieldUp"))[0];
	}
}
