/*
 * Plays level 1 through to its boss, kind 1, and checks that the boss shoots once on station and
 * that bombs with refilled energy bring it down. It then checks that at least kind 1's 5000 points
 * are given and level 2 comes into play. Finally it checks that the unlock is held in maxStage and
 * saved as an int in the first record of the ssdate store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 11 and 12: the boss comes after the waves, is bombed and shot down, and the level ends. */
public class BossTest {
	@Test
	public void bossDefeatClearsTheLevelAndSavesTheUnlock() throws Exception {
		Phone.startLevel(1);
		Phone.pastTips();
		Phone.skipWaves();
		Phone.await("the boss on station", () -> Phone.flag("bossMode") && ((Enemy) Phone.boss()).state == 1, 15000);
		Enemy boss = (Enemy) Phone.boss();
		assertEquals(1, boss.kind);
		assertTrue("the boss shoots", countShots() > 0);
		Phone.set("energy", Integer.valueOf(1000));
		// Bombs only when none is active (specialActive slot 1), so a new one goes off each time
		// the last ends.
		Phone.await("the boss destroyed", () -> {
			if (!((boolean[]) Phone.get("specialActive"))[1]) {
				Phone.press(48);
			}
			return !boss.alive;
		}, 30000);
		assertTrue("its score is given", Phone.num("score") >= 5000);
		Phone.await("the next level in play", () -> Phone.num("level") == 2 && Phone.state() == 3, 20000);
		assertEquals(2, Phone.num("maxStage"));
		RecordStore store = RecordStore.openRecordStore("ssdate", false);
		assertEquals(2, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();
	}

	private static int countShots() throws Exception {
		int shots = 0;
		for (int i = 0; i < 60; i++) {
			shots += Phone.count("enemyShotActive");
			Thread.sleep(50);
		}
		return shots;
	}
}
