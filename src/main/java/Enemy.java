import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A level's boss. GameCanvas makes one per kind in bossKinds[level - 1]; the first is its boss,
 * switched alive once the waves are over, and each later kind takes over where the last one fell.
 * Kinds 1 to 4 differ in size, path and how many attacks they use.
 */
public final class Enemy {
	private final GameCanvas canvas;
	boolean alive;
	/** The centre, in pixels. */
	int x;
	int y;
	int kind;
	int hp;
	int scoreValue;
	/**
	 * Points on the body relative to the centre: rows 0-3 the mounts that type-39 slots follow,
	 * rows 4-6 the three muzzles, row 7 the charge point. GameCanvas holds a charging type-4 shot at
	 * y + partOffsets[7][1] + yOffsets[0] + 84, so row 7 takes the 84 off.
	 */
	int[][] partOffsets;
	/** [0] is the body's hover offset, added to y where it is drawn. */
	int[] yOffsets;
	/** [0] holds the body's two frames; GameCanvas releases the rows with the level's images. */
	Image[][] images;
	/** 0 entering, 1 fighting, 2 exploding. */
	int state;
	/** While fighting, the attack in use; while exploding, the explosion's step. */
	int mode;

	Enemy(GameCanvas canvas, int kind) {
		this.canvas = canvas;
		this.kind = kind;
		hp = 1500 + 1000 * kind;
		scoreValue = 5000 * kind;
		images = new Image[1][2];
		for (int i = 0; i < 2; i++) {
			images[0][i] = GameCanvas.getImage(canvas, null, "/boss" + kind + "_" + i + ".png");
		}
		int halfW = images[0][0].getWidth() >> 1;
		int halfH = images[0][0].getHeight() >> 1;
		partOffsets = new int[][] { { -halfW >> 1, 0 }, { -halfW >> 2, halfH >> 1 }, { halfW >> 2, halfH >> 1 },
				{ halfW >> 1, 0 }, { -halfW >> 1, halfH }, { 0, halfH }, { halfW >> 1, halfH }, { 0, halfH + 12 - 84 } };
		yOffsets = new int[1];
		x = GameCanvas.getScreenWidth() >> 1;
		y = -halfH;
	}

	/** Where the boss comes to rest: its top edge 30 px below the screen's. */
	private static int restY(Enemy boss) {
		return (boss.images[0][0].getHeight() >> 1) + 30;
	}

	private static int step(int from, int to, int most) {
		return from + Math.max(-most, Math.min(most, to - from));
	}

	/** Enters from above, then keeps to its kind's path about the upper screen. */
	static void updateMovement(Enemy boss) {
		int frame = GameCanvas.getFrame(boss.canvas);
		byte[] cos = GameCanvas.getCosTable(boss.canvas);
		byte[] sin = GameCanvas.getSinTable(boss.canvas);
		boss.yOffsets[0] = sin[(frame >> 2) & 31] / 4;
		int centre = GameCanvas.getScreenWidth() >> 1;
		int rest = restY(boss);
		if (boss.state == 0) {
			boss.y = step(boss.y, rest, 2);
			if (boss.y == rest) {
				// On station: the map slows for the fight.
				boss.state = 1;
				boss.mode = 0;
				GameCanvas.setScrollSpeedFor(boss.canvas, 1);
			}
			return;
		}
		if (boss.state != 1) {
			return;
		}
		int targetX = centre;
		int targetY = rest;
		switch (boss.kind) {
		case 1:
			targetX = centre + cos[(frame >> 3) & 31] * 3;
			break;
		case 2:
			targetX = centre + cos[(frame >> 3) & 31] * 3;
			targetY = rest - sin[(frame >> 2) & 31] * 2;
			break;
		case 3:
			targetX = GameCanvas.getPlayerX(boss.canvas);
			break;
		default:
			targetX = centre + cos[(frame >> 3) & 31] * 4;
			targetY = rest - sin[(frame >> 2) & 31] * 3;
			break;
		}
		boss.x = step(boss.x, targetX, 2);
		boss.y = step(boss.y, targetY, 2);
	}

	/** While fighting, changes attack every 120 frames and fires it. Kind k uses attacks 0 to k. */
	static void updateState(Enemy boss) {
		if (boss.state != 1) {
			return;
		}
		GameCanvas canvas = boss.canvas;
		int frame = GameCanvas.getFrame(canvas);
		boss.mode = frame / 120 % (boss.kind + 1);
		int tick = frame % 120;
		int[][] p = boss.partOffsets;
		int px = GameCanvas.getPlayerX(canvas);
		int py = GameCanvas.getPlayerY(canvas);
		switch (boss.mode) {
		case 0:
			// aimed pairs from the outer muzzles
			if (tick % 20 == 0) {
				for (int row = 4; row <= 6; row += 2) {
					int sx = boss.x + p[row][0];
					int sy = boss.y + p[row][1];
					int[] v = GameCanvas.setAimVelocity(canvas, GameCanvas.computeVelocity(sx, sy, px, py, 4));
					GameCanvas.spawnEnemyShotFor(canvas, 0, sx, sy, v[0] * 3, v[1] * 3, 999);
				}
			}
			break;
		case 1:
			// a fan from the middle muzzle, straight shots from the outer ones
			if (tick % 15 == 0) {
				for (int vx = -20; vx <= 20; vx += 10) {
					GameCanvas.spawnEnemyShotFor(canvas, 1, boss.x + p[5][0], boss.y + p[5][1], vx, 25, 999);
				}
				GameCanvas.spawnEnemyShotFor(canvas, 2, boss.x + p[4][0], boss.y + p[4][1], 0, 30, 999);
				GameCanvas.spawnEnemyShotFor(canvas, 2, boss.x + p[6][0], boss.y + p[6][1], 0, 30, 999);
			}
			break;
		case 2:
			// a slow shell that bursts into a ring
			if (tick % 30 == 0) {
				GameCanvas.spawnEnemyShotFor(canvas, 3, boss.x + p[5][0], boss.y + p[5][1], 0, 20, 999);
			}
			break;
		case 3:
			// a charge held under the boss, then let go at where the ship was
			if (tick % 60 == 0) {
				int sy = boss.y + p[7][1] + boss.yOffsets[0] + 84;
				int[] v = GameCanvas.setAimVelocity(canvas, GameCanvas.computeVelocity(boss.x, sy, px, py, 4));
				GameCanvas.spawnEnemyShotFor(canvas, 4, boss.x, sy, v[0] * 2, v[1] * 2, 999);
			}
			break;
		default:
			// a turning spiral from the centre
			if (tick % 3 == 0) {
				int k = frame / 3 & 31;
				byte[] cos = GameCanvas.getCosTable(canvas);
				byte[] sin = GameCanvas.getSinTable(canvas);
				GameCanvas.spawnEnemyShotFor(canvas, 0, boss.x, boss.y, cos[k] * 3, sin[k] * 3, 999);
			}
			break;
		}
	}

	static void drawAlive(Enemy boss, Graphics g) {
		int frame = GameCanvas.getFrame(boss.canvas);
		g.drawImage(boss.images[0][(frame >> 2) & 1], boss.x, boss.y + boss.yOffsets[0], Graphics.VCENTER | Graphics.HCENTER);
		// the muzzle glows while a charge is held
		if (boss.state == 1 && boss.mode == 3 && frame % 60 < 26) {
			GameCanvas.drawFireFor(boss.canvas, g, frame, boss.x, boss.y + boss.partOffsets[7][1] + boss.yOffsets[0] + 84);
		}
	}

	/** Plays the explosion, one step a call; true once it is over. */
	static boolean drawDefeated(Enemy boss, Graphics g) {
		if (boss.state != 2) {
			boss.state = 2;
			boss.mode = 0;
		}
		if (boss.mode >= 48) {
			return true;
		}
		Random random = GameCanvas.getRandom(boss.canvas);
		if (boss.mode < 36) {
			g.drawImage(boss.images[0][0], boss.x + random.nextInt() % 3, boss.y + boss.yOffsets[0], Graphics.VCENTER | Graphics.HCENTER);
		}
		// three blasts at a time, each at one of the body's points
		for (int i = 0; i < 3; i++) {
			int[] at = boss.partOffsets[(boss.mode / 6 + i * 3) % 7];
			GameCanvas.drawExplosionFor(boss.canvas, g, (boss.mode + i * 6) % 18, boss.x + at[0], boss.y + at[1] - (i << 3));
		}
		boss.mode++;
		return false;
	}

	/** Damage counts only once the boss is on station. */
	static void applyDamage(Enemy boss, int damage) {
		if (boss.state == 1) {
			boss.hp -= damage;
		}
	}
}
