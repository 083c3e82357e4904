import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: the story text scrolls up; a key jumps to its end, then weapon select. */
public class StoryTest {
	@Test
	public void storyScrollsAndAKeyJumpsToItsEnd() throws Exception {
		Phone.menu();
		Phone.choose(0);
		Phone.press(Phone.FIRE);
		assertEquals(13, Phone.state());
		int top = Phone.num("textY");
		Thread.sleep(600);
		assertTrue("the text moves up", Phone.num("textY") < top);
		assertEquals(13, Phone.state());
		Phone.press(Phone.FIRE);
		Phone.await("weapon select", () -> Phone.state() == 11, 1000);
	}
}
