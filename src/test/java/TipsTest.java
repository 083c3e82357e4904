import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13: the first level stops on its two tips, each confirmed, then play goes on. */
public class TipsTest {
	@Test
	public void firstLevelShowsTwoTipsThenResumes() throws Exception {
		Phone.startLevel(1);
		Phone.await("the first tip", () -> Phone.state() == 14, 5000);
		assertEquals(1, Phone.num("tipPage"));
		int frame = Phone.num("animTick");
		Thread.sleep(300);
		assertEquals("play is held", frame, Phone.num("animTick"));
		Phone.press(Phone.FIRE);
		assertEquals(14, Phone.state());
		assertEquals(2, Phone.num("tipPage"));
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("play again", () -> Phone.state() == 3, 1000);
		Thread.sleep(500);
		assertEquals("the tips come once a run", 3, Phone.state());
	}
}
