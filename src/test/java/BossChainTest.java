import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the boss fight rests on, on level 3, whose boss chains kinds 3 and 4. */
public class BossChainTest {
	@Test
	public void aSegmentEndsBelowZeroAndTheNextKindTakesOverWhereItFell() throws Exception {
		Phone.startLevel(3);
		Phone.set("energy", Integer.valueOf(1000));
		Phone.skipWaves();
		Enemy first = onStation();
		assertEquals(3, first.kind);

		// damage counts only on station; hp 0 still stands, below zero the segment ends
		int score = Phone.num("score");
		Enemy.applyDamage(first, first.hp);
		Thread.sleep(300);
		assertEquals(0, first.hp);
		assertTrue(first.alive);
		assertEquals(score, Phone.num("score"));
		Enemy.applyDamage(first, 1);
		Phone.await("the segment's end", () -> !first.alive, 2000);
		assertEquals(score + first.scoreValue, Phone.num("score"));

		// after its explosion kind 4 takes over at the same place
		Phone.await("the next kind", () -> Phone.boss() != first, 10000);
		Enemy second = (Enemy) Phone.boss();
		assertEquals(4, second.kind);
		assertTrue(second.alive);
		assertEquals(first.x, second.x);
		assertTrue(Phone.flag("bossMode"));
		Enemy.applyDamage(second, 10);
		assertEquals("no damage while it comes on station", 1500 + 1000 * 4, second.hp);

		// the last kind's defeat ends the level
		assertSame(second, onStation());
		Enemy.applyDamage(second, second.hp + 1);
		Phone.await("the level's exit", () -> Phone.flag("levelCleared"), 3000);
		assertTrue(!Phone.flag("bossMode"));
		Phone.await("the next level", () -> Phone.num("level") == 4, 15000);
	}

	/** Waits for the boss to come on station, and stops the ship's guns so only the test hurts it. */
	private static Enemy onStation() throws Exception {
		Phone.await("the boss on station", () -> Phone.flag("bossMode") && ((Enemy) Phone.boss()).state == 1, 15000);
		Phone.set("powerLevel", Integer.valueOf(0));
		Thread.sleep(1200);
		return (Enemy) Phone.boss();
	}
}
