import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: four levels, only the unlocked open; a later level opens with weapon select (the first with the story: StoryTest). */
public class LevelSelectTest {
	@Test
	public void onlyUnlockedLevelsOpen() throws Exception {
		Phone.menu();
		Phone.choose(0);
		assertEquals(19, Phone.state());
		assertEquals(1, Phone.num("maxStage"));
		assertEquals(4, ((String[]) Phone.get("levelNames")).length);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("level 2 is closed", 19, Phone.state());
		for (int i = 0; i < 4; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(3, Phone.num("levelCursor"));
		Phone.set("maxStage", Integer.valueOf(2));
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals("level 2 opens with weapon select", 11, Phone.state());
		assertEquals(2, Phone.num("level"));
	}
}
