import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 20: exit asks first; no returns to the menu, yes shows the farewell and ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitAsksThenSaysFarewellAndEnds() throws Exception {
		Phone.menu();
		Phone.choose(6);
		assertEquals(16, Phone.state());
		Phone.press(Phone.LEFT_SOFT);
		Phone.menu();
		Phone.choose(6);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(17, Phone.state());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the game's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Main), 3000);
		assertFalse(Phone.flag("running"));
	}
}
