import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 1: the MIDlet opens the canvas and runs through its start screens to the main menu. */
public class StartTest {
	@Test
	public void startScreensLeadToTheMainMenu() throws Exception {
		final List<Integer> seen = new ArrayList<Integer>();
		Thread watch = new Thread() {
			public void run() {
				try {
					while (Phone.game == null) {
						Thread.sleep(5);
					}
					while (seen.size() < 4) {
						int state = Phone.state();
						if (seen.isEmpty() || seen.get(seen.size() - 1) != state) {
							seen.add(state);
						}
						Thread.sleep(5);
					}
				} catch (Exception e) {
				}
			}
		};
		watch.setDaemon(true);
		watch.start();
		Phone.startToMenu();
		watch.join(1000);
		assertEquals("[10, 15, 1]", seen.subList(0, 3).toString());
		assertEquals(0, Phone.num("selectedIndex"));
	}
}
