/*
 * Drives one level-one game through the Phone helper, reading and writing its fields by name and
 * calling its methods directly, then checks each result against the number a rule gives. quietRun
 * runs once before all tests and sets energy, speed and animation to fixed values with every enemy
 * slot emptied. Each test that calls game methods wraps that work in park and unpark, and unpark
 * fails the test unless play (state 3) resumes. All tests share the one running game, so each puts
 * back the fields it changed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, in a first-level run with its waves stopped. Most tests park the
 * game (hidden, state -1, where neither its loop nor its paint moves anything) while they call it.
 */
public class RulesTest {
	@BeforeClass
	public static void quietRun() throws Exception {
		Phone.startLevel(1, 1);
		Phone.pastTips();
		// The level-clear test sets these three again after its reload, so every test starts from
		// them.
		Phone.set("energy", Integer.valueOf(1000));
		Phone.set("baseSpeed", Integer.valueOf(0));
		Phone.set("animTick", Integer.valueOf(1));
		park();
		clearEnemies();
		unpark();
	}

	private static void park() throws Exception {
		Phone.call("hideNotify");
		// The pause lets a frame that is already running finish before the test writes fields.
		Thread.sleep(150);
	}

	private static void unpark() throws Exception {
		Phone.wake();
		assertEquals(3, Phone.state());
	}

	private static void clearEnemies() throws Exception {
		// Both arrays are filled over their whole length, so every slot is reset, not only the
		// ones a wave used.
		java.util.Arrays.fill((boolean[]) Phone.get("enemyActive"), false);
		java.util.Arrays.fill((int[]) Phone.get("enemyExplosion"), 99);
	}

	@Test
	public void topFiveTakesAScoreBelowItsEqualsAndSavesIt() throws Exception {
		park();
		int[] top = (int[]) Phone.get("topScores");
		// Writing into the array that get returns changes the game's own table, which is why top
		// is read again after each insert.
		System.arraycopy(new int[] { 500, 400, 300, 200, 100 }, 0, top, 0, 5);
		int saved = records();
		int[] scores = { 350, 500, 50 };
		// Trace: 350 goes in below 400 and 100 drops off. A 500 goes in below the existing 500 and
		// 200 drops off. 50 is below the last entry, 300, so the table stays the same.
		int[][] after = { { 500, 400, 350, 300, 200 }, { 500, 500, 400, 350, 300 }, { 500, 500, 400, 350, 300 } };
		// The record count grows by one for each score that enters the table and not at all for
		// 50.
		int[] records = { saved + 1, saved + 2, saved + 2 };
		for (int i = 0; i < scores.length; i++) {
			Phone.set("score", Integer.valueOf(scores[i]));
			Phone.call("insertScore");
			assertArrayEquals("after " + scores[i], after[i], top);
			assertEquals(records[i], records());
		}
		unpark();
	}

	@Test
	public void wavesSpawnTheirFormation() throws Exception {
		park();
		clearEnemies();
		Phone.call("spawnWave", Integer.valueOf(43));
		Phone.call("spawnWave", Integer.valueOf(10));
		Phone.call("spawnWave", Integer.valueOf(48));
		boolean[] active = (boolean[]) Phone.get("enemyActive");
		int[] type = (int[]) Phone.get("enemyType");
		int[] health = (int[]) Phone.get("enemyHealth");
		int[] drop = (int[]) Phone.get("enemyDrop");
		// Sized 60 so it can be indexed directly by type values up to 46.
		int[] count = new int[60];
		for (int i = 0; i < active.length; i++) {
			if (active[i]) {
				count[type[i]]++;
				// Expected health: type 10 gives 40, type 42 gives 10, type 46 gives 60, and any
				// other type gives 10.
				assertEquals(new int[] { 40, 10, 10, 60 }[type[i] == 10 ? 0 : type[i] - 40 == 2 ? 1 : type[i] == 46 ? 3 : 2],
						health[i]);
				assertEquals("only queued enemies drop an item", type[i] == 46 ? 3 : 99, drop[i]);
			}
		}
		assertEquals(8, count[42]);
		assertEquals(5, count[10]);
		assertEquals(1, count[46]);
		clearEnemies();
		unpark();
	}

	@Test
	public void hitBoxesAreHalfTheSizesPlusTheMargins() throws Exception {
		park();
		clearEnemies();
		Phone.set("weapon", Integer.valueOf(0));
		Phone.set("powerLevel", Integer.valueOf(1));
		Phone.call("spawnWave", Integer.valueOf(10));
		// Slot 15 is taken to hold one of wave 10's enemies.
		int slot = 15;
		int[] x = (int[]) Phone.get("enemyX");
		int[] y = (int[]) Phone.get("enemyY");
		// Reach is half the enemy's width plus a margin of 10, so an enemy 30 wide gives 25.
		int reach = ((int[]) Phone.get("enemyWidth"))[slot] / 2 + 10;
		int px = Phone.num("playerX");
		// A zero blink timer lets contact count; after one hit it reads 60.
		Phone.set("blinkTimer", Integer.valueOf(0));
		y[slot] = Phone.num("playerY");
		// One pixel past reach leaves energy at 1000.
		x[slot] = px + reach + 1;
		Phone.call("checkCollisions");
		assertEquals("just out of reach", 1000, Phone.num("energy"));
		x[slot] = px + reach;
		Phone.call("checkCollisions");
		assertEquals("contact costs energy", 999, Phone.num("energy"));
		assertEquals(60, Phone.num("blinkTimer"));

		// a shot meets an enemy within half its size plus the shot's half size
		Phone.call("spawnBullet", 2, 0, 0, x[slot] + 12 + 9, y[slot], 9, 13, 1, 0);
		Graphics g = Image.createImage(240, 320).getGraphics();
		int health = ((int[]) Phone.get("enemyHealth"))[slot];
		Phone.call("updateAndDrawBullets", g);
		// A hit takes 12 off the enemy's health.
		assertEquals(health - 12, ((int[]) Phone.get("enemyHealth"))[slot]);
		Phone.call("spawnBullet", 2, 0, 0, x[slot] + 12 + 10, y[slot], 9, 13, 1, 0);
		Phone.call("updateAndDrawBullets", g);
		assertEquals("a pixel further misses", health - 12, ((int[]) Phone.get("enemyHealth"))[slot]);
		// Shots still in flight would otherwise keep moving in later tests.
		java.util.Arrays.fill((boolean[]) Phone.get("bulletActive"), false);
		clearEnemies();
		unpark();
	}

	@Test
	public void pickUpsRaiseTheWeaponOrAddABombOrShieldCharge() throws Exception {
		park();
		Phone.set("powerUp", Integer.valueOf(0));
		Phone.set("powerLevel", Integer.valueOf(4));
		Phone.set("score", Integer.valueOf(0));
		Phone.call("applyUpgrade", Integer.valueOf(0));
		// Level 4 goes up to 5. A further weapon pick-up at level 5 gives 1000 points instead.
		assertEquals(5, Phone.num("powerLevel"));
		Phone.call("applyUpgrade", Integer.valueOf(0));
		assertEquals("past the top level, points", 1000, Phone.num("score"));
		assertEquals(5, Phone.num("powerLevel"));
		Phone.call("applyUpgrade", Integer.valueOf(1));
		assertEquals("the other weapon", 1, Phone.num("powerUp"));
		int bombs = Phone.num("bombs");
		Phone.call("applyUpgrade", Integer.valueOf(2));
		assertEquals(bombs + 1, Phone.num("bombs"));
		Phone.set("shieldCharges", Integer.valueOf(3));
		Phone.call("applyUpgrade", Integer.valueOf(3));
		Phone.call("applyUpgrade", Integer.valueOf(3));
		// Starting from 3, two shield pick-ups stop at 4.
		assertEquals("shield charges stop at four", 4, Phone.num("shieldCharges"));
		Phone.set("powerUp", Integer.valueOf(0));
		Phone.set("powerLevel", Integer.valueOf(1));
		unpark();
	}

	@Test
	public void volleysGrowWithThePowerLevel() throws Exception {
		// One row per weapon, one column per level; for example, weapon 1 at level 3 fires 5
		// shots.
		int[][] shots = { { 1, 2, 3, 4, 5 }, { 2, 3, 5, 5, 6 } };
		for (int weapon = 0; weapon < 2; weapon++) {
			for (int level = 1; level <= 5; level++) {
				Phone.set("weapon", Integer.valueOf(weapon));
				Phone.set("powerLevel", Integer.valueOf(level));
				// between two volleys the shots in flight are cleared, then the next is counted
				Phone.await("the gap between volleys", () -> Phone.num("fireCooldown") == 1, 1000);
				java.util.Arrays.fill((boolean[]) Phone.get("bulletActive"), false);
				// The test counts the volley at the moment fireCooldown reads 3.
				Phone.await("a volley", () -> Phone.num("fireCooldown") == 3, 1000);
				assertEquals("weapon " + weapon + " level " + level, shots[weapon][level - 1], Phone.count("bulletActive"));
			}
		}
		Phone.set("powerLevel", Integer.valueOf(1));
	}

	@Test
	public void clearingALevelUnlocksTheNextAndSavesIt() throws Exception {
		Phone.set("maxStage", Integer.valueOf(3));
		Phone.call("setState", Byte.valueOf((byte) 5));
		Phone.await("the next level loading", () -> Phone.state() == 7, 1000);
		assertEquals(2, Phone.num("level"));
		// Clearing level 1 while maxStage is already 3 moves on to level 2 but keeps 3.
		assertEquals("a replayed level unlocks nothing", 3, Phone.num("maxStage"));
		Phone.await("play", () -> Phone.state() == 3, 8000);
		Phone.set("maxStage", Integer.valueOf(2));
		Phone.call("setState", Byte.valueOf((byte) 5));
		Phone.await("the next level loading", () -> Phone.state() == 7, 1000);
		// From maxStage 2, clearing level 2 raises it to 3.
		assertEquals(3, Phone.num("maxStage"));
		RecordStore store = RecordStore.openRecordStore("ssdate", false);
		// Record 1 of the store starts with maxStage as a big-endian int.
		assertEquals(3, new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();
		Phone.await("play", () -> Phone.state() == 3, 8000);
		Phone.set("baseSpeed", Integer.valueOf(0));
		Phone.set("animTick", Integer.valueOf(1));
		Phone.set("energy", Integer.valueOf(1000));
	}

	private static int records() throws Exception {
		// Passing true creates the store if it is missing, so the count then starts at 0.
		RecordStore store = RecordStore.openRecordStore("baiChi999", true);
		int n = store.getNumRecords();
		store.closeRecordStore();
		return n;
	}
}
