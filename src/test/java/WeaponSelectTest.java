/*
 * Goes from the menu through the story to weapon select and switches the weapon with RIGHT, 4 and
 * 6. It then sets score, bombs and shields to values other than a fresh run's before confirming.
 * After load (state 7) and play (state 3), every reset value shows: score 0, energy 12, four
 * shields and bombs, and the chosen weapon kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: left/right switch the weapon; confirm resets the run and loads it into play. */
public class WeaponSelectTest {
	@Test
	public void weaponChoiceStartsAFreshRun() throws Exception {
		Phone.menu();
		Phone.choose(0);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.await("weapon select", () -> Phone.state() == 11, 2000);
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.num("weapon"));
		// Key codes 52 and 54 are the number keys 4 and 6.
		Phone.press(52);
		assertEquals(0, Phone.num("weapon"));
		Phone.press(54);
		assertEquals(1, Phone.num("weapon"));
		Phone.set("score", Integer.valueOf(123));
		Phone.set("bombs", Integer.valueOf(0));
		Phone.set("shieldCharges", Integer.valueOf(0));
		Phone.press(Phone.FIRE);
		assertEquals(7, Phone.state());
		Phone.await("play", () -> Phone.state() == 3, 5000);
		assertEquals(0, Phone.num("score"));
		assertEquals(12, Phone.num("energy"));
		assertEquals(4, Phone.num("shieldCharges"));
		assertEquals(4, Phone.num("bombs"));
		assertEquals(1, Phone.num("weapon"));
		assertTrue(Phone.flag("shipAlive"));
	}
}
