import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Starts Main the way the README does with no window (MicroEmulator's Headless, the large
 * 240x320 device, record stores in memory), then presses keys and reads the running GameCanvas.
 * Each test class runs in a JVM of its own, so each gets a new phone.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static Object game;
	static DisplayAccess display;

	private Phone() {}

	static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml",
				"--appclassloader", "system", "Main" });
		for (int i = 0; i < 400 && game == null; i++) {
			MIDletAccess access = MIDletBridge.getMIDletAccess();
			if (access != null && access.getDisplayAccess() != null
					&& access.getDisplayAccess().getCurrent() instanceof GameCanvas) {
				display = access.getDisplayAccess();
				game = display.getCurrent();
			}
			Thread.sleep(25);
		}
		assertTrue("the MIDlet shows the game canvas", game != null);
	}

	/** Starts the game and goes past the title to the main menu, as a player does. */
	static void startToMenu() throws Exception {
		start();
		await("the title", () -> state() == 1 && num("introTick") > 2, 30000);
		press(FIRE);
		await("the main menu", () -> state() == 1 && num("subState") == 1, 3000);
	}

	/** The main menu: the game is started for the first test of a class, and is there after each. */
	static void menu() throws Exception {
		if (game == null) {
			startToMenu();
		}
		await("the main menu", () -> state() == 1 && num("subState") == 1, 3000);
	}

	/** Moves the main menu's cursor down to an entry and opens it. */
	static void choose(int entry) throws Exception {
		while (num("selectedIndex") != entry) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** From play: the pause menu's last entry, confirmed, back to the main menu. */
	static void quitToMenu() throws Exception {
		press(LEFT_SOFT);
		await("the pause menu", () -> state() == 8, 2000);
		press(UP);
		press(FIRE);
		await("the confirmation", () -> state() == 18, 2000);
		press(LEFT_SOFT);
		menu();
	}

	/** Goes past the two tips that stop the first level. */
	static void pastTips() throws Exception {
		await("the first tip", () -> state() == 14, 5000);
		press(FIRE);
		press(FIRE);
		await("play", () -> state() == 3, 2000);
	}

	/**
	 * From the main menu: level select, the level (opened first, where it is not yet), past the
	 * story and the weapon select (the first weapon, or the one given), into play.
	 */
	static void startLevel(int level) throws Exception {
		startLevel(level, 0);
	}

	static void startLevel(int level, int weapon) throws Exception {
		menu();
		if (num("maxStage") < level) {
			set("maxStage", Integer.valueOf(level));
		}
		press(FIRE);
		await("level select", () -> state() == 19, 2000);
		for (int i = 1; i < level; i++) {
			press(DOWN);
		}
		press(FIRE);
		await("weapon select", () -> {
			if (state() == 13) {
				press(FIRE);
			}
			return state() == 11;
		}, 10000);
		if (weapon == 1) {
			press(RIGHT);
		}
		press(FIRE);
		await("play", () -> state() == 3, 10000);
	}

	/** Ends the level's waves at once, so its boss comes next. */
	static void skipWaves() throws Exception {
		await("the wave list", () -> flag("waveLoaded"), 5000);
		set("waveIndex", Integer.valueOf(((int[]) get("waveList")).length));
	}

	static Object boss() throws Exception {
		return get("boss");
	}

	/**
	 * A key brings the parked game back; one pressed while the parked screen is painted is lost
	 * (that paint clears the key), so it is pressed again.
	 */
	static void wake() throws Exception {
		await("the game back", () -> {
			if (state() == -1) {
				press(FIRE);
			}
			return state() != -1;
		}, 2000);
	}

	/** A key held over two frames and let go, so the game loop sees it once. */
	static void press(int key) throws InterruptedException {
		display.keyPressed(key);
		Thread.sleep(140);
		display.keyReleased(key);
		Thread.sleep(70);
	}

	static void hold(int key, long ms) throws InterruptedException {
		display.keyPressed(key);
		Thread.sleep(ms);
		display.keyReleased(key);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(String what, Condition condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.holds()) {
			assertTrue("waited for " + what + "; state " + state(), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static int state() throws Exception {
		return num("state");
	}

	static Object get(String name) throws Exception {
		return field(name).get(game);
	}

	static int num(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	static boolean flag(String name) throws Exception {
		return ((Boolean) get(name)).booleanValue();
	}

	/** How many of a boolean[] field's slots are set: enemies, shots in flight. */
	static int count(String name) throws Exception {
		int n = 0;
		for (boolean flag : (boolean[]) get(name)) {
			n += flag ? 1 : 0;
		}
		return n;
	}

	static void set(String name, Object value) throws Exception {
		field(name).set(game, value);
	}

	static Object call(String name, Object... args) throws Exception {
		for (Method m : GameCanvas.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(game, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(String name) throws Exception {
		Field f = GameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
