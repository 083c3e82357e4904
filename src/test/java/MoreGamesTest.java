/*
 * Opens the main menu's entry 5 (state 16) twice. The right soft key goes back to the menu, and
 * the left soft key ends the MIDlet and asks for a link, which a message listener records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Job 19: more games goes back, or opens the game channel link and quits. */
public class MoreGamesTest {
	@Test
	public void moreGamesOpensTheLinkAndQuits() throws Exception {
		final StringBuffer asked = new StringBuffer();
		// Collects the text of every message the emulator shows; the link request arrives as one
		// of them.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				asked.append(text);
			}
		});
		Phone.menu();
		Phone.choose(5);
		assertEquals(16, Phone.state());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.menu();
		Phone.choose(5);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("the game's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Main), 3000);
		Phone.await("the link asked for", () -> asked.length() > 0, 2000);
		assertTrue(asked.toString(), asked.toString().endsWith("http://games.example/gamecms/go/jpgd"));
	}
}
