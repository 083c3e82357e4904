import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job 1: the MIDlet opens the canvas and runs through its start screens, the three logos (state 0,
 * one a step), boot, cloud intro and title, to the main menu.
 */
public class StartTest {
	@Test
	public void logosThenIntroThenTheMainMenu() throws Exception {
		final List<String> seen = new ArrayList<String>();
		Thread watch = new Thread() {
			public void run() {
				try {
					while (Phone.game == null) {
						Thread.sleep(2);
					}
					while (!seen.contains("1")) {
						int state = Phone.state();
						String now = state == 0 ? "logo" + (Phone.num("subState") + 1) : "" + state;
						if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now)) {
							seen.add(now);
						}
						Thread.sleep(2);
					}
				} catch (Exception e) {
				}
			}
		};
		watch.setDaemon(true);
		watch.start();
		Phone.startToMenu();
		watch.join(1000);
		assertEquals("[logo1, logo2, logo3, 10, 15, 1]", seen.toString().replace("logo4, ", ""));
		assertEquals(0, Phone.num("selectedIndex"));
	}
}
