/*
 * Runs a vertical-scrolling shooter on a MIDP canvas. One thread loops in run(): it acts on the
 * last key according to the state byte, advances play in state 3, then repaints and sleeps to a 60
 * ms frame. paint() switches on the same byte, and some screens change state or load data from
 * inside paint. Entities live in fixed parallel arrays (100 bullets, 20 enemies, 100 enemy shots,
 * 10 items), each slot flagged active, with bullet and shot positions at ten times pixel scale.
 * Images load lazily through loadImage, in groups driven by loadData, and scores and unlocked
 * stages are kept in record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * State values used by run() and paint(): 0 splash logos, 10 boot, 15 intro, 1 title and main
 * menu, 19 stage select, 13 story text, 11 weapon choice, 7 loading, 3 play, 14 tip pages over
 * play, 8 pause over play, 18 return-to-menu confirm, 5 stage cleared, 6 win screen, 2 about, 4
 * help, 9 score table, 12 sound settings, 16 exit dialog, 17 promotion screen, and -1 for the
 * screen shown after the canvas was hidden. The static accessors at the end let Enemy and other
 * package classes reach this state.
 */
public final class GameCanvas extends Canvas implements Runnable {
	/**
	 * Small proportional font that wrapText measures lines with and the text screens draw with;
	 * lineHeight is taken from it in the constructor.
	 */
	private final Font font = Font.getFont(
		Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * The whole layout assumes 240 x 320. These fields are private and no code in the class
	 * assigns them after their initialisers, and the shieldX and shieldY initialisers below read
	 * them.
	 */
	private static short screenWidth = 240;
	private static short screenHeight = 320; // 屏幕的宽和高
	/**
	 * Current stage, 1 to 4 during play. bossKinds is indexed by level - 1, and the wave lists and
	 * stage images are chosen by it.
	 */
	private int level = 0;
	/**
	 * Music plays only while this is true; it starts false and is copied from GameSettings on the
	 * boot screen.
	 */
	private boolean soundOn = false;
	private Player menuMusic;
	private Player gameMusic;
	/**
	 * Record IDs of saved scores, rebuilt by loadScores and appended to by saveRecord.
	 */
	private Vector scoreRecordIds = new Vector();
	/**
	 * The five best scores, highest first.
	 */
	private int[] topScores = new int[5];
	private int score = 0;
	private Main midlet;
	private Thread gameThread;
	private Random random = new Random();
	private Enemy boss;
	private boolean inGame = false;
	/**
	 * Package-visible loop flag for run(). Clearing it ends the loop after the current frame, and
	 * run() then asks the MIDlet to destroy itself.
	 */
	boolean running = true;
	/**
	 * Paint counter, incremented once per paint; blink effects and two-image animations read frame
	 * % 4, % 8 or % 10.
	 */
	private int frame = 0;
	/**
	 * Frames left before a cleared stage exits; set to 100 when the last boss segment finishes.
	 */
	private int exitCountdown = 0;
	/**
	 * Current screen, as listed on the class. subState is a step counter inside one screen and is
	 * reset to 0 by setState.
	 */
	private byte state = 0;
	private byte previousState = 0;
	private byte subState = 0;
	/**
	 * Read in step with sinTable. updateEnemyShots takes every even index (17 of the 33 entries)
	 * and doubles each pair into the velocity of one burst fragment.
	 */
	private final byte[] cosTable = { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8,
			-9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10,
			10 };
	private final byte[] sinTable = { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9,
			-8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3,
			2, 0 };
	// 碰撞检测宽度
	private byte[] hitMargin = { 10, 13 };
	/**
	 * Cursor shared by the main menu (0 to lastMenuEntry) and the pause menu (0 to 3); the code
	 * that opens either menu sets it to 0.
	 */
	private int selectedIndex = 0;
	private int lastMenuEntry = 6;
	/**
	 * Title and menu art. Slots 0 to 6 come from /title_2.png to /title_8.png and slot 7 from
	 * /ui3.png, all loaded by loadData step 0 and cleared again when a stage is picked.
	 */
	private Image[] sprites = new Image[8];
	private Image background;
	private Image[] menuImages = new Image[4];
	private Image[] onOffImages = new Image[2];
	private Image gauzeImage;
	private Image[] bgUi = new Image[3];
	/**
	 * Sizes of the bgUi images, filled when the weapon-choice images load; only the first three
	 * entries are written.
	 */
	private int[] uiWidths = new int[6];
	private int[] uiHeights = new int[6];
	private Image mapImage;
	private Image[] playerImages = new Image[3];
	private Image[][] shotImages = new Image[7][2];
	private Image[] hitImages = new Image[5];
	private static Image[] bannerImages = new Image[1];
	private Image[] digitImages = new Image[2];
	private Image[] hudImages = new Image[4];
	private int specialFrame = 0;
	/**
	 * Timed special flags; index 1 is the bomb started by key 0. run() advances only the first set
	 * flag and ends specials 0, 1 and 2 at specialFrame 70, 20 and 40.
	 */
	private boolean[] specialActive = { false, false, false };
	private int shieldWidth = 39;
	private int shieldHeight = 56;
	/**
	 * Only entry 0 is raised by the shield key and tested by the collision code. While it is set
	 * the ship is hidden and cannot be hit, and the shield image is drawn in its place.
	 */
	private boolean[] shieldUp = { false, false, false };
	/**
	 * Hits a raised shield can take. Raising sets entry 0 to 10, and reaching 0 drops the part and
	 * marks it broken.
	 */
	private int[] shieldHitPoints = { 4, 4, 4 };
	/**
	 * Field initializers run in declaration order, so shieldWidth and the static screenWidth must
	 * already hold their values here: {39, 78, 39 + 120} = {39, 78, 159}. Later changes to either
	 * do not update this array.
	 */
	private int[] shieldX = { shieldWidth, shieldWidth << 1,
			shieldWidth + screenWidth / 2 };
	/**
	 * This array has four entries while the other shield arrays hold three.
	 */
	private int[] shieldY = { screenHeight, screenHeight, screenHeight,
			screenHeight };
	/**
	 * Per-part countdown during which a raised shield ignores hits; reset to 0 on raising and
	 * lowered by 4 each frame while positive.
	 */
	private int[] shieldCooldown = new int[3];
	/**
	 * 0 lets the shield be raised, raising makes it 1, and a break or timeout sets it back to 0.
	 * At 2, every shield hit test is skipped.
	 */
	private int shieldPhase;
	private int shieldSpeed = 5;
	private Image[] shieldImages = new Image[3];
	private Image[] bombImages = new Image[4];
	private boolean[] shieldBroken = { false, false, false, false };
	/**
	 * Ship centre in pixels; it is also the drawing anchor, used with VCENTER | HCENTER.
	 */
	private int playerX;
	private int playerY;
	private int shipSpeed = 5;
	private int weapon = 0;
	private boolean shipAlive = true;
	private int deathFrame = 0;
	private int entryTimer = 0;
	private int blinkTimer = 0;
	/**
	 * Ship energy. Each hit removes hitDamage; at 0 or below the game-over overlay appears and no
	 * respawn happens.
	 */
	private int energy;
	private int maxEnergy = 12;
	/**
	 * Counts remaining shield raises. Each raise spends one, item 3 gives one back up to 4, and
	 * the HUD draws 21 px of bar per charge.
	 */
	private int shieldCharges = 4; // 玩家当前血量
	private int bombs = 4;
	/**
	 * Set by a hit on the ship or on a raised shield. renderGame then plays the 15-frame hit
	 * animation at hitX, hitY and clears it; blinkTimer does not count down while it is set.
	 */
	private boolean hitShown;
	private int hitX;
	private int hitY;
	/**
	 * 0 for normal fire. Item kinds 0 and 1 store their kind here, and 1 is consumed on the next
	 * fire tick as an energy refill. It also picks the tint of the bomb flash.
	 */
	private int powerUp = 0;
	/**
	 * Volley pattern level, 1 to 5. It is raised by picking up an item whose kind equals powerUp
	 * and lowered by one per hit, down to 1.
	 */
	private int powerLevel = 1;
	/**
	 * Player bullet pool of 100 parallel slots. Positions are stored at ten times pixel scale and
	 * velocities are added in the same units, so vy -180 moves a bullet 18 px per frame.
	 */
	private boolean[] bulletActive = new boolean[100];
	private int[] bulletType = new int[100];
	private int[] bulletX = new int[100];
	private int[] bulletY = new int[100];
	private int[] bulletVx = new int[100];
	private int[] bulletVy = new int[100];
	private int[] bulletHalfW = new int[100];
	private int[] bulletHalfH = new int[100];
	private int[] bulletImage = new int[100];
	private int fireCooldown;
	private int[] bulletTransform = new int[100];
	/**
	 * Scroll counter shared by play and the story screen. The map offset is animTick / 2, waves
	 * advance each time it hits a multiple of 50, and drawScroll scrolls text by it.
	 */
	private int animTick;
	/**
	 * Added to animTick each frame and used in several enemy speeds; resetGame sets 2 and story
	 * loading sets 1.
	 */
	private int baseSpeed = 1;
	/**
	 * Direction flags set on key press in run() and cleared by keyReleased or resetKeys, so the
	 * ship keeps moving while a key is held.
	 */
	private boolean upHeld = false;
	private boolean downHeld = false;
	private boolean leftHeld = false;
	private boolean rightHeld = false;
	/**
	 * Six explosion frames shared by drawExplosion (three ticks each) and drawFire. The array is
	 * static, so every canvas instance shares the slots.
	 */
	private static Image[] bombEnemyImages = new Image[6];
	/**
	 * Enemy images indexed by enemy type and frame. spawnEnemyAt reads the size of [type][0], so
	 * that image must be loaded before the type spawns.
	 */
	private static Image[][] enemyImages = new Image[60][6];
	/**
	 * Enemy pool of 20 parallel slots in pixel coordinates. A slot can be reused once it is
	 * inactive and its enemyExplosion is 18 or more.
	 */
	private boolean[] enemyActive = new boolean[20];
	private int[] enemyType = new int[20];
	private int[] enemyX = new int[20];
	private int[] enemyY = new int[20];
	/**
	 * Per-type step counter driven by moveEnemies and read by fireShots; for several types the
	 * starting value also carries a speed or an entry side.
	 */
	private int[] enemySubtype = new int[20];
	private int[] enemyVx = new int[20];
	private int[] enemyVy = new int[20];
	private int[] enemyWidth = new int[20];
	private int[] enemyHeight = new int[20];
	private int[] enemyHealth = new int[20];
	private int[] enemyScore = new int[20];
	/**
	 * Item kind dropped when the enemy is destroyed; only values below 4 drop anything, and 99
	 * marks none.
	 */
	private int[] enemyDrop = new int[20];
	/**
	 * Explosion tick. 0 to 17 means the death animation is playing and values from 18 up free the
	 * slot; 99 is written where no explosion is pending.
	 */
	private int[] enemyExplosion = new int[20];
	/**
	 * Updates since spawn, counted by fireShots for the types that time their shots by age.
	 */
	private int[] enemyAge = new int[20];
	/**
	 * enemyHit marks an enemy damaged this frame and enemyFired an enemy that fired; drawing an
	 * active enemy clears both.
	 */
	private boolean[] enemyHit = new boolean[20];
	private boolean[] enemyFired = new boolean[20];
	private Image[][] enemyShotImages = new Image[5][2];
	/**
	 * Enemy shot pool of 100 slots at ten times pixel scale. enemyShotType indexes enemyShotImages
	 * and enemyShotBoxes, so it must be 0 to 4.
	 */
	private boolean[] enemyShotActive = new boolean[100];
	private int[] enemyShotType = new int[100];
	private int[] enemyShotX = new int[100];
	private int[] enemyShotY = new int[100];
	private int[] enemyShotVx = new int[100];
	private int[] enemyShotVy = new int[100];
	/**
	 * Counts down every frame from its spawn value: type 3 bursts when it goes negative, and type
	 * 4 stays pinned to the boss while it is above -26.
	 */
	private int[] enemyShotTimer = new int[100];
	/**
	 * Last result of computeVelocity used to aim shots; also reachable through setAimVelocity and
	 * getAimVelocity.
	 */
	private int[] aimVelocity = new int[2];
	private static Image[] itemImages = new Image[4];
	/**
	 * Item pool of 10 slots in pixel coordinates; itemTimer counts the frames an item bounces
	 * before it may leave the screen.
	 */
	private boolean[] itemActive = new boolean[10];
	private int[] itemKind = new int[10];
	private int[] itemX = new int[10];
	private int[] itemY = new int[10];
	private int[] itemVx = new int[10];
	private int[] itemVy = new int[10];
	private int[] itemTimer = new int[10];
	/**
	 * Group number passed to loadData while loading; it goes up by one each loading paint.
	 */
	private int loadGroup = 0;
	private Image logoImage = null;
	/**
	 * False until the first wave tick of a run loads waveList; a respawn clears it, so the list
	 * starts over.
	 */
	private boolean waveLoaded = false;
	private int[] waveList = null;
	private boolean bossMode = false;
	private int gameOverTimer = 0;
	private boolean levelCleared = false;
	/**
	 * State to return to from the -1 screen; -2 means none is waiting.
	 */
	private byte pendingState = -2;
	private byte bossIndex = 0;
	// 初始化游戏关卡层数
	private byte[][] bossKinds = { { 1 }, { 2 }, { 3, 4 }, { 1, 2, 3, 4 } };
	/**
	 * One Enemy per entry of bossKinds[level - 1]: one boss for stages 1 and 2, two for stage 3
	 * and four for stage 4, fought in turn. boss points at the one now active, and bossIndex is
	 * its position here.
	 */
	private Enemy[] bosses;
	/**
	 * Indexed by boss kind - 1; extra reach added to hitMargin when the boss body touches the ship
	 * or the raised shield.
	 */
	private short[][] bossHitBoxes = { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };
	/**
	 * Tip page shown in state 14; the image drawn is tipImages[tipPage - 1].
	 */
	private int tipPage;
	/**
	 * Pause menu labels; entry 2 is rewritten with the sound state on every draw.
	 */
	private String[] pauseItems = { "\u56de\u5230\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3",
			"\u56de\u4e3b\u83dc\u5355" };
	private Image[] buttonImages = new Image[2];
	private Image[] titleImages;
	/**
	 * Paint counter of the boot screen; the move to the intro happens on its second paint.
	 */
	private int bootFrame;
	/**
	 * Paint counter for the current splash logo, reset when the logo changes.
	 */
	private long splashTimer;
	private Image[] cloudImages;
	/**
	 * Paint counter shared by the title animation and drawIntro.
	 */
	private int introTick;
	/**
	 * Highlighted sound button: 0 marks the upper one, any other value the lower one.
	 */
	private int soundToggle;
	private int helpScroll;
	/**
	 * Pages of the current text; textLines holds the wrapped lines of the page being shown.
	 */
	private String[] textPages;
	private String[] textLines;
	private Image[] winImages;
	/**
	 * Index of the story page shown; reset to 0 whenever story data is released.
	 */
	private int storyPage;
	private int textLine;
	/**
	 * Right-hand panel in which drawScroll shows the moving map and clips the scrolling text.
	 */
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	/**
	 * Message box on the left into which story pages are printed.
	 */
	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;
	private int lineHeight;
	/**
	 * Horizontal centre used for message box text.
	 */
	private int centerX;
	private int textY;
	/**
	 * nextPageLine is the first line of the next page, pageLine the first line shown, and
	 * pageComplete tells whether the page's last line has been drawn. In scrolling mode
	 * nextPageLine counts lines that have left the top.
	 */
	private int nextPageLine;
	private int pageLine;
	private boolean pageComplete;
	/**
	 * Set when the final stage ends, so state 13 shows the ending as scrolling text and then opens
	 * the win screen.
	 */
	private boolean endingText;
	/**
	 * Y positions and x offsets of the sample shots animated on the weapon-choice screen.
	 */
	private int upperY;
	private int lowerY;
	private int anim;
	private int upperOffset;
	private int lowerOffset;
	/**
	 * Package-visible step of the stage 3 coordinate animation on jumpTable: negative to
	 * initialise, 1 to move toward the targets, 2 to move back, and 0 or 127 at rest.
	 */
	byte jumpState;
	/**
	 * Four rows of ten values: start x and y, target x and y, step toward the target, step back,
	 * and the current x and y in entries 8 and 9.
	 */
	private short[][] jumpTable;
	private Image[] tipImages;
	private Image[] bossWarningImages;
	/**
	 * Paints spent flashing the boss warning; the warning shows for the first 40 paints of a
	 * living boss and this resets once the boss is gone.
	 */
	private int bossFlash;
	private Image[] loadingImages;
	/**
	 * Height of mapImage, read right after the map loads; the scroll wraps at mapHeight + 1.
	 */
	private int mapHeight;
	private Image[] gameOverImages;
	private int hitFrame;
	private int shieldHintBlinks;
	private int animTick2;
	private int animStep;
	/**
	 * Counts paints; each fourth one advances animTick2 and animStep and restarts the count.
	 */
	private int flashTimer;
	private Image shieldHintImage;
	private int shipFrame;
	/**
	 * Glyph width of the font last drawn by drawGlyphs: 9 for font 0, 13 for font 1.
	 */
	private int glyphW;
	private int bossStep;
	/**
	 * shieldStart is when the shield was raised; currentTime is the time read at the end of the
	 * last shield draw.
	 */
	private long shieldStart;
	private long currentTime;
	/**
	 * Energy lost per hit. It starts at 1, goes back to 1 when the win screen is left, and doubles
	 * after the ending text while the result stays below maxEnergy.
	 */
	private int hitDamage;
	/**
	 * Half width and half height of each boss kind, indexed by kind - 1, used when player bullets
	 * and bombs hit the boss.
	 */
	private final short[][] bossSizes;
	/**
	 * One tick counter for all sparks drawn where bullets hit the boss.
	 */
	private int bossSparkTick;
	/**
	 * Spark positions and flags, indexed by the bullet slot that struck the boss.
	 */
	private int[] sparkX;
	private int[] sparkY;
	private boolean[] sparkActive;
	// 炸弹爆炸位置，每两个数一组 (x, y)
	private int[] blastPos;
	/**
	 * Animation frame of each bomb blast, 0 to 3 while it shows. blastDone marks blasts that are
	 * finished or not yet started, and blastIndex is the latest blast started.
	 */
	private int[] blastFrames;
	private boolean[] blastDone;
	private int blastIndex;
	/**
	 * Horizontal shake offset applied to the map.
	 */
	private int mapShakeX;
	/**
	 * How many scoreThresholds the score has reached, 0 to 3.
	 */
	private byte difficultyLevel;
	private final int[] scoreThresholds;
	/**
	 * Next waveList entry to spawn; once it passes the end the boss is started.
	 */
	private int waveIndex;
	/**
	 * Starting health by enemy type, indexed by type - 10, so types 10 to 59 are valid.
	 */
	private short[] enemyHealthTable;
	/**
	 * Half width and half height of each enemy shot type, added to hitMargin or to the shield
	 * reach in hit tests.
	 */
	private byte[][] enemyShotBoxes;
	/**
	 * Shared progress counter of the item banner being shown; pickups are refused while it is not
	 * 0.
	 */
	private int bannerTimer;
	/**
	 * Four x, y speeds for dropped items; destroyEnemy uses each row as is or negated, giving
	 * eight directions.
	 */
	private byte[][] itemDirections;
	/**
	 * Per item kind: 0 no banner yet, 1 banner showing, 2 banner already shown.
	 */
	private int[] bannerState;
	private Image[] itemBanners;
	private int scoreCheck;
	private int timeCheck;
	/**
	 * Last key code from keyPressed; -99 means no key. run() reads it once per frame and then
	 * resets it.
	 */
	private int lastKey;
	private Image exitImage;
	/**
	 * Exit dialog variant: main menu entry 5 sets 1 and entry 6 sets 0, and the dialog's text and
	 * key handling follow it.
	 */
	private int dialogChoice;
	/**
	 * Address passed to MIDlet.platformRequest by the exit dialog and the promotion screen.
	 */
	private static String gameUrl = "http://games.example/gamecms/go/jpgd";
	private String[] levelNames;
	/**
	 * Cursor on the stage-select screen, kept within 0 to 3.
	 */
	private int levelCursor;
	/**
	 * Number of unlocked stages, at least 1, kept in the ssdate record store.
	 */
	private int maxStage;

	/**
	 * Sets layout and table values, loads the title and hit images, enters state 0 and starts the
	 * game thread. It then loads scores, creates both MIDI players and reads the unlocked stage
	 * count, while the thread already runs.
	 */
	public GameCanvas(Main midlet) {
		Runtime.getRuntime().totalMemory();
		titleImages = new Image[3];
		bootFrame = 0;
		splashTimer = 0L;
		winImages = new Image[2];
		storyPage = 0;
		textLine = 0;
		panelX = 149;
		panelY = 13;
		panelWidth = 84;
		panelHeight = 300;
		boxX = 5;
		boxY = 13;
		boxWidth = 135;
		boxHeight = 113;
		lineHeight = font.getHeight();
		// + binds tighter than >>, so this is (135 + 10) >> 1 = 72 with the values above.
		centerX = boxWidth + (boxX << 1) >> 1;
		// The first text line sits one line height below the box top.
		textY = boxY + lineHeight;
		pageComplete = true;
		upperY = -30;
		lowerY = 40;
		upperOffset = -30;
		lowerOffset = 40;
		jumpState = -1;
		// Entries 8 and 9 of each row are overwritten from entries 0 and 1 the first time stage 3
		// draws.
		jumpTable = new short[][] { { -138, 0, 0, 0, 4, 0, -4, 0, -138, 0 }, { 52, -64, 52, 0, 0, 4, 0, -4, 52, -64 },
				{ 176, 28, 133, 28, -4, 0, 4, 0, 176, 28 }, { 0, 208, 0, 37, 0, -4, 0, 4, 0, 208 } };
		tipImages = new Image[2];
		bossWarningImages = new Image[2];
		loadingImages = new Image[5];
		gameOverImages = new Image[2];
		glyphW = 13;
		bossStep = 0;
		hitDamage = 1;
		bossSizes = new short[][] { { 100, 40 }, { 90, 50 }, { 50, 60 }, { 100, 35 } };
		sparkX = new int[100];
		sparkY = new int[100];
		sparkActive = new boolean[100];
		// Twenty-five fixed (x, y) screen positions for the chained bomb blasts, used in order.
		blastPos = new int[] { 112, 179, 133, 142, 129, 215, 152, 158, 103, 132, 93, 197, 164, 188, 87, 161, 139, 120, 98, 229,
				101, 95, 155, 218, 65, 109, 169, 89, 64, 195, 191, 132, 50, 243, 195, 216, 62, 64, 177, 258, 132, 61,
				80, 268, 49, 134, 144, 276, 179, 63 };
		// One slot per (x, y) pair in blastPos: 50 >> 1 = 25.
		blastFrames = new int[blastPos.length >> 1];
		// One done flag per blast, matching blastFrames.
		blastDone = new boolean[blastPos.length >> 1];
		blastIndex = 0;
		mapShakeX = 0;
		difficultyLevel = 0;
		// Score levels at which addScore raises difficultyLevel.
		scoreThresholds = new int[] { 20000, 80000, 100000 };
		// Type 10 reads index 0 and gets 40, and type 50 reads index 40 and gets 60. spawnEnemyAt
		// also stores the value as the score paid for the kill.
		enemyHealthTable = new short[] { 40, 60, 50, 50, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26,
				27, 28, 500, 30, 10, 10, 33, 34, 35, 60, 0, 0, 0, 60, 80, 70, 3, 4, 5, 6, 7, 8, 9 };
		// Rows match enemy shot types 0 to 4.
		enemyShotBoxes = new byte[][] { { 3, 3 }, { 3, 3 }, { 4, 5 }, { 6, 6 }, { 9, 9 } };
		itemDirections = new byte[][] { { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 } };
		bannerState = new int[] { 0, 0, 0, 0 };
		itemBanners = new Image[4];
		scoreCheck = -12345;
		timeCheck = -54321;
		levelNames = new String[] { "\u7b2c\u4e00\u5173", "\u7b2c\u4e8c\u5173", "\u7b2c\u4e09\u5173", "\u7b2c\u56db\u5173" };
		maxStage = 1;
		this.midlet = midlet;
		setFullScreenMode(true);
		// The title image is used by many screens; it is loaded once here and no code releases it.
		titleImages[0] = loadImage(titleImages[0], "/title_1.png");
		// Hit images are needed by drawIntro, which frees them at its end; loadImages group 11
		// loads them again for play.
		for (int i = 0; i < 5; i++) {
			hitImages[i] = loadImage(hitImages[i], "/hited_" + i + ".png");
		}
		// State 0 shows the splash logos.
		setState((byte) 0);
		// The game thread starts here, before loadScores(), the MIDI players and the saved level
		// count are set up. The rest of the constructor runs alongside it.
		gameThread = new Thread(this);
		// From here the game thread paints and polls keys in parallel with the remaining setup.
		gameThread.start();
		loadScores();

		try {
			// If a stream or player cannot be created, the exception is swallowed and the player
			// field stays unset.
			InputStream menuStream = getClass().getResourceAsStream("/0.mid");
			InputStream gameStream = getClass().getResourceAsStream("/1.mid");
			menuMusic = Manager.createPlayer(menuStream, "audio/midi");
			gameMusic = Manager.createPlayer(gameStream, "audio/midi");
		} catch (Exception e) {
		}

		// 读取已解锁的关卡数
		// "ssdate" is created when absent. Record 1 holds one int. With no records, or on any
		// exception, maxStage keeps its default of 1.
		try {
			RecordStore store;
			// In a new record store the first record added gets ID 1, so record 1 is read here and
			// overwritten by saveProgress.
			if ((store = RecordStore.openRecordStore("ssdate", true)).getNumRecords() > 0) {
				ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream dataStream = new DataInputStream(stream);
				maxStage = dataStream.readInt();
				dataStream.close();
				stream.close();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	/**
	 * The previous state is kept in previousState, and subState restarts at 0 so the new state
	 * begins from its first step. Setting the same state again makes previousState equal to it.
	 */
	private void setState(byte state) {
		previousState = this.state;
		this.state = state;
		subState = 0;
	}



    /**
     * Each frame acts on lastKey by state and then clears it, updates play in state 3 or the
     * scroll in state 13, repaints and waits for the paint, and sleeps so frames are at least 60
     * ms apart.
     */
    public final void run() {
        while (running) {
            long startTime = System.currentTimeMillis();
            Thread.yield();
            // key handling for the current screen
            switch (state) {
                case -1:
                    // Any key leaves this screen for pendingState, and -2 then marks none pending.
                    // The track swap happens only while soundOn is set: track 1 goes with play
                    // (state 3) and track 0 with everything else.
                    if (lastKey != -99) {
                        state = pendingState;
                        pendingState = -2;
                        if (soundOn) {
                            if (state == 3) {
                                stopPlayer(0);
                                startPlayer(1);
                                break;
                            }
                            stopPlayer(1);
                            startPlayer(0);
                        }
                    }
                    break;
                // Main menu: subState 0 waits on the title for any key, and subState 1 is the menu
                // itself.
                case 1:
                    if (subState == 0 && lastKey != -99) {
                        subState = 1;
                        // Restarting introTick replays the menu's slide-in animation.
                        introTick = 0;
                        break;
                    }
                    if (subState == 1) {
                        switch (lastKey) {
                            case -2:
                            case KEY_NUM8:
                                // The main menu wraps within 0..lastMenuEntry, which is 7 entries.
                                if (++selectedIndex > lastMenuEntry) {
                                    selectedIndex = 0;
                                }
                                break;
                            case -1:
                            case KEY_NUM2:
                                if (--selectedIndex < 0) {
                                    selectedIndex = lastMenuEntry;
                                }
                                break;
                            default:
                                // Only keys -6 and -5 confirm the highlighted entry; other keys
                                // are ignored.
                                if (lastKey != -6 && lastKey != -5) {
                                    break;
                                }
                                switch (selectedIndex) {
                                    case 0:
                                        // Entry 0 opens stage select, 1 the score table, 2 help, 3
                                        // the about text, 4 sound settings, and 5 and 6 the exit
                                        // dialog.
                                        setState((byte) 19);
                                        break;
                                    case 1:
                                        setState((byte) 9);
                                        break;
                                    case 2:
                                        textPages = new String[]{"移动：导航键与2、4、6、8键\n系统菜单：游戏中左软键\n按5键使用能量护罩,用能量环绕自身,形成不灭金身,在一定时间内无视任何敌人的攻击!\n 按0键使用炸弹, 大范围炸伤敌人."};
                                        // Help text is wrapped to the screen width less the width
                                        // of the two-character heading.
                                        textLines = wrapText(textPages[0], screenWidth - font.stringWidth("帮助"));
                                        setState((byte) 4);
                                        break;
                                    case 3:
                                        textPages = new String[]{"发行：\n示例发行商\n客服电话：\n000-00000000\n客服邮箱：\nsupport@publisher.example"};
                                        textLines = wrapText(textPages[0], screenWidth - font.stringWidth("帮助"));
                                        setState((byte) 2);
                                        break;
                                    case 4:
                                        // soundToggle starts as the opposite of soundOn, so the
                                        // settings screen matches the current sound state.
                                        if (!soundOn) {
                                            soundToggle = 1;
                                        } else {
                                            soundToggle = 0;
                                        }
                                        setState((byte) 12);
                                        break;
                                    case 5:
                                        // These two entries set state directly, skipping
                                        // setState. In state 16, dialogChoice decides whether
                                        // -6 opens gameUrl and -7 goes back.
                                        dialogChoice = 1;
                                        state = 16;
                                        break;
                                    case 6:
                                        dialogChoice = 0;
                                        state = 16;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }
                    break;
                // About, help and score screens react only to key -7.
                case 2:
                case 4:
                case 9:
                    switch (lastKey) {
                        case -7:
                            // inGame is set when a run starts (state 11) and cleared on return
                            // to the main menu. Help opened from the pause menu therefore returns
                            // to it.
                            if (inGame) {
                                setState((byte) 8);
                                break;
                            }
                            setState((byte) 1);
                            // subState 1 skips the press-any-key screen.
                            subState = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                // Play. Keys other than 5 and -5 handle the bomb, movement and the soft keys; 5 or
                // -5 raises the shield.
                case 3:
                    if (lastKey != KEY_NUM5 && lastKey != -5) {
                        // 0 key: bomb
                        if (lastKey == KEY_NUM0 && bombs > 0 && energy > 1 && !specialActive[1] && !shieldUp[0]) {
                            // A bomb needs one in stock, more than 1 energy, no bomb already
                            // running and the shield down.
                            bombs--;
                            // handlePlayerHit ignores hits while blinkTimer is positive, so a bomb
                            // gives 50 frames of safety.
                            blinkTimer = 50;
                            shieldUp[0] = false;
                            specialFrame = 0;
                            specialActive[1] = true;
                            // Every blast is reset and marked done except the first, so the chain
                            // in updateAndDrawBullets starts from blast 0.
                            for (int i = 0; i < blastFrames.length; i++) {
                                blastFrames[i] = 0;
                                blastDone[i] = true;
                            }
                            blastDone[0] = false;
                            blastIndex = 0;
                            // A type 4 bullet carries the bomb: it lives while specialActive[1] is
                            // set, damages every active enemy each frame and drives the blast
                            // drawing. It starts at (120, 120) and moves 30 px up per frame.
                            spawnBullet(4, 0, -300, screenWidth >> 1, screenHeight - 200, 0, 0, 0, 0);
                        }
                        switch (lastKey) {
                            case -4:
                            case KEY_NUM6:
                                // shipFrame picks the ship and shield image: 0 level, 1 left, 2
                                // right; keyReleased sets it back to 0.
                                shipFrame = 2;
                                rightHeld = true;
                                break;
                            case -3:
                            case KEY_NUM4:
                                shipFrame = 1;
                                leftHeld = true;
                                break;
                            case -2:
                            case KEY_NUM8:
                                shipFrame = 0;
                                downHeld = true;
                                break;
                            case -1:
                            case KEY_NUM2:
                                shipFrame = 0;
                                upHeld = true;
                                break;
                            default:
                                // Key -6 pauses while energy remains. With no energy it prepares a
                                // retry: bosses rebuilt for the stage, all specials, enemies,
                                // shots and items cleared, the score recorded, energy refilled and
                                // the loading screen started.
                                if (lastKey == -6) {
                                    if (energy > 0) {
                                        stopPlayer(1);
                                        startPlayer(0);
                                        setState((byte) 8);
                                        selectedIndex = 0;
                                        resetKeys();
                                        lastKey = -99;
                                    } else {
                                        gameOverTimer = 1;
                                        // boss must already exist here, as it does once the stage
                                        // data has loaded.
                                        boss.alive = false;
                                        bossMode = false;
                                        levelCleared = false;
                                        // The boss set is rebuilt from bossKinds so the retry
                                        // starts from its first segment.
                                        bosses = new Enemy[bossKinds[level - 1].length];
                                        for (int i = 0; i < bosses.length; i++) {
                                            bosses[i] = new Enemy(this, bossKinds[level - 1][i]);
                                        }
                                        boss = bosses[0];
                                        bossIndex = 0;
                                        for (int i = 0; i < specialActive.length; i++) {
                                            specialActive[i] = false;
                                        }
                                        // 99 is written to the explosion and drop of each enemy
                                        // that was active.
                                        for (int i = 0; i < 20; i++) {
                                            if (enemyActive[i]) {
                                                enemyActive[i] = false;
                                                enemyExplosion[i] = 99;
                                                enemyDrop[i] = 99;
                                            }
                                        }
                                        for (int i = 0; i < 100; i++) {
                                            if (enemyShotActive[i]) {
                                                enemyShotActive[i] = false;
                                            }
                                        }
                                        for (int i = 0; i < 10; i++) {
                                            if (itemActive[i]) {
                                                itemActive[i] = false;
                                            }
                                        }
                                        insertScore();
                                        // Energy is refilled to maxEnergy (12) before state 7.
                                        energy = maxEnergy;
                                        setState((byte) 7);
                                    }
                                }
                                // Key -7 with no energy returns to the main menu: stage resources
                                // are released, menu art reloaded and the score recorded.
                                if (lastKey == -7 && energy <= 0) {
                                    gameOverTimer = 0;
                                    setState((byte) 1);
                                    subState = 1;
                                    stopPlayer(1);
                                    startPlayer(0);
                                    selectedIndex = 0;
                                    inGame = false;
                                    loadData(1, false, 999);
                                    loadData(2, false, 999);
                                    loadData(0, true, 999);
                                    insertScore();
                                }
                                break;
                        }
                        break;
                    }
                    // 5 key or fire: shield
                    if (shieldPhase <= 0 && shieldCharges > 0 && energy > 0 && !specialActive[1]) {
                        animStep = 0;
                        // shieldPhase becomes 1, which both blocks another raise and selects the
                        // set-up step below.
                        shieldPhase++;
                        if (shieldCharges > 0 && shipAlive && !specialActive[1] && !specialActive[2]) {
                            switch (powerUp) {
                                case 0:
                                    // The shield sets up three parts around the player. With the
                                    // player at (120, 200) they sit at (126, 195), (80, 230) and
                                    // (160, 230). Each use spends one shieldCharges charge, and shieldCharges
                                    // starts at 4.
                                    if (shieldPhase == 1) {
                                        for (int i = 0; i <= 0; i++) {
                                            shieldHitPoints[0] = 10;
                                            shieldUp[0] = true;
                                            shieldY[0] = screenHeight;
                                        }
                                        shieldCooldown[0] = 0;
                                        shieldCooldown[1] = 0;
                                        shieldCooldown[2] = 0;
                                        shieldY[0] = playerY - 5;
                                        shieldY[1] = playerY + 30;
                                        shieldY[2] = playerY + 30;
                                        shieldX[0] = playerX + 6;
                                        shieldX[1] = playerX - 40;
                                        shieldX[2] = playerX + 40;
                                        shieldStart = System.currentTimeMillis();
                                        shieldCharges--;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                // Stage cleared. This runs on the first frame in state 5 whatever the key; it
                // unlocks and saves the next stage, then starts loading it.
                case 5:
                    stopPlayer(1);
                    startPlayer(0);
                    level++;
                    if (maxStage < level) {
                        maxStage = level;
                    }
                    saveProgress();
                    setState((byte) 7);
                    break;
                // Win screen: key -7 returns to the main menu, and -6 replays the opening story
                // from stage 1.
                case 6:
                    if (lastKey == -7) {
                        // hitDamage goes back to 1 for the next playthrough.
                        hitDamage = 1;
                        winImages[0] = null;
                        winImages[1] = null;
                        loadData(0, true, 999);
                        setState((byte) 1);
                        selectedIndex = 0;
                        subState = 1;
                        break;
                    }
                    if (lastKey == -6) {
                        stopPlayer(1);
                        startPlayer(0);
                        endingText = false;
                        nextPageLine = 0;
                        pageLine = 0;
                        // loadStory(true, 0) also sets level back to 1.
                        loadStory(true, 0);
                        textLines = wrapText(textPages[0], 100);
                        setState((byte) 13);
                    }
                    break;
                case 8:
                    switch (lastKey) {
                        case -2:
                            // The pause menu wraps over the 4 pauseItems, whose order matches the
                            // cases below.
                            selectedIndex = (selectedIndex + 1) % pauseItems.length;
                            break;
                        case -1:
                            if (--selectedIndex < 0) {
                                selectedIndex = pauseItems.length - 1;
                            }
                            break;
                        default:
                            if (lastKey != -6 && lastKey != -5) {
                                // Key -7 in the pause menu resumes play, the same as item 0.
                                if (lastKey == -7) {
                                    stopPlayer(0);
                                    startPlayer(1);
                                    resetKeys();
                                    setState((byte) 3);
                                }
                                break;
                            }
                            switch (selectedIndex) {
                                case 0:
                                    stopPlayer(0);
                                    startPlayer(1);
                                    resetKeys();
                                    setState((byte) 3);
                                    break;
                                case 1:
                                    textPages = new String[]{"移动：导航键与2、4、6、8键\n系统菜单：游戏中左软键\n按5键使用能量护罩,用能量环绕自身,形成不灭金身,在一定时间内无视任何敌人的攻击!\n 按0键使用炸弹,可以大范围炸伤敌人"};
                                    textLines = wrapText(textPages[0], screenWidth - font.stringWidth("帮助"));
                                    setState((byte) 4);
                                    break;
                                case 2:
                                    // Item 2 flips the music flag; its label is rebuilt on the
                                    // next draw.
                                    toggleMusic();
                                    break;
                                case 3:
                                    // Assigned directly, so subState and previousState keep their
                                    // values, and key -7 there drops straight back to state 8.
                                    state = 18;
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                    break;
                // Boot screen: switches to the menu music every frame until paint moves on.
                case 10:
                    stopPlayer(1);
                    startPlayer(0);
                    break;
                // Weapon choice: -6, -5 or 5 starts the run with full stocks, and left or right
                // toggles the weapon.
                case 11:
                    switch (lastKey) {
                        case -6:
                        case -5:
                        case KEY_NUM5:
                            nextPageLine = 0;
                            pageLine = 0;
                            // Releasing story data with any index drops all weapon-choice images
                            // before loading starts.
                            loadStory(false, 6);
                            // This resets run stats for a new game. powerLevel 1 is the single-stream
                            // volley. The three shield parts are parked at screenHeight +
                            // shieldWidth (359), below the screen.
                            energy = maxEnergy;
                            inGame = true;
                            score = 0;
                            shieldCharges = 4;
                            bombs = 4;
                            powerUp = 0;
                            powerLevel = 1;
                            shieldPhase = 0;
                            // bannerState must have at least as many entries as shieldUp (3).
                            for (int i = 0; i < shieldUp.length; i++) {
                                shieldUp[i] = false;
                                shieldY[i] = screenHeight + shieldWidth;
                                bannerState[i] = 0;
                                bannerTimer = 0;
                            }
                            setState((byte) 7);
                            break;
                        case -4:
                        case KEY_NUM6:
                            // With two weapons, both directions just flip weapon between 0 and
                            // 1.
                            if (weapon == 0) {
                                weapon++;
                                break;
                            }
                            weapon = 0;
                            break;
                        case -3:
                        case KEY_NUM4:
                            if (weapon > 0) {
                                weapon--;
                                break;
                            }
                            weapon = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                // Sound settings: each of four direction keys toggles both the music and the
                // highlighted button.
                case 12:
                    switch (lastKey) {
                        case -7:
                            setState((byte) 1);
                            subState = 1;
                            break;
                        case -2:
                        case -1:
                        case KEY_NUM4:
                        case KEY_NUM6:
                            toggleMusic();
                            if (soundToggle == 0) {
                                soundToggle = 1;
                                break;
                            }
                            soundToggle = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                // Story text: in message-box mode keys page through; in scrolling mode a key skips
                // to the end.
                case 13:
                    if (lastKey != -99) {
                        if (previousState != 19 && !endingText && previousState != 6) {
                            if (pageComplete) {
                                nextPageLine = 0;
                                pageLine = 0;
                                // storyPage is the page index. With three pages, presses move 0
                                // -> 1 -> 2, and the next press leaves for state 7.
                                if (storyPage >= textPages.length - 1) {
                                    stopPlayer(0);
                                    loadStory(false, level);
                                    textPages = new String[]{""};
                                    textLines = wrapText(textPages[0], screenWidth - font.stringWidth("帮助"));
                                    setState((byte) 7);
                                    break;
                                }
                                storyPage++;
                                textLines = wrapText(textPages[storyPage], 100);
                                break;
                            }
                            // Until pageComplete is set, a key only copies nextPageLine into pageLine.
                            pageLine = nextPageLine;
                            break;
                        }
                        // Setting animTick to the end value makes the next drawScroll treat the
                        // scroll as finished.
                        animTick = panelHeight + textLines.length * (lineHeight << 1);
                    }
                    break;
                // Tip pages: only -6 and -5 advance.
                case 14:
                    if (lastKey != -6 && lastKey != -5) {
                        break;
                    }
                    // tipPage must pass 2. When entered with 1, as set during level 1 play, the
                    // second confirm resumes.
                    tipPage++;
                    if (tipPage > 2) {
                        resetKeys();
                        setState((byte) 3);
                    }
                    break;
                // Exit dialog. With dialogChoice 0, key -7 opens the promotion screen and -6
                // returns to the menu; with 1, -7 returns and -6 requests gameUrl and ends the
                // app.
                case 16:
                    switch (lastKey) {
                        case -7:
                            if (dialogChoice == 0) {
                                state = 17;
                                break;
                            }
                            state = 1;
                            System.gc();
                            break;
                        case -6:
                            if (dialogChoice == 0) {
                                state = 1;
                                System.gc();
                                break;
                            }
                            try {
                                midlet.platformRequest(gameUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (!soundOn) {
                                    stopPlayer(0);
                                }
                                menuMusic.close();
                                gameMusic.close();
                                // Clearing running lets the loop finish this frame, after which
                                // run() calls destroyApp.
                                running = false;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Promotion screen: both soft keys end the app, and -6 first requests gameUrl.
                case 17:
                    switch (lastKey) {
                        case -7:
                            if (!soundOn) {
                                stopPlayer(0);
                            }
                            menuMusic.close();
                            gameMusic.close();
                            running = false;
                            break;
                        case -6:
                            try {
                                midlet.platformRequest(gameUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (!soundOn) {
                                    stopPlayer(0);
                                }
                                menuMusic.close();
                                gameMusic.close();
                                running = false;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Return-to-menu confirm: key -7 goes back to the pause menu, and -6 leaves the
                // run as the game-over return does.
                case 18:
                    switch (lastKey) {
                        case -7:
                            state = 8;
                            break;
                        case -6:
                            resetKeys();
                            setState((byte) 1);
                            selectedIndex = 0;
                            subState = 1;
                            inGame = false;
                            loadData(1, false, 999);
                            loadData(2, false, 999);
                            loadData(0, true, 999);
                            insertScore();
                            break;
                        default:
                            break;
                    }
                    break;
                // Stage select: up and down move levelCursor within the four names, and confirm
                // starts the chosen stage if it is unlocked.
                case 19:
                    switch (lastKey) {
                        case -7:
                            setState((byte) 1);
                            break;
                        case -6:
                        case -5:
                            // level is assigned before the unlock test, so a refused pick still
                            // leaves level at levelCursor + 1. A stage is open only when levelCursor
                            // < maxStage, so maxStage must be at least 1.
                            level = levelCursor + 1;
                            if (levelCursor < maxStage) {
                                // Stage 1 first shows the opening story. Because previousState
                                // becomes 19, drawScroll uses scrolling mode and then opens the
                                // weapon choice; later stages go straight to the weapon choice.
                                if (levelCursor == 0) {
                                    // Menu art is dropped to make room before the stage assets
                                    // load.
                                    for (int i = 0; i < sprites.length; i++) {
                                        sprites[i] = null;
                                    }
                                    endingText = false;
                                    nextPageLine = 0;
                                    pageLine = 0;
                                    loadStory(true, 0);
                                    textLines = wrapText(textPages[0], 100);
                                    setState((byte) 13);
                                } else {
                                    for (int i = 0; i < sprites.length; i++) {
                                        sprites[i] = null;
                                    }
                                    endingText = false;
                                    nextPageLine = 0;
                                    pageLine = 0;
                                    // Releases story data, then loads the weapon-choice images.
                                    loadStory(false, 0);
                                    loadStory(true, 6);
                                    weapon = 0;
                                    setState((byte) 11);
                                }
                            }
                            break;
                        case -2:
                            levelCursor++;
                            if (levelCursor > levelNames.length - 1) {
                                levelCursor = levelNames.length - 1;
                            }
                            break;
                        case -1:
                            levelCursor--;
                            if (levelCursor < 0) {
                                levelCursor = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Each key press acts on one frame only; held movement continues through the held
            // flags.
            lastKey = -99;

            // per-frame game update
            switch (state) {
                // Play update, in order: shield and ship movement, timers, firing, bullet motion,
                // specials, boss, waves, enemies, enemy shots, items and collisions.
                case 3: {
                    // animTick drives the map scroll and the wave timer.
                    animTick += baseSpeed;
                    if (leftHeld) {
                        // Only the leading element of the trio is clamped; the other two just
                        // stop. The clamp snaps after crossing, so spacing can shift: shieldX[0]
                        // going 22 -> 17 -> 19 leaves the others 2 px off their old offset.
                        if (shieldX[0] <= shieldWidth >> 1) {
                            shieldX[0] = shieldWidth >> 1;
                        } else {
                            shieldX[0] -= shieldSpeed;
                            shieldX[1] -= shieldSpeed;
                            shieldX[2] -= shieldSpeed;
                        }
                    }
                    if (rightHeld) {
                        if (shieldX[2] >= screenWidth + (shieldWidth >> 1)) {
                            shieldX[2] = screenWidth + (shieldWidth >> 1);
                        } else {
                            shieldX[0] += shieldSpeed;
                            shieldX[1] += shieldSpeed;
                            shieldX[2] += shieldSpeed;
                        }
                    }
                    if (upHeld) {
                        if (shieldY[0] <= 60) {
                            shieldY[0] = 60;
                        } else {
                            shieldY[0] -= shieldSpeed;
                            shieldY[1] -= shieldSpeed;
                            shieldY[2] -= shieldSpeed;
                        }
                    }
                    if (downHeld) {
                        if (shieldY[2] >= screenHeight - 10) {
                            shieldY[2] = screenHeight - 10;
                        } else {
                            shieldY[0] += shieldSpeed;
                            shieldY[1] += shieldSpeed;
                            shieldY[2] += shieldSpeed;
                        }
                    }
                    // While entryTimer is positive, the player rises 5 px per frame and direction
                    // input is ignored.
                    if (entryTimer > 0) {
                        playerY -= 5;
                    } else if (shipAlive && entryTimer <= 0) {
                        // The player is kept within x 18..222 and y 60..244 on the default 240x320
                        // screen. The snap happens a frame after crossing, so a value may
                        // overshoot by up to shipSpeed - 1. For example, y 62 goes to 57, then to 60.
                        if (upHeld) {
                            if (playerY <= 60) {
                                playerY = 60;
                            } else {
                                playerY -= shipSpeed;
                            }
                        }
                        if (downHeld) {
                            if (playerY >= screenHeight - 76) {
                                playerY = screenHeight - 76;
                            } else {
                                playerY += shipSpeed;
                            }
                        }
                        if (leftHeld) {
                            if (playerX <= 18) {
                                playerX = 18;
                            } else {
                                playerX -= shipSpeed;
                            }
                        }
                        if (rightHeld) {
                            if (playerX >= screenWidth - 18) {
                                playerX = screenWidth - 18;
                            } else {
                                playerX += shipSpeed;
                            }
                        }
                    }
                    // After the entry rise, stage 1 shows the tip pages once. entryTimer -5 keeps
                    // this branch from running again until a respawn sets entryTimer back to 20.
                    if (entryTimer > 0) {
                        entryTimer--;
                    } else if (level == 1 && entryTimer == 0 && gameOverTimer <= 0) {
                        tipPage = 1;
                        entryTimer = -5;
                        tipImages[0] = loadImage(tipImages[0], "/tip0.png");
                        tipImages[1] = loadImage(tipImages[1], "/tip1.png");
                        setState((byte) 14);
                    }
                    // The countdown set by a bomb (50) freezes while hitShown is set.
                    if (blinkTimer > 0 && !hitShown) {
                        blinkTimer--;
                    }
                    // Shield cooldowns count down by 4 per frame, but only for a part that is up.
                    for (int i = 0; i < shieldCooldown.length; i++) {
                        if (shieldUp[i] && shieldCooldown[i] > 0) {
                            shieldCooldown[i] -= 4;
                        }
                    }
                    // fireCooldown is the player's fire-rate counter. Each volley resets it to 3, so
                    // it reads 2, 1, 0 and then -1, and the next volley fires on every 4th frame,
                    // at least 240 ms apart at 60 ms frames. A powerLevel outside 1..5 fires nothing
                    // and leaves it negative, so the test repeats every frame.
                    fireCooldown--;
                    if (fireCooldown < 0) {
                        // powerUp 0 fires a volley for the current weapon and powerLevel; powerUp
                        // 1 trades this tick for energy.
                        switch (powerUp) {
                            case 0:
                                if (weapon == 0) {
                                    switch (powerLevel) {
                                        case 1:
                                            // Weapon 0 fires type 1 bullets, which pass through
                                            // enemies: 18 px up per frame, half-sizes 8 by 18,
                                            // image set 1. Side shots use image sets 2 and 3 and
                                            // drift 1.5 px sideways per frame.
                                            spawnBullet(1, 0, -180, playerX, playerY - 25, 8, 18, 1, 0);
                                            fireCooldown = 3;
                                            break;
                                        case 2:
                                            spawnBullet(1, 0, -180, playerX - 5, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, 0, -180, playerX + 5, playerY - 25, 8, 18, 1, 0);
                                            fireCooldown = 3;
                                            break;
                                        case 3:
                                            spawnBullet(1, 0, -180, playerX, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, -15, -130, playerX - 5, playerY - 25, 8, 18, 2, 0);
                                            spawnBullet(1, 15, -130, playerX + 5, playerY - 25, 8, 18, 3, 0);
                                            fireCooldown = 3;
                                            break;
                                        case 4:
                                            spawnBullet(1, 0, -180, playerX - 3, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, 0, -180, playerX + 3, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, -15, -130, playerX - 10, playerY - 25, 8, 18, 2, 0);
                                            spawnBullet(1, 15, -130, playerX + 10, playerY - 25, 8, 18, 3, 0);
                                            fireCooldown = 3;
                                            break;
                                        case 5:
                                            spawnBullet(1, 0, -180, playerX, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, -15, -130, playerX - 15, playerY - 25, 8, 18, 2, 0);
                                            spawnBullet(1, 15, -130, playerX + 15, playerY - 25, 8, 18, 3, 0);
                                            spawnBullet(1, -25, -100, playerX - 25, playerY - 25, 8, 18, 2, 0);
                                            spawnBullet(1, 25, -100, playerX + 25, playerY - 25, 8, 18, 3, 0);
                                            fireCooldown = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    // This break leaves the powerUp switch, so weapon 0 never
                                    // falls into the weapon 1 block.
                                    break;
                                }
                                // Weapon 1 fires type 2 bullets, which stop at the first enemy: 15
                                // px up per frame, half-sizes 9 by 13. Transform 2 is
                                // Sprite.TRANS_MIRROR, so right-hand shots draw mirrored.
                                if (weapon == 1) {
                                    switch (powerLevel) {
                                        case 1:
                                            spawnBullet(2, 0, -150, playerX - 9, playerY - 25, 9, 13, 1, 0);
                                            // The second shot starts 34 px higher, so the pair is
                                            // staggered.
                                            spawnBullet(2, 0, -150, playerX + 9, playerY - 25 - 34, 9, 13, 1, 0);
                                            fireCooldown = 3;
                                            break;
                                        case 2:
                                            spawnBullet(2, -30, -100, playerX - 15, playerY - 25, 9, 13, 2, 0);
                                            spawnBullet(2, 0, -180, playerX, playerY - 25, 9, 13, 4, 0);
                                            spawnBullet(2, 30, -100, playerX + 15, playerY - 25, 9, 13, 2, 2);
                                            fireCooldown = 3;
                                            break;
                                        case 3:
                                            spawnBullet(2, -25, -100, playerX - 15, playerY - 25, 9, 13, 2, 0);
                                            spawnBullet(2, 25, -100, playerX + 15, playerY - 25, 9, 13, 2, 2);
                                            spawnBullet(2, -55, -100, playerX - 35, playerY - 25, 9, 13, 3, 0);
                                            spawnBullet(2, 55, -100, playerX + 35, playerY - 25, 9, 13, 3, 2);
                                            spawnBullet(2, 0, -180, playerX, playerY - 25, 9, 13, 4, 0);
                                            fireCooldown = 3;
                                            break;
                                        case 4:
                                            spawnBullet(2, -45, -180, playerX - 15, playerY - 25, 9, 13, 5, 0);
                                            spawnBullet(2, 45, -180, playerX + 15, playerY - 25, 9, 13, 5, 2);
                                            spawnBullet(2, -55, -100, playerX - 35, playerY - 25, 9, 13, 3, 0);
                                            spawnBullet(2, 55, -100, playerX + 35, playerY - 25, 9, 13, 3, 2);
                                            spawnBullet(2, 0, -180, playerX, playerY - 25, 9, 13, 4, 0);
                                            fireCooldown = 3;
                                            break;
                                        case 5:
                                            spawnBullet(2, -20, -100, playerX - 30, playerY - 25, 9, 13, 2, 0);
                                            spawnBullet(2, 20, -100, playerX + 30, playerY - 25, 9, 13, 2, 2);
                                            spawnBullet(2, -70, -180, playerX - 50, playerY - 25, 9, 13, 5, 0);
                                            spawnBullet(2, 70, -180, playerX + 50, playerY - 25, 9, 13, 5, 2);
                                            spawnBullet(2, 0, -180, playerX - 15, playerY - 25, 9, 13, 4, 0);
                                            spawnBullet(2, 0, -180, playerX + 15, playerY - 25, 9, 13, 4, 0);
                                            fireCooldown = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case 1:
                                // powerUp 1 replaces a volley with a single refill of 3 energy,
                                // capped at maxEnergy: 10 becomes 12, not 13. fireCooldown is not
                                // reset here, so a volley follows on the next frame.
                                if (energy + 3 < maxEnergy) {
                                    energy += 3;
                                } else {
                                    energy = maxEnergy;
                                }
                                powerUp = 0;
                                break;
                            default:
                                break;
                        }
                    }
                    // bulletVx holds the x step and bulletVy the y step. Types 10 to 12 speed
                    // up by -2 each frame. Type 5 speeds up by i % 5, or 1 when that is 0, so slot
                    // 7 changes by -2 each frame and slot 10 by -1.
                    for (int i = 99; i >= 0; i--) {
                        if (bulletActive[i]) {
                            if (bulletType[i] == 10 || bulletType[i] == 11 || bulletType[i] == 12) {
                                bulletVy[i] -= 2;
                            }
                            if (bulletType[i] == 5) {
                                bulletVy[i] -= i % 5 == 0 ? 1 : i % 5;
                            }
                            bulletX[i] += bulletVx[i];
                            bulletY[i] += bulletVy[i];
                        }
                    }
                    // only the first active special state is advanced
                    int special = 0;
                    while (special < specialActive.length) {
                        if (!specialActive[special]) {
                            special++;
                            continue;
                        }
                        // Any running special wipes every enemy shot, on every frame it runs.
                        for (int i = 0; i < enemyShotActive.length; i++) {
                            enemyShotActive[i] = false;
                        }
                        switch (special) {
                            case 0:
                                // Specials 0, 1 and 2 end at specialFrame 70, 20 and 40.
                                if (specialFrame >= 70) {
                                    specialActive[0] = false;
                                }
                                break;
                            case 1:
                                if (specialFrame >= 20) {
                                    specialActive[1] = false;
                                }
                                break;
                            case 2:
                                if (specialFrame >= 40) {
                                    specialActive[2] = false;
                                }
                                break;
                            default:
                                break;
                        }
                        // specialFrame is reset to 0 when a bomb starts. drawMap shakes the map
                        // and renderGame flashes the screen during its first few frames.
                        specialFrame++;
                        break;
                    }
                    // The boss moves and changes state only after the wave timer has set bossMode.
                    if (bossMode && boss.alive) {
                        Enemy.updateMovement(boss);
                        Enemy.updateState(boss);
                    }
                    // With baseSpeed 2 from resetGame, animTick reaches each multiple of 50 every
                    // 25 frames, about 1.5 s at 60 ms per frame.
                    if (animTick % 50 == 0) {
                        if (!waveLoaded) {
                            // level must be 1..4. Any other value leaves waveList as it was, or
                            // null, and the length test then throws.
                            switch (level) {
                                case 1:
                                    // The first tick only loads the list. Each later tick spawns
                                    // one entry, and a 0 entry spawns nothing. The tick after the
                                    // last entry starts the boss, and later ticks push waveIndex
                                    // past the length so that happens once. Stage 4 has 29
                                    // entries, so its boss starts on the thirtieth tick after
                                    // loading.
                                    waveList = new int[]{42, 40, 42, 41, 46, 41, 42, 42, 48, 40, 42, 41, 42, 47, 42,
                                            41, 42, 42, 40, 42, 41, 46, 43, 41, 42, 42, 41, 43, 42, 47, 43, 41, 42,
                                            41, 42, 41, 42, 42, 43, 41, 42, 41, 43, 42, 47, 42, 46, 40, 42, 40, 42,
                                            43, 42, 40, 42, 10, 47, 42, 41, 48, 42, 41, 43, 46, 42, 40, 43, 41, 40,
                                            42, 10, 42, 46, 42, 40, 43, 42, 41, 42, 47, 42};
                                    break;
                                case 2:
                                    waveList = new int[]{19, 11, 16, 11, 12, 12, 18, 18, 11, 16, 19, 11, 11, 12, 12,
                                            18, 11, 15, 18, 19, 11, 20, 15, 13, 12, 18, 12, 14, 18, 13, 19, 11, 13,
                                            14, 16, 11, 19, 15, 11, 12, 11, 19, 20, 11, 12, 13, 12, 11, 20, 19, 12,
                                            16, 11, 12, 13, 14, 15, 11, 18, 20, 13, 11, 18, 16, 11, 12, 18, 12, 11,
                                            18, 12, 12, 16, 13, 11, 20, 12, 18, 15, 12, 11, 18, 11, 13, 12, 12, 13,
                                            19, 16, 20, 12, 15, 13, 11, 12, 11, 13, 14};
                                    break;
                                case 3:
                                    waveList = new int[]{51, 50, 52, 0, 53, 52, 59, 0, 51, 0, 52, 50, 58, 50, 52, 0,
                                            51, 0, 60, 0, 53, 51, 51, 53, 52, 0, 58, 0, 52, 52, 0, 50, 60, 0, 53,
                                            50, 0, 59, 0, 53, 0, 51, 52, 50, 51, 60, 0, 53, 52, 53, 0, 60, 0, 52,
                                            51, 0, 52, 53, 0, 59, 50, 0, 51, 0, 53, 0, 51, 60, 52, 0, 53, 58, 0, 51,
                                            0, 53, 59, 52, 0, 53, 0, 51, 0, 52, 0, 51, 0};
                                    break;
                                case 4:
                                    waveList = new int[]{58, 0, 59, 0, 60, 0, 58, 0, 58, 59, 0, 60, 0, 51, 58, 0, 58,
                                            0, 50, 60, 0, 53, 50, 0, 59, 0, 58, 58, 53};
                                    break;
                                default:
                                    break;
                            }
                            waveLoaded = true;
                            waveIndex = 0;
                        } else if (waveIndex < waveList.length) {
                            spawnWave(waveList[waveIndex++]);
                        } else if (waveIndex++ == waveList.length) {
                            bossMode = true;
                            boss.alive = true;
                        }
                    }
                    // Enemies move first, then fire from their new positions, and then every enemy
                    // shot moves.
                    moveEnemies();
                    fireShots();
                    for (int i = 99; i >= 0; i--) {
                        // Enemy shot coordinates are kept at ten times pixel scale, as the boss.x * 10
                        // anchoring shows. Type 4 shots stick to the boss until enemyShotTimer
                        // falls to -26 or below, then drift by their velocity. partOffsets needs
                        // at least 8 rows.
                        if (enemyShotActive[i]) {
                            if (enemyShotType[i] == 4 && enemyShotTimer[i] > -26) {
                                enemyShotX[i] = boss.x * 10;
                                enemyShotY[i] = (boss.y + boss.partOffsets[7][1] + boss.yOffsets[0] + 84) * 10;
                            } else {
                                enemyShotX[i] += enemyShotVx[i];
                                enemyShotY[i] += enemyShotVy[i];
                            }
                        }
                    }
                    updateEnemyShots();
                    updateItems();
                    for (int i = 9; i >= 0; i--) {
                        // A pickup needs |dx| <= 21 and |dy| <= 12.
                        if (itemActive[i] && shipAlive && Math.abs(playerX - itemX[i]) <= 21
                                && Math.abs(playerY - itemY[i]) <= 12) {
                            // A nonzero bannerTimer blocks the pickup: the item stays active and
                            // bannerTimer is set to 200. itemKind[i] must be a valid index
                            // into bannerState and itemBanners.
                            if (bannerTimer == 0) {
                                applyUpgrade(itemKind[i]);
                                itemActive[i] = false;
                                // The first pickup of a kind moves its banner state to 1, which
                                // renderGame shows and then sets to 2; pickups at 2 drop that
                                // kind's banner image.
                                if (bannerState[itemKind[i]] < 2) {
                                    bannerState[itemKind[i]]++;
                                } else {
                                    itemBanners[itemKind[i]] = null;
                                }
                            } else {
                                // Setting 200 pushes a showing banner to its end on the next
                                // paint, after which bannerTimer returns to 0 and the item can be
                                // taken.
                                bannerTimer = 200;
                            }
                        }
                    }
                    // Ship and shield against enemies and the boss; player bullets are tested
                    // later, during paint.
                    checkCollisions();
                    break;
                }
                case 13:
                    animTick += baseSpeed;
                    break;
                default:
                    break;
            }
            // serviceRepaints returns only after the pending paint has run, so the paint of one
            // frame finishes before the next update starts.
            repaint();
            serviceRepaints();
            // keep each frame at least 60 ms long
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < 60L) {
                try {
                    Thread.sleep(60L - elapsed);
                } catch (Exception e) {
                    logMessage("sleep error in run()");
                }
            }
        }
        // Reached once running is false; a failure in destroyApp is only logged.
        if (!running) {
            try {
                midlet.destroyApp(false);
                return;
            } catch (Exception e) {
                logMessage("app.destroyApp(false) app.notifyDestroyed();");
                return;
            }
        }
    }


	/**
	 * keyReleased clears these only in state 3, so they are reset whenever play resumes or a menu
	 * opens; otherwise a key released elsewhere would leave the ship drifting.
	 */
	private void resetKeys() {
		upHeld = false;
		downHeld = false;
		leftHeld = false;
		rightHeld = false;
	}

	// Starts the menu music (0) or the game music (other), looping forever.
	private void startPlayer(int which) {
		if (soundOn) {
			try {
				if (which == 0) {
					// A prefetched player is just started. Otherwise it is prefetched and set to
					// loop forever first, since a started player's loop count cannot be changed.
					if (menuMusic.getState() == Player.PREFETCHED) {
						menuMusic.start();
						return;
					}
					menuMusic.prefetch();
					menuMusic.setLoopCount(-1);
					menuMusic.start();
					return;
				}
				if (gameMusic.getState() == Player.PREFETCHED) {
					gameMusic.start();
					return;
				}
				gameMusic.prefetch();
				gameMusic.setLoopCount(-1);
				gameMusic.start();
				return;
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Stops the menu music (0) or the game music (other), but only one that is STARTED.
	 * Errors, including an unset player, are ignored.
	 */
	private void stopPlayer(int which) {
		try {
			if (which != 0) {
				if (gameMusic.getState() == Player.STARTED) {
					gameMusic.stop();
				}
				return;
			}
			if (menuMusic.getState() != Player.STARTED) {
				return;
			}
			menuMusic.stop();
		} catch (Exception e) {}
	}

	/**
	 * The flag is flipped first because startPlayer refuses to play while soundOn is false.
	 */
	private void toggleMusic() {
		soundOn = !soundOn;
		if (!soundOn) {
			stopPlayer(0);
			return;
		}
		startPlayer(0);
	}

	/**
	 * Keeps the running state in pendingState and parks the canvas in state -1 while it is hidden.
	 * Players are stopped only when music is on, since they are never started otherwise.
	 */
	protected final void hideNotify() {
		pendingState = state;
		state = -1;
		if (soundOn) {
			stopPlayer(0);
			stopPlayer(1);
		}
		// A key pressed before hiding must not dismiss the resume screen, which leaves on any
		// value other than -99.
		lastKey = -99;
	}

	/**
	 * Nothing resumes here: the -1 screen waits for a key press.
	 */
	protected final void showNotify() {}

	/**
	 * baseSpeed feeds both the map scroll and several enemy speeds.
	 */
	final void setScrollSpeed(int value) {
		baseSpeed = value;
	}

	/**
	 * Step 0 loads or drops the menu art, step 1 the ship, shot, effect and HUD images, and step 2
	 * the stage's bosses, map and enemy images. Step 0 returns true on every call; steps 1 and 2
	 * return true only for their last group.
	 */
	private boolean loadData(int step, boolean load, int index) {
		switch (step) {
		case 0:
			if (load) {
				// sprites 0 to 6 come from /title_2.png to /title_8.png.
				for (int i = 0; i < sprites.length - 1; i++) {
					sprites[i] = loadImage(sprites[i],
							"/title_" + (i + 2) + ".png");
				}
				sprites[7] = loadImage(sprites[7], "/ui3.png");
				for (int i = 0; i < menuImages.length - 1; i++) {
					menuImages[i] = loadImage(menuImages[i],
							"/menu_" + i + ".png");
				}
				menuImages[3] = loadImage(menuImages[3], "/xit2.png");
				onOffImages[0] = loadImage(onOffImages[0], "/off.png");
				onOffImages[1] = loadImage(onOffImages[1], "/on.png");
				digitImages[0] = loadImage(digitImages[0], "/num_0.png");
				digitImages[1] = loadImage(digitImages[1], "/num_1.png");
				gauzeImage = loadImage(gauzeImage, "/gauze.png");
				background = loadImage(background, "/hp.png");
			} else {
				// Releasing step 0 drops only the sprites; the other menu images stay loaded.
				for (int i = 0; i < sprites.length; i++) {
					sprites[i] = null;
				}
				System.gc();
			}
			return true;
		case 1:
			return loadImages(load, index);
		case 2:
			return loadStageImages(load, index);
		default:
			System.out.println("error in loadData(int step,boolean is)");
			System.out.println("step = " + step);
			return false;
		}
	}

	// Loads (load == true) or releases the story text and the images of a story scene.
	private boolean loadStory(boolean load, int index) {
		if (load) {
			switch (index) {
			// Indexes 0 and 5 load the map, then reset scroll and scale. mapHeight must be read
			// after the image is loaded.
			case 0:
				// Index 0 is the opening story; it also resets level to 1.
				level = 1;
				textPages = new String[]{"  \u81ea\u661f\u9645\u8054\u76df\u7ec4\u6210\u4ee5\u6765\uff0c\u8054\u76df\u4fbf\u80a9\u8d1f\u7740\u6d88\u706d\u661f\u9645\u4fb5\u7565\u8005\u7684\u4f7f\u547d\u3002\u4e00\u65e5\uff0c\u8054\u76df\u5de1\u903b\u5175\u53d1\u73b0\uff0c\u57df\u5916\u4fb5\u7565\u8005\u57fa\u5730\u521d\u73b0\u3002\u5404\u79cd\u673a\u68b0\u5175\u6d6e\u4e8e\u5176\u9762\u3002\u7980\u660e\u7edf\u5e05\u540e\uff0c\u547d\uff1a\u7b2c8\u5c0f\u961f\u524d\u53bb\u52d8\u5bdf\u3002\n \u4e34\u884c\u524d\uff0c\u7edf\u5e05\u8bf4\uff1a\u654c\u4eba\u5f3a\u5927\uff0c\u4e0d\u77e5\u6df1\u6d45\u3002\u4e0d\u53ef\u8d38\u7136\u8fdb\u5165\u654c\u540e\u3002"};
				mapImage = loadImage(mapImage, "/map1.png");
				mapHeight = mapImage.getHeight();
				animTick = 0;
				baseSpeed = 1;
				break;
			case 1:
				level = 1;
				textPages = new String[]{"  \u51cc\u971c\uff1a\u9752\u5cf0\u5c71\u5996\u6c14\u5f25\u6f2b\uff0c\u5f1f\u5b50\u73b0\u5728\u4fbf\u524d\u5f80\u4e00\u63a2\u7a76\u7adf\u3002",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u4e16\u95f4\u592a\u5e73\u65f6\u65e5\u592a\u4e45\uff0c\u6b64\u65f6\u9752\u5cf0\u5c71\u5996\u6c14\u5f25\u6f2b\uff0c\u5fc5\u6709\u5f02\u4e8b\u53d1\u751f\u3002\u4e07\u4e07\u4e0d\u53ef\u5927\u610f\u3002",
						"  \u51cc\u971c\uff1a\u5f92\u513f\u660e\u767d",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u8700\u5c71\u4ed9\u6cd5\u5148\u5929\u7f61\u6c14\u548c\u5929\u5251\uff0c\u8db3\u4ee5\u52a9\u4f60\u8361\u5e73\u5996\u9b54\uff0c\u4e3a\u5e08\u7b49\u4f60\u7684\u597d\u6d88\u606f\u3002"};
				break;
			case 2:
				textPages = new String[]{"  \u51cc\u971c\uff1a\u5080\u5121\u5047\u9762\u4e0d\u662f\u4e5d\u9b3c\u5b50\u6bcd\u7684\u624b\u4e0b\u4e48\uff0c\u600e\u4e48\u4f1a\u51fa\u73b0\u5728\u8fd9\u91cc\uff1f",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u2026\u4e5f\u8bb8\u662f\u5c01\u5370\u88ab\u7834\u574f\u4e86\u3002",
						"  \u51cc\u971c\uff1a\u5c01\u5370\uff1f",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u524d\u4efb\u638c\u95e8\u5386\u5c3d\u5343\u8f9b\u5c06\u9b3c\u6bcd\u4e00\u65cf\u8001\u5996\u5c01\u5165\u4e86\u8840\u6c60\u6df1\u8c37\uff0c\u73b0\u5728\u5080\u5121\u5047\u9762\u91cd\u73b0\uff0c\u6211\u6000\u7591\u662f\u5c01\u5370\u53d7\u5230\u4e86\u7834\u574f\u3002\u65e2\u7136\u8fd9\u4ef6\u4e8b\u843d\u5728\u4e86\u4f60\u7684\u80a9\u4e0a\uff0c\u4e5f\u7b97\u662f\u547d\u4e2d\u6ce8\u5b9a\u7684\u52ab\u6570\u3002\u53bb\u5427\uff0c\u51cc\u971c\u3002\u627e\u5230\u4e5d\u9b3c\u5b50\u6bcd\uff0c\u518d\u6b21\u628a\u5979\u5c01\u5370\u4f4f\uff01"};
				break;
			case 3:
				textPages = new String[]{" \u51cc\u971c\uff1a\u638c\u95e8\uff0c\u6211\u9664\u6389\u4e86\u4e5d\u9b3c\u5b50\u6bcd\u7684\u5f92\u5f1f\u3002",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u6bd4\u8d77\u5f53\u5e74\u6765\uff0c\u5b83\u5df2\u7ecf\u8fdb\u5316\u4e86\u5f88\u591a\uff0c\u4e5d\u9b3c\u5b50\u6bcd\u80af\u5b9a\u66f4\u96be\u5bf9\u4ed8\uff0c\u4e07\u4e07\u4e0d\u53ef\u5927\u610f\u3002"};
				break;
			case 4:
				textPages = new String[]{"  \u51cc\u971c\uff1a\u4e5d\u9b3c\u5b50\u6bcd\u5df2\u7ecf\u9664\u6389\uff0c\u4f46\u662f\u6211\u53d1\u73b0\u5996\u6c14\u5374\u8d8a\u6765\u8d8a\u91cd\uff01",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u6069\u2026\u60f3\u6765\u4e5d\u9b3c\u5b50\u6bcd\u4e0d\u53ef\u80fd\u81ea\u5df1\u6323\u8131\u5c01\u5370\uff0c\u4e00\u5b9a\u662f\u6709\u522b\u7684\u5996\u9b54\u5728\u4f5c\u795f\uff0c\u51cc\u971c\uff0c\u627e\u5230\u5e76\u9664\u6389\u5b83\uff01"};
				break;
			case 5:
				textPages = new String[]{"\u6b64\u57fa\u5730\u88ab\u661f\u9645\u8054\u76df\u9664\u6389\u4e86\uff0c\u4f46\u662f\u57df\u5916\u4fb5\u7565\u8005\u5374\u6ca1\u6709\u6d88\u5931\uff0c\u4ed6\u4eec\u4f9d\u7136\u9690\u85cf\u5728\u8fd9\u4e2a\u4e16\u95f4\u7684\u67d0\u4e2a\u89d2\u843d\u91cc\uff0c\u6697\u6697\u7684\u6253\u78e8\u4ed6\u4eec\u7684\u7360\u7259\u3002\u8054\u76df\u6d88\u706d\u661f\u9645\u4fb5\u7565\u8005\u7684\u4f7f\u547d\uff0c\u8fd8\u5f88\u6f2b\u957f\u2026\u2026."};
				mapImage = loadImage(mapImage, "/map1.png");
				mapHeight = mapImage.getHeight();
				animTick = 0;
				baseSpeed = 1;
				break;
			// Index 6 loads the weapon-choice screen: three backgrounds with their sizes, the
			// sample shots and two ship images.
			case 6:
				for (int i = 0; i < bgUi.length; i++) {
					bgUi[i] = loadImage(bgUi[i], "/xuanui_" + i + ".png");
					uiWidths[i] = bgUi[i].getWidth();
					uiHeights[i] = bgUi[i].getHeight();
				}
				shotImages[0][0] = loadImage(shotImages[0][0], "/shot01_0.png");
				shotImages[0][1] = loadImage(shotImages[0][1], "/shot01_0.png");
				shotImages[1][0] = loadImage(shotImages[1][0], "/shot12_0.png");
				shotImages[1][1] = loadImage(shotImages[1][1], "/shot12_1.png");
				shotImages[2][0] = loadImage(shotImages[2][0], "/shot14_0.png");
				shotImages[2][1] = loadImage(shotImages[2][1], "/shot14_1.png");
				playerImages[0] = loadImage(playerImages[0], "/player0_0.png");
				playerImages[1] = loadImage(playerImages[1], "/player1_0.png");
				break;
			default:
				break;
			}
		} else {
			// Unloading resets scroll and storyPage. It drops the story text and every per-scene image,
			// whichever index was loaded.
			animTick = 0;
			storyPage = 0;
			if (textPages != null) {
				for (int i = 0; i < textPages.length; i++) {
					textPages[i] = null;
				}
			}
			mapImage = null;
			if (bgUi != null) {
				for (int i = 3; i < bgUi.length - 1; i++) {
					bgUi[i] = null;
					uiWidths[i] = 0;
					uiHeights[i] = 0;
				}
			}
			if (playerImages != null) {
				for (int i = 0; i < playerImages.length; i++) {
					playerImages[i] = null;
				}
			}
			if (bgUi != null) {
				for (int i = 0; i < bgUi.length; i++) {
					bgUi[i] = null;
				}
			}
			if (shotImages != null) {
				for (int i = 0; i < shotImages.length; i++) {
					shotImages[i][0] = null;
					shotImages[i][1] = null;
				}
			}
		}
		return true;
	}


  // Loads (load == true) one resource group per call, or releases all of them.
  private boolean loadImages(boolean load, int group) {
    if (group < 0) {
      System.out.println("error in loadData_1 guage < 0");
      return false;
    }
    // loadImage skips slots that are already filled. Images whose path depends on weapon
    // therefore keep their old variant until a release call (load == false) clears them.
    if (load) {
      // renderLoading calls this with groups 0, 1, 2 and on, one per paint. Groups with no case
      // load nothing, and group 18 returns true, so step 1 takes 19 paints.
      switch (group) {
        case 0:
          for (int index = 0; index < playerImages.length; index++) {
            playerImages[index] = loadImage(playerImages[index], "/player" + weapon + "_" + index + ".png");
          }
          break;
        case 1:
          shotImages[0][0] = loadImage(shotImages[0][0], "/shotw_0.png");
          shotImages[0][1] = loadImage(shotImages[0][1], "/shotw_1.png");
          break;
        case 2:
          shotImages[1][0] =
              loadImage(shotImages[1][0], "/shot" + weapon + "1_0.png");
          shotImages[1][1] =
              loadImage(shotImages[1][1], "/shot" + weapon + "1_0.png");
          break;
        case 3:
          shotImages[2][0] =
              loadImage(shotImages[2][0], "/shot" + weapon + "2_0.png");
          shotImages[2][1] =
              loadImage(shotImages[2][1], "/shot" + weapon + "2_1.png");
          break;
        case 4:
          shotImages[3][0] =
              loadImage(shotImages[3][0], "/shot" + weapon + "3_0.png");
          shotImages[3][1] =
              loadImage(shotImages[3][1], "/shot" + weapon + "3_1.png");
          break;
        case 5:
          // Shot types 4 to 6 are loaded only when weapon is 1. For other values those slots
          // stay null.
          if (weapon == 1) {
            shotImages[4][0] =
                loadImage(shotImages[4][0], "/shot" + weapon + "4_0.png");
            shotImages[4][1] =
                loadImage(shotImages[4][1], "/shot" + weapon + "4_1.png");
            shotImages[5][0] =
                loadImage(shotImages[5][0], "/shot" + weapon + "5_0.png");
            shotImages[5][1] =
                loadImage(shotImages[5][1], "/shot" + weapon + "5_1.png");
            shotImages[6][0] =
                loadImage(shotImages[6][0], "/shot" + weapon + "6_0.png");
            shotImages[6][1] =
                loadImage(shotImages[6][1], "/shot" + weapon + "6_1.png");
          }
          break;
        case 6:
          for (int index = 0; index < bombEnemyImages.length; index++) {
            bombEnemyImages[index] = loadImage(bombEnemyImages[index],
                "/bomb_enemy_" + index + ".png");
          }
          break;
        // Group 11 restores the hit images that drawIntro released.
        case 11:
          for (int index = 0; index < 5; index++) {
            hitImages[index] = loadImage(hitImages[index], "/hited_" + index + ".png");
          }
          break;
        case 12:
          for (int index = 0; index < enemyShotImages.length; index++) {
            enemyShotImages[index][0] =
                loadImage(enemyShotImages[index][0], "/eshot" + index + "_0.png");
            enemyShotImages[index][1] =
                loadImage(enemyShotImages[index][1], "/eshot" + index + "_1.png");
          }
          break;
        case 13:
          for (int index = 0; index < itemImages.length; index++) {
            itemImages[index] = loadImage(itemImages[index], "/item_" + index + ".png");
          }
          shieldHintImage = loadImage(shieldHintImage, "/dt.png");
          break;
        case 14:
          for (int index = 0; index < shieldImages.length; index++) {
            shieldImages[index] =
                loadImage(shieldImages[index], "/p" + weapon + "_" + index + ".png");
          }
          for (int index = 0; index < bombImages.length; index++) {
            bombImages[index] = loadImage(bombImages[index],
                "/zhadan" + (index + 1) + ".png");
          }
          break;
        case 15:
          for (int index = 0; index < hudImages.length; index++) {
            hudImages[index] = loadImage(hudImages[index], "/ui" + index + ".png");
          }
          gauzeImage = loadImage(gauzeImage, "/gauze.png");
          break;
        case 16:
          buttonImages[0] = loadImage(buttonImages[0], "/xit1.png");
          buttonImages[1] = loadImage(buttonImages[1], "/xit2.png");
          break;
        case 18:
          return true;
      }
    } else {
      // Release nulls every reference and then asks for a collection. bombEnemyImages and
      // itemImages are static, so this also clears them for any other instance.
      if (playerImages != null) {
        for (int index = 0; index < playerImages.length; index++) {
          playerImages[index] = null;
        }
      }
      if (shotImages != null) {
        for (int index = 0; index < shotImages.length; index++) {
          shotImages[index][0] = null;
          shotImages[index][1] = null;
        }
      }
      for (int index = 0; index < bombEnemyImages.length; index++) {
        bombEnemyImages[index] = null;
      }
      for (int index = 0; index < enemyShotImages.length; index++) {
        enemyShotImages[index][0] = null;
        enemyShotImages[index][1] = null;
      }
      for (int index = 0; index < shieldImages.length; index++) {
        shieldImages[index] = null;
      }
      for (int index = 0; index < bombImages.length; index++) {
        bombImages[index] = null;
      }
      for (int index = 0; index < itemImages.length; index++) {
        itemImages[index] = null;
      }
      shieldHintImage = null;
      for (int index = 0; index < 5; index++) {
        hitImages[index] = null;
      }
      for (int index = 0; index < hudImages.length; index++) {
        hudImages[index] = null;
      }
      gauzeImage = null;
      buttonImages[0] = null;
      buttonImages[1] = null;
      System.gc();
    }
    // False means not finished: every group below 18 returns false, and so does a release.
    return false;
  }

  // Loads the current level's resources one group per call, or releases them.
  private boolean loadStageImages(boolean load, int group) {
    if (group < 0) {
      System.out.println("error in loadData_2 guage < 0");
      return false;
    }
    if (load) {
      // Groups 2 and 7 are shared by all stages, groups 10 to 13 depend on the stage, and group 15
      // returns true, so step 2 takes 16 paints.
      switch (group) {
        case 2:
          // Enemies are built once per level. A second call with group 2 keeps the existing set
          // until a release sets bosses back to null.
          if (bosses == null) {
            bosses = new Enemy[this.bossKinds[(level - 1)].length];
            for (int index = 0; index < bosses.length; index++) {
              bosses[index] = new Enemy(this, this.bossKinds[(level - 1)][index]);
            }
            boss = bosses[0];
            bossIndex = 0;
          }
          break;
        case 7:
          // Stage 1 loads /map0.png, stage 2 /map1.png, and so on.
          mapImage = loadImage(mapImage, "/map" + (level - 1) + ".png");
          mapHeight = mapImage.getHeight();
          break;
      }
      switch (level) {
        case 1:
          switch (group) {
            case 10:
              for (int index = 0; index < itemBanners.length; index++) {
                itemBanners[index] = loadImage(itemBanners[index], "/item" + index + ".png");
              }
              break;
            // Types 41 and 42 share type 40's image object.
            case 11:
              for (int index = 0; index <= 0; index++) {
                enemyImages[40][0] =
                    loadImage(enemyImages[40][0], "/enemy/e40_0.png");
                enemyImages[41][0] = enemyImages[40][0];
                enemyImages[42][0] = enemyImages[40][0];
              }
              break;
            case 12:
              for (int index = 0; index <= 0; index++) {
                enemyImages[10][0] =
                    loadImage(enemyImages[10][0], "/enemy/e10_0.png");
              }
              break;
            case 13:
              for (int index = 0; index <= 0; index++) {
                enemyImages[46][0] =
                    loadImage(enemyImages[46][0], "/enemy/e46_0.png");
              }
              break;
          }
          break;
        case 2:
          switch (group) {
            case 10:
              for (int index = 0; index < itemBanners.length; index++) {
                itemBanners[index] = loadImage(itemBanners[index], "/item" + index + ".png");
              }
              for (int index = 0; index <= 0; index++) {
                enemyImages[11][index] =
                    loadImage(enemyImages[11][index], "/enemy/e11_" + index + ".png");
              }
              break;
            case 11:
              for (int index = 0; index <= 0; index++) {
                enemyImages[12][0] =
                    loadImage(enemyImages[12][0], "/enemy/e12_0.png");
              }
              break;
            case 12:
              for (int index = 0; index <= 0; index++) {
                enemyImages[13][0] =
                    loadImage(enemyImages[13][0], "/enemy/e13_0.png");
              }
              break;
          }
          break;
        // Stages 3 and 4 use the same enemy images.
        case 4:
        case 3:
          switch (group) {
            case 10:
              for (int index = 0; index < itemBanners.length; index++) {
                itemBanners[index] = loadImage(itemBanners[index], "/item" + index + ".png");
              }
              for (int index = 0; index <= 0; index++) {
                enemyImages[50][index] =
                    loadImage(enemyImages[50][index], "/enemy/e50_" + index + ".png");
              }
              break;
            case 11:
              enemyImages[51][0] = loadImage(enemyImages[51][0], "/enemy/e51_0.png");
              break;
            case 12:
              for (int index = 0; index <= 0; index++) {
                enemyImages[52][0] =
                    loadImage(enemyImages[52][0], "/enemy/e52_0.png");
              }
              break;
          }
          break;
      }
      switch (group) {
        case 15:
          return true;
      }
    } else {
      // Each boss's image rows are cleared before the array itself, and then the bosses and
      // boss references are dropped.
      if (bosses != null) {
        for (int index = 0; index < bosses.length; index++) {
          if (bosses[index].images != null) {
            for (int subIndex = 0; subIndex < bosses[index].images.length; subIndex++) {
              bosses[index].images[subIndex] = null;
            }
            bosses[index].images = null;
          }
        }
        bosses = null;
        boss = null;
      }
      mapImage = null;
      // enemyImages is static, so this also clears it for any other instance.
      for (int index = 0; index < enemyImages.length; index++) {
        for (int subIndex = 0; subIndex < enemyImages[index].length; subIndex++) {
          enemyImages[index][subIndex] = null;
        }
      }
      for (int index = 0; index < itemBanners.length; index++) {
        itemBanners[index] = null;
      }
      System.gc();
    }
    return false;
  }

  // Creates the image only if it has not been loaded yet; on failure the old value is kept.
  private static Image loadImage(Image image, String path) {
    if (image == null) {
      try {
        // A failure prints the path and leaves the slot as it was, which is null for a slot not
        // yet loaded.
        image = Image.createImage(path);
      } catch (Exception exception) {
        System.out.println("create Image error" + path);
      }
    }
    return image;
  }

  /**
   * Tests the ship and the raised shield against every active enemy and the boss; player bullets
   * and enemy shots are tested elsewhere.
   */
  private void checkCollisions() {
    // Each of the 20 enemy slots is tested with a box-overlap check: |dx| <= width/2 +
    // hitMargin[0] and |dy| <= height/2 + hitMargin[1]. For a 20 x 30 enemy, a hit needs |dx| <=
    // 20 and |dy| <= 28.
    for (int index = 0; index < 20; index++) {
      if (enemyActive[index]) {
        // The player is hit only while shieldUp[0] is false. While it is true, the check below
        // runs against shield part 0 instead.
        if (shipAlive && Math.abs(enemyX[index] - playerX) <= enemyWidth[index] / 2 + hitMargin[0]
            && Math.abs(enemyY[index] - playerY) <= enemyHeight[index] / 2 + hitMargin[1] && !shieldUp[0]) {
          // hitX and hitY mark where the hit animation plays.
          hitX = enemyX[index];
          hitY = enemyY[index];
          handlePlayerHit();
        }
        // An enemy touching a raised shield stays active; only the shield loses hit points.
        if (shieldPhase != 2) {
          // This loop runs only for part == 0. The box margins are (39 - 15) >> 1 = 12 and (56 -
          // 10) >> 1 = 23.
          for (int part = 0; part <= 0; part++) {
            if (enemyActive[index] && shieldUp[0] && Math.abs(enemyX[index] - shieldX[part]) <= enemyWidth[index] / 2 + (shieldWidth - 15 >> 1)
                && Math.abs(enemyY[index] - shieldY[part]) <= enemyHeight[index] / 2 + (shieldHeight - 10 >> 1)
                && shieldCooldown[part] <= 0) {
              hitX = enemyX[index];
              hitY = enemyY[index];
              hitShown = true;
              // Each hit costs one hit point. The part is removed and marked broken once
              // shieldHitPoints reaches zero, and the shield can then be raised again.
              if (--shieldHitPoints[part] <= 0) {
                shieldUp[part] = false;
                shieldPhase = 0;
                shieldBroken[part] = true;
              }
            }
          }
        }
      }
    }
    // boss.kind must be 1..4 to index bossHitBoxes. For kind 1, the tolerance is |dx| <= 9 and |dy|
    // <= 12.
    if (shipAlive && boss.alive && Math.abs(boss.x - playerX) <= bossHitBoxes[(boss.kind - 1)][0] + hitMargin[0]
        && Math.abs(boss.y - playerY) <= bossHitBoxes[(boss.kind - 1)][1] + hitMargin[1] && !shieldUp[0]) {
      hitX = boss.x;
      hitY = boss.y;
      handlePlayerHit();
    }
    // When shieldPhase is 2, shield hits are not checked at all, for either enemies or the boss.
    if (shieldPhase != 2) {
      for (int index = 0; index <= 0; index++) {
        if (boss.alive && shieldUp[0] && Math.abs(boss.x - shieldX[index]) <= bossHitBoxes[(boss.kind - 1)][0] + (shieldWidth - 15 >> 1)
            && Math.abs(boss.y - shieldY[index]) <= bossHitBoxes[(boss.kind - 1)][1] + (shieldHeight - 10 >> 1) && shieldCooldown[index] <= 0) {
          hitX = boss.x;
          hitY = boss.y;
          hitShown = true;
          if (--shieldHitPoints[index] <= 0) {
            shieldUp[index] = false;
            shieldPhase = 0;
            shieldBroken[index] = true;
          }
        }
      }
    }
  }

  /**
   * Draws the four items at y = screenHeight / 4 + index * 45, that is 80, 125, 170 and 215, each
   * over a button image with its label 10 px lower.
   */
  private void drawPauseMenu(Graphics graphics) {
    graphics.setFont(font);
    for (int index = 0; index < pauseItems.length; index++) {
      // The label for item 2 is rebuilt on every draw, with its suffix chosen by the soundOn flag.
      if (index == 2) {
        pauseItems[index] = "声音" + (soundOn ? "开" : "关");
      }
      if (selectedIndex == index) {
        // Image 1 marks the selected row and image 0 the others, so group 16 must be loaded
        // before this draws.
        graphics.drawImage(buttonImages[1], screenWidth >> 1, screenHeight / 4 + index * 45, Graphics.TOP | Graphics.HCENTER);
        drawOutlinedText(graphics, pauseItems[index], screenWidth >> 1, screenHeight / 4 + index * 45 + 10, 16777215,
            0, Graphics.TOP | Graphics.HCENTER);
      } else {
        graphics.drawImage(buttonImages[0], screenWidth >> 1, screenHeight / 4 + index * 45, Graphics.TOP | Graphics.HCENTER);
        drawOutlinedText(graphics, pauseItems[index], screenWidth >> 1, screenHeight / 4 + index * 45 + 10, 16777215,
            0, Graphics.TOP | Graphics.HCENTER);
      }
    }
    drawBottomBar(graphics, "确定", "返回");
  }



    protected final void paint(Graphics graphics) {
        // Wrapping one below Integer.MAX_VALUE keeps frame from overflowing to a negative, so frame
        // % 4 and frame % 10 stay non-negative for every blink test below.
        frame = ((frame + 1) % 2147483646);
        // Each paint starts with the medium system font; screens that need the small font set it
        // themselves.
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));//默认 中
        switch (state) {
            case 0:
                drawSplash(graphics);
                return;
            // Title screen and main menu.
            case 1:
                // introTick rises once per paint, so all intro timings below count paints.
                introTick++;
                if (subState == 0) {
                    graphics.drawImage(titleImages[0], (screenWidth >> 1), 0, Graphics.TOP | Graphics.HCENTER);//半个屏幕宽度
                    graphics.drawImage(sprites[5], screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
                    // The ship slides in at 20 px per paint from x 260 to 40, holds at x 20 from
                    // paint 12, creeps right to 49 from paint 20 and rests at 50 from paint 30.
                    if (introTick < 12) {
                        graphics.drawImage(sprites[1], screenWidth + 20 - introTick * 20, 70, 0);
                    } else if (introTick < 20) {
                        graphics.drawImage(sprites[1], 20, 70, 0);
                    } else if (introTick < 30) {
                        graphics.drawImage(sprites[1], 20 + introTick, 70, 0);
                    } else if (introTick == 30) {
                        graphics.drawImage(sprites[1], 50, 70, 0);
                    } else if (introTick == 31) {
                        // Frames 30 to 33 alternate sprites[1] and sprites[2] once before settling on
                        // sprites[2].
                        graphics.drawImage(sprites[2], 50, 70, 0);
                    } else if (introTick == 32) {
                        graphics.drawImage(sprites[1], 50, 70, 0);
                    } else if (introTick >= 33) {
                        graphics.drawImage(sprites[2], 50, 70, 0);
                    }
                    if (introTick >= 33 && frame % 4 < 2) {
                        // 闪烁提示
                        graphics.drawImage(sprites[0], screenWidth >> 1, 295, Graphics.TOP | Graphics.HCENTER);
                    }
                } else if (subState == 1) {
                    graphics.setColor(0, 0, 24);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(titleImages[0], screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(sprites[5], screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(sprites[2], 50, 70, 0);
                    if (introTick < 20) {
                        graphics.drawImage(sprites[3], screenWidth - 12 * introTick, screenHeight - sprites[3].getHeight(), 0);
                        graphics.drawImage(sprites[6], screenWidth - 12 * introTick - 12, screenHeight - sprites[3].getHeight() - 10, 0);
                    } else if (introTick < 30) {
                        graphics.drawImage(sprites[4], 0, screenHeight - (introTick - 20) * 25, 0);
                        graphics.setClip(25, screenHeight + 50 - (introTick - 20) * 25, 83, 140);
                        graphics.drawImage(menuImages[0], 25, screenHeight + 50 - (introTick - 20) * 25, 0);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(sprites[3], 0, screenHeight - sprites[3].getHeight(), 0);
                        graphics.drawImage(sprites[6], -12, screenHeight - sprites[3].getHeight() - 10, 0);
                    } else if (introTick >= 30) {
                        graphics.drawImage(sprites[4], 0, 70, 0);
                        graphics.setClip(25, 110, 83, 164);
                        graphics.drawImage(menuImages[0], 25, 110, 0);
                        // 高亮当前选中的一行
                        graphics.setClip(25, 110 + selectedIndex * 23, 83, 23);
                        graphics.drawImage(menuImages[1], 25, 110, 0);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(sprites[3], 0, screenHeight - sprites[3].getHeight(), 0);
                        // frame % 4 / 2 gives 0, 0, 1, 1 in turn, so sprites[6] and sprites[7] swap every
                        // two paints.
                        if (frame % 4 / 2 == 0) {
                            graphics.drawImage(sprites[6], -12, screenHeight - sprites[3].getHeight() - 10, 0);
                        } else if (frame % 4 / 2 == 1) {
                            graphics.drawImage(sprites[7], -12, screenHeight - sprites[3].getHeight() - 10, 0);
                        }
                    }
                }
                return;
            case 2:
                drawAboutScreen(graphics);
                return;
            // Play, pause and tip screens all draw the game; renderGame overlays the pause menu or
            // tip image.
            case 3:
            case 8:
            case 14:
                renderGame(graphics);
                return;
            case 4:
                drawHelpScreen(graphics);
                return;
            case 5:
                drawBackground(graphics, 0, 0, screenWidth, screenHeight, true);

                // Outlined text: four black copies offset by one pixel, then white on top.
                String prompt = "按任意键继续";
                int centerX = screenWidth >> 1;
                int centerY = screenHeight >> 1;
                int anchor = Graphics.TOP | Graphics.HCENTER;
                graphics.setColor(0);//色黑
                graphics.drawString(prompt, centerX + 1, centerY, anchor);
                graphics.drawString(prompt, centerX - 1, centerY, anchor);
                graphics.drawString(prompt, centerX, centerY + 1, anchor);
                graphics.drawString(prompt, centerX, centerY - 1, anchor);
                graphics.setColor(16777215);//色白
                graphics.drawString(prompt, centerX, centerY, anchor);//提示
                return;
            // Win screen: the title image shows through a band over the middle half, and the lower
            // win image blinks 5 paints of every 10.
            case 6:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setClip(0, screenHeight / 4, screenWidth, screenHeight / 2);
                graphics.drawImage(titleImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(winImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
                if (frame % 10 < 5) {
                    graphics.drawImage(winImages[1], screenWidth >> 1, (screenHeight >> 1) + 5, Graphics.TOP | Graphics.HCENTER);
                }
                drawBottomBar(graphics, "确定", "返回");
                return;
            case 7:
                renderLoading(graphics);
                return;
            // Score table: rank numbers in font 1 at x 20 and scores in font 0 from the screen
            // centre, 20 px apart from y 98.
            case 9:
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(background, 0, 0, 0);
                drawOutlinedText(graphics, "排行榜", screenWidth >> 1, 5, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                for (int i = 0; i < topScores.length; i++) {
                    drawGlyphs(graphics, 1, (i + 1) + "", 20, 98 + i * 20);
                    drawGlyphs(graphics, 0, topScores[i] + "", (screenWidth >> 1) + 10, 98 + i * 20);
                }
                drawBottomBar(graphics, "", "返回");
                return;
            case 10:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // The state change and music switch run only on the paint where bootFrame equals
                // 1.
                if (bootFrame == 1) {
                    // The sound flag is copied from GameSettings once, just before the intro
                    // starts.
                    soundOn = GameSettings.soundOn;
                    setState((byte) 15);
                    loadData(0, true, 999);
                    stopPlayer(1);
                    startPlayer(0);
                }
                bootFrame++;
                return;
            // Weapon choice: sample shots rise 15 px per paint and wrap, over the layout of the
            // current weapon.
            case 11:
                anim++;
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bgUi[0], 0, 0, 0);
                // 移出屏幕顶部后从下方重新开始
                if (upperY < -60) {
                    upperY = 55;
                    upperOffset = 40;
                } else if (lowerY < -60) {
                    lowerY = 55;
                    lowerOffset = 40;
                }
                // weapon 0 selects the first layout; any other value selects the second.
                if (weapon == 0) {
                    graphics.drawImage(bgUi[1], (screenWidth >> 1) - uiWidths[1] - 1, 136, 0);
                    graphics.drawImage(shotImages[0][frame % 4 / 2], (screenWidth >> 1) - (uiWidths[1] >> 1) - 1, upperY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(shotImages[0][frame % 4 / 2], (screenWidth >> 1) - (uiWidths[1] >> 1) - 1 + 20, upperY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(shotImages[0][frame % 4 / 2], (screenWidth >> 1) - (uiWidths[1] >> 1) - 1 + 5, lowerY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(shotImages[0][frame % 4 / 2], (screenWidth >> 1) - (uiWidths[1] >> 1) - 1 + 15, lowerY, Graphics.TOP | Graphics.HCENTER);
                } else {
                    graphics.drawImage(bgUi[2], (screenWidth >> 1) + 1, 136, 0);
                    graphics.drawImage(shotImages[1][frame % 4 / 2], (screenWidth >> 1) - lowerOffset + 68, lowerY - 10, 0);
                    graphics.drawRegion(shotImages[1][frame % 4 / 2], 0, 0, shotImages[1][frame % 4 / 2].getWidth(), shotImages[1][frame % 4 / 2].getHeight(),
                            Sprite.TRANS_MIRROR, (screenWidth >> 1) + lowerOffset + 250, lowerY - 10, 0);
                    graphics.drawImage(shotImages[1][frame % 4 / 2], (screenWidth >> 1) - upperOffset + 68, upperY - 5, 0);
                    graphics.drawRegion(shotImages[1][frame % 4 / 2], 0, 0, shotImages[1][frame % 4 / 2].getWidth(), shotImages[1][frame % 4 / 2].getHeight(),
                            Sprite.TRANS_MIRROR, (screenWidth >> 1) + upperOffset + 25, upperY - 5, 0);
                    graphics.drawImage(shotImages[2][frame % 4 / 2], (screenWidth >> 1) + 40, upperY, 0);
                    graphics.drawImage(shotImages[2][frame % 4 / 2], (screenWidth >> 1) + 40, lowerY, 0);
                }
                graphics.drawImage(playerImages[0], (screenWidth >> 1) - (uiWidths[1] >> 1) - 1, 90, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(playerImages[1], (screenWidth >> 1) + 25, 90, 0);
                upperY -= 15;
                lowerY -= 15;
                upperOffset += 5;
                lowerOffset += 5;
                drawBottomBar(graphics, "确定", "");
                return;
            case 12:
                // Both sound images load on first entry; only buttonImages[0] is checked, so the pair
                // must load together.
                if (buttonImages[0] == null) {
                    buttonImages[0] = loadImage(buttonImages[0], "/xit1.png");
                    buttonImages[1] = loadImage(buttonImages[1], "/xit2.png");
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(background, 0, 0, 0);
                drawOutlinedText(graphics, "声音设置", screenWidth >> 1, 5, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(buttonImages[0], screenWidth >> 1, screenHeight / 2 - 55, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(buttonImages[0], screenWidth >> 1, screenHeight / 2 + 15, Graphics.TOP | Graphics.HCENTER);
                // soundToggle 0 highlights the upper option; any other value highlights the lower
                // one.
                if (soundToggle == 0) {
                    graphics.drawImage(buttonImages[1], screenWidth >> 1, screenHeight / 2 - 55, Graphics.TOP | Graphics.HCENTER);
                } else {
                    graphics.drawImage(buttonImages[1], screenWidth >> 1, screenHeight / 2 + 15, Graphics.TOP | Graphics.HCENTER);
                }
                drawOutlinedText(graphics, "开", screenWidth >> 1, screenHeight / 2 - 55 + 10, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                drawOutlinedText(graphics, "关", screenWidth >> 1, screenHeight / 2 + 15 + 10, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                drawBottomBar(graphics, "", "返回");
                return;
            case 13:
                drawScroll(graphics);
                return;
            case 15:
                drawIntro(graphics);
                return;
            case 16:
                drawExitDialog(graphics);
                return;
            case 17:
                drawPromoScreen(graphics);
                return;
            case 18://确认是否回主菜单
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);//黑
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("确认回主菜单", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("是", 3, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("否", screenWidth - 3, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            case 19:
                drawLevelSelect(graphics);
                return;
            case -1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("按任意键继续", screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
                lastKey = -99;
                return;
            default:
                return;
        }
    }

    /**
     * Shows three logos for 20 paints each, about 1.2 s apiece at the 60 ms frame, then loads the
     * loading images and moves to the boot screen. Any exception, including one from the sleep, is
     * ignored.
     */
    private void drawSplash(Graphics graphics) {
        try {
            switch (subState) {
                case 0:
                    splashTimer += 1L;
                    logoImage = loadImage(logoImage, "/logo1.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);//白
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    if (splashTimer >= 20L) {//时间到了，改变界面状态
                        subState = 1;
                        splashTimer = 0L;
                        break;
                    } else {
                        return;
                    }
                case 1:
                    splashTimer += 1L;
                    // The old logo is dropped first, since loadImage keeps an image that is
                    // already set.
                    logoImage = null;
                    logoImage = loadImage(logoImage, "/logo2.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);//白
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    if (splashTimer >= 20L) {
                        splashTimer = 0L;
                        subState = 2;
                        break;
                    } else {
                        return;
                    }
                case 2:
                    splashTimer += 1L;
                    logoImage = null;
                    logoImage = loadImage(logoImage, "/logo3.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    if (splashTimer >= 20L) {
                        subState = 3;
                        splashTimer = 0L;
                        break;
                    } else {
                        return;
                    }
                case 3:
                    logoImage = null;
                    System.gc();
                    // loadingImages must already be allocated; its length sets how many files
                    // /loading0.png onward are loaded.
                    for (int i = 0; i < loadingImages.length; i++) {
                        loadingImages[i] = loadImage(loadingImages[i], "/loading" + i + ".png");
                    }
                    setState((byte) 10);
                    if (1000L - (System.currentTimeMillis() - splashTimer) > 0L) {
                        Thread.sleep(1000L - (System.currentTimeMillis() - splashTimer));
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception exception) {
        }
    }



    /**
     * Intro sequence driven by introTick, one step per call, in 10-frame phases; each phase
     * redraws the clouds already placed at their fixed positions and moves in the next one.
     */
    private void drawIntro(Graphics g) {
        // Cloud images are loaded on the first call and dropped when the intro ends.
        if (cloudImages == null) {
            cloudImages = new Image[8];
            for (int i = 0; i < 8; i++) {
                cloudImages[i] = loadImage(cloudImages[i], "/cg" + i + ".png");
            }
        }
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        introTick++;
        // Every ten paints a new cloud moves in while the earlier ones are redrawn at their
        // resting places.
        if (introTick < 10) {
            g.drawImage(cloudImages[0], -cloudImages[0].getWidth() + introTick * 5, 40 + introTick, 0);
        } else if (introTick < 20) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 5 + (introTick - 10) * 5, -cloudImages[0].getHeight() + (introTick - 10) * 9, 0);
        } else if (introTick < 30) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 85 + (introTick - 20), -cloudImages[0].getHeight() + (introTick - 20) * 10, 0);
        } else if (introTick < 40) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 155 - (introTick - 30), -cloudImages[0].getHeight() + (introTick - 30) * 9, 0);
        } else if (introTick < 50) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], screenWidth - (introTick - 40) * 5, 60 - (introTick - 40), 0);
        } else if (introTick < 60) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, screenHeight - (introTick - 50) * 21, 0);
        } else if (introTick < 70) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
        } else if (introTick < 80) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
            // Clouds 6 and 7 close in from both sides at 12 px per paint.
            g.drawImage(cloudImages[6], -screenWidth / 2 + (introTick - 70) * 12, screenHeight / 2 + 20, 0);
            g.drawImage(cloudImages[7], screenWidth - (introTick - 70) * 12, screenHeight / 2 + 20, 0);
        } else if (introTick < 90) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
            g.drawImage(cloudImages[6], 0, screenHeight / 2 + 20, 0);
            g.drawImage(cloudImages[7], screenWidth / 2, screenHeight / 2 + 20, 0);

            // Each half of the 80 to 89 range plays hit images 0 to 4, through the indices
            // introTick - 80 and introTick - 85.
            if (introTick < 85) {
                g.drawImage(hitImages[introTick - 80], screenWidth / 2 - 20, screenHeight / 2 + 40, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(hitImages[introTick - 80], screenWidth / 2 + 20, screenHeight / 2 + 40, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                g.drawImage(hitImages[introTick - 85], screenWidth / 2 - 20, screenHeight / 2 + 40, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(hitImages[introTick - 85], screenWidth / 2 + 20, screenHeight / 2 + 40, Graphics.VCENTER | Graphics.HCENTER);
            }

        } else if (introTick < 105) {
            // From 90 to 104 the cloud picture splits from the centre, each half clipped 6 px
            // narrower per paint to uncover the title. At 90 each half is 120 - 30 = 90 px wide.
            g.drawImage(titleImages[0], screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(sprites[5], screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
            g.setClip(0, 0, screenWidth / 2 - (introTick - 85) * 6, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth / 2 - (introTick - 85) * 6, screenHeight);
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
            g.drawImage(cloudImages[6], 0, screenHeight / 2 + 20, 0);
            g.drawImage(cloudImages[7], screenWidth / 2, screenHeight / 2 + 20, 0);
            g.setClip(screenWidth / 2 + (introTick - 85) * 6, 0, screenWidth / 2 - (introTick - 85) * 6, screenHeight);
            g.setColor(0);
            g.fillRect(screenWidth / 2 + (introTick - 85) * 6, 0, screenWidth / 2 - (introTick - 85) * 6, screenHeight);
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
            g.drawImage(cloudImages[6], 0, screenHeight / 2 + 20, 0);
            g.drawImage(cloudImages[7], screenWidth / 2, screenHeight / 2 + 20, 0);

        } else if (introTick >= 105) {
            // At 105 the intro ends: the main menu opens and the cloud and hit images are
            // released.
            selectedIndex = 0;
            introTick = 0;
            setState((byte) 1);
            cloudImages = null;
            for (int i = 0; i < 5; i++) {
                hitImages[i] = null;
            }
            System.gc();
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws either the paged message box or, for modes 19 and 6 or while endingText is set, the
     * large scrolling text.
     */
    private void drawScroll(Graphics g) {
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The map shows only inside the right-hand panel.
        g.setClip(panelX, panelY, panelWidth, panelHeight);
        drawMap(g);
        g.setClip(0, 0, screenWidth, screenHeight);


        g.setColor(0);
        // Seven black strips of shrinking height at each end of the panel fade the map edges.
        for (int i = 0; i < 7; i++) {
            g.fillRect(panelX, panelY + 1 + (i << 3), panelWidth, 7 - i);
            g.fillRect(panelX, screenHeight - 7 - (i << 3), panelWidth, 7 - i);
        }

        if (previousState != 19 && !endingText && previousState != 6) {
            //------------------------内容框----------------------------------------------
            g.setClip(boxX, boxY, boxWidth + 1, screenHeight);
            g.setColor(5921370);
            g.drawRect(boxX, boxY, boxWidth, boxHeight);

            // Even pages show bgUi[1] under the box and odd pages bgUi[2].
            if (storyPage % 2 == 0) {
                g.drawImage(bgUi[1], boxWidth, boxY + boxHeight + 6, Graphics.TOP | Graphics.RIGHT);
                g.drawRegion(null, 0, 0, ((Image) null).getWidth(), ((Image) null).getHeight(), Sprite.TRANS_MIRROR, 20, boxHeight + boxY, 0);
            } else {
                g.drawImage(bgUi[2], boxX, boxY + boxHeight + 5, 0);
                g.drawImage(null, 105, boxHeight + boxY, Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(16777215);

            int offsetY;
            for (offsetY = 0; offsetY < textLines.length - pageLine; ++offsetY) {
                // A line fits only while its slot stays inside the box, e.g. boxHeight 60 and
                // lineHeight 12 gives 49 >= (n+1)*14, so three lines (offsetY 0 to 2) per page.
                if (boxHeight + 1 - lineHeight >= (offsetY + 1) * (lineHeight + 2)) {
                    g.drawString(textLines[offsetY + pageLine], centerX, textY + (offsetY * lineHeight + 2), Graphics.TOP | Graphics.HCENTER);
                    if (pageLine + offsetY + 1 == textLines.length &&
                            !pageComplete) {
                        pageComplete = true;
                        break;
                    }
                } else {
                    // the box is full: remember where the next page starts
                    if (pageLine == nextPageLine) {
                        nextPageLine += offsetY;
                        pageComplete = false;
                    }
                    break;
                }
            }
        }
        //------------------------------大字-----------------------------------------
        else {//剧情提示
            g.setClip(0, panelY, screenWidth, panelHeight);
            g.setColor(0, 200, 250);
            // Text scrolls up one pixel per animTick, starting at the panel bottom, with lines two
            // line heights apart.
            textY = panelHeight - animTick;
            // The scroll ends when animTick reaches panelHeight plus every line's spacing, e.g.
            // 300 + 10 * 24 = 540 for 10 lines at 12 px.
            if (animTick >= panelHeight + textLines.length * (lineHeight << 1)) {//大字播放结束
                // Coming from stage select or the win screen, the weapon choice opens next;
                // otherwise this was the ending, and the win screen follows.
                if (previousState == 19 || previousState == 6) {
                    loadStory(false, 0);
                    loadStory(true, 6);
                    weapon = 0;
                    setState((byte) 11);
                } else {

                    // hitDamage doubles only while the doubled value stays below maxEnergy, e.g.
                    // with 12: 3 becomes 6, but 6 stays 6; 0 stays 0.
                    if ((hitDamage << 1) < maxEnergy) {
                        hitDamage <<= 1;
                    }
                    // Releases story data; the index makes no difference when releasing.
                    loadStory(false, level + 1);
                    winImages[0] = loadImage(winImages[0], "/win0.png");
                    winImages[1] = loadImage(winImages[1], "/win1.png");

                    setState((byte) 6);
                }
            }

            // Lines that have passed above the panel advance nextPageLine so later paints start
            // after them; a line animTick has not reached yet stops the loop.
            for (int i = nextPageLine; i < textLines.length; i++) {
                if (textY + i * (lineHeight << 1) < -lineHeight) {
                    nextPageLine += 1;
                }
                if (animTick < i * (lineHeight << 1)) {
                    break;
                }
                g.drawString(textLines[i], centerX, textY + i * (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
            }
        }

    }

    /**
     * Draws enemy slots: active ones as their image, destroyed ones as an explosion with their
     * value.
     */
    private void drawEnemies(Graphics g) {
        // Slots are drawn from 19 down; this method covers types 40 and up, and renderGame draws
        // types 10 to 29.
        for (int i = 19; i >= 0; i--) {
            if (enemyType[i] >= 40) {
                if (enemyActive[i]) {
                    switch (enemyType[i]) {
                        case 40:
                        case 41:
                        case 42:
                        case 50:
                            g.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.VCENTER | Graphics.HCENTER);
                            break;
                        case 46:
                            g.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.VCENTER | Graphics.HCENTER);
                            break;

                        case 51:
                            g.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.VCENTER | Graphics.HCENTER);
                            break;
                        case 52:
                            switch (enemySubtype[i]) {
                                case 1:
                                case 2:
                                case 3:
                                    g.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.VCENTER | Graphics.HCENTER);
                                    break;
                                case 4:
                                    g.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.VCENTER | Graphics.HCENTER);
                                    break;
                            }
                        default:
                            break;
                    }
                    // While an enemy is active, its hit and fired flags are kept cleared each frame.
                    enemyHit[i] = enemyFired[i] = false;
                } else {
                    // destroyed enemy: play its explosion and float its value upwards
                    if (enemyExplosion[i] < 18) {
                        drawExplosion(g, enemyExplosion[i], enemyX[i], enemyY[i]);
                        // The value is shown for the first 8 frames only, rising 3 px per frame,
                        // e.g. 21 px above the enemy at enemyExplosion 7.
                        if (enemyExplosion[i] < 8) {
                            drawGlyphs(g, 1, enemyScore[i] + "", enemyX[i], enemyY[i] - enemyExplosion[i] * 3);
                        }
                        enemyExplosion[i]++;
                    }
                }
            }
        }
    }

 // 横幅图片


    // 游戏画面绘制
  private void renderGame(Graphics g) {
      drawMap(g);

        // The four item banners are walked from 3 down to 0, and only those in state 1 advance.
        // All showing banners add to the one shared bannerTimer.
        for(int i = bannerState.length - 1;i>=0;i--)
	{
            if(bannerState[i]==1)
            {
                // Kind 0 adds 1, kind 1 adds 6, and kinds 2 and 3 add 4 and 6, so kind 0's banner
                // lasts about 200 paints and kind 1's 34.
                if(i==0) bannerTimer+=i+1;
                else 
                if(i==1) bannerTimer+=i*6;
                else 
                bannerTimer+=i*2;
                if(bannerTimer<201)
                {
                    // The banner blinks, shown 4 paints of every 8.
                    if((frame%8)<4) g.drawImage(itemBanners[i],  GameCanvas.screenWidth>>1,   (GameCanvas.screenHeight-25)>>1, Graphics.VCENTER | Graphics.HCENTER); 
                } 
                else
                {
                   bannerTimer=0;
                   bannerState[i]=2;
                }
            }
        }

      // Coordinate animation runs only on level 3. A negative jumpState (resetGame sets -1)
      // means first use: every entry snaps to its start point [0],[1] and the state goes to 127,
      // which no case handles, so entries stay still.
      if(level==3)
       if(jumpState<0) 
       {jumpState=127;
         for(int i = 0;i<jumpTable.length;i++) 
         {
         jumpTable[i][8]=jumpTable[i][0];
         jumpTable[i][9]=jumpTable[i][1]; 
         }
       }
       else
          switch(jumpState)  
           { 
            // Each entry moves toward its target by its forward step and snaps when less than one
            // step away; the state stays 1 until every entry arrives, then becomes 0. Row 0 goes
            // from x -138 by 4 to -2 after 34 steps and snaps to 0 on the next.
            case 1:   
                  for(int i = 0;i<jumpTable.length;i++) 
                  {
                    if( Math.abs(jumpTable[i][8]-jumpTable[i][2])< Math.abs(jumpTable[i][4]))
                    {
                       jumpTable[i][8]=jumpTable[i][2];
                    }
                   else
                   jumpTable[i][8]+=jumpTable[i][4];
                   if( Math.abs(jumpTable[i][9]-jumpTable[i][3])< Math.abs(jumpTable[i][5]))
                   jumpTable[i][9]=jumpTable[i][3];
                   else
                   jumpTable[i][9]+=jumpTable[i][5];
                  } 
                 jumpState=0;
                 for(int i = 0;i<jumpTable.length;i++) 
                 {
                   if(!((jumpTable[i][8]==jumpTable[i][2])&&(jumpTable[i][9]==jumpTable[i][3])))
                   {  jumpState=1;break;  }
                 }
                 
                break;
            
           // Moves every entry back to its start with the backward steps; when all are home the
           // state becomes 127. Falling into default does nothing.
           case 2:    
                for(int i = 0;i<jumpTable.length;i++) 
                  {
                       if( Math.abs(jumpTable[i][8]-jumpTable[i][0])< Math.abs(jumpTable[i][6]))
                       jumpTable[i][8]=jumpTable[i][0];
                       else 
                       jumpTable[i][8]+=jumpTable[i][6];
                       if( Math.abs(jumpTable[i][9]-jumpTable[i][1])< Math.abs(jumpTable[i][7]))
                       jumpTable[i][9]=jumpTable[i][1];
                       else
                       jumpTable[i][9]+=jumpTable[i][7];
                  }
                 jumpState=127;
                 for(int i = 0;i<jumpTable.length;i++) 
                  { 
                    if(!((jumpTable[i][8]==jumpTable[i][0])&&(jumpTable[i][9]==jumpTable[i][1])))
                    {  jumpState=2;
                       break;
                    }
                  }
            default:break;
           }                 

     // The screen flashes on specialFrame 2, 4, 6 and 8. powerUp 0 to 2 picks the tint, and any
     // other value keeps the current colour.
     if( specialFrame > 0 &&  specialFrame < 10&& specialFrame % 2 == 0) { // 闪烁效果：动画帧在1到9之间且为偶数时触发屏幕闪烁
            switch(powerUp) { // 选择背景颜色
                case 0: g.setColor(205,243,250); break; // 淡淡的蓝色
                case 1: g.setColor(207,255,172); break; // 淡淡的绿色
                case 2: g.setColor(252,241,143); break; // 淡淡的黄色
            }
            g.fillRect(0,0,screenWidth,screenHeight); // 覆盖整个屏幕
            g.setColor(0xffffff); // 恢复白色
        }

       // Slots with type 10 to 29: active ones draw their sprite (only types 10 to 13 have one)
       // and clear both flags. Inactive ones play an 18-frame explosion and show their value
       // rising 3 px per frame for the first 8 frames.
       for(int i = 19;i>=0;i--)
        {
            if(enemyType[i]>=10 && enemyType[i]<=29)
            {
                if(enemyActive[i])
                {
                    switch(enemyType[i]) {

                        case 10:case 11:case 12:case 13:
                            g.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.VCENTER | Graphics.HCENTER); 
                            break;


                    }
                    enemyFired[i]=false;enemyHit[i]=false;
                }
                else 
                {
                    if(enemyExplosion[i]<18)
                        {drawExplosion( g, enemyExplosion[i], enemyX[i], enemyY[i]);

                        if(enemyExplosion[i]<8)
                          drawGlyphs(g, 1,enemyScore[i]+"", enemyX[i], enemyY[i]-enemyExplosion[i]*3);	
                        enemyExplosion[i]++;
                        }
                }
            } 
        }

               // The boss dies once its hp drops below zero: its score is added and every enemy
               // shot vanishes.
               if(bossMode) 
                 {
                  if(boss.hp<0)
                  {
                     if(boss.alive)
                     {
                        boss.alive=false;
                        this.addScore(boss.scoreValue); 
                        for(int i = 0;i<100;i++)
                        enemyShotActive[i]=false;
                        
                     }
                  } 
                  if(boss.alive) {
                  
                    Enemy.drawAlive(boss,g);
                    for(int i = 0;i<100;i++)  
                    {
                      if(sparkActive[i])
                      {
                       // bossSparkTick is one counter shared by all explosion positions. Each active
                       // position advances it, and when it reaches 18 the position being visited
                       // is cleared and the counter restarts.
                       if(bossSparkTick<18)  
                    {
                     bossSparkTick++;
                     drawExplosion(g, bossSparkTick, sparkX[i], sparkY[i]);
                    }  
                    else  
                    { bossSparkTick=0;
                      sparkActive[i]=false;                 
                    }
                      }
                    }
                    
                  } 
                  else
                  {   
                   // When a segment's defeat animation finishes, the next segment takes over at
                   // the previous one's position. Kind 4 starts the coordinate animation moving
                   // back. After the last segment, exitCountdown=100 starts the level exit.
                   if(Enemy.drawDefeated(boss,g)) // 当前段结束后切换到下一段
                   {
                    // Segments of bossKinds[level - 1] are fought in order, each starting at the
                    // previous one's position.
                    if(bossIndex<bosses.length-1)
                    {
                       boss=bosses[++bossIndex];
                       boss.alive=true;
                       boss.x=bosses[bossIndex-1].x;
                       boss.y=bosses[bossIndex-1].y;
                       switch(boss.kind) {

                            case 4:   
                                jumpState=2;
                            break;
                           default:break;
                       }
                    }
                    else 
                    {
                        bossMode=false;levelCleared=true;
                        
                        this.exitCountdown=100;
                    }
                   }
                }
            }
        drawEnemies(g);

        // Player bullets are moved in run() but tested and drawn here, during paint.
        updateAndDrawBullets(g);
       // animTick2 and animStep advance every fourth paint.
       flashTimer++;

          if(flashTimer>3) { flashTimer=0;     
         animTick2++;
         animStep++;
         }
        // This label lets the shield timeout skip the hit animation for that frame.
        playerBlock:
        if(shipAlive) { 
              g.setClip(0, 0, screenWidth, screenHeight);
              // While blinkTimer is positive the player is drawn only when it is a multiple of 3,
              // which makes it blink. The player is hidden while shieldUp[0] is set.
              if (blinkTimer > 0 && blinkTimer % 3 == 0&&!shieldUp[0]) {
                  g.drawImage(playerImages[shipFrame], playerX, playerY, Graphics.VCENTER | Graphics.HCENTER);
              } else if (blinkTimer <= 0&&!shieldUp[0]) {
                  g.drawImage(playerImages[shipFrame], playerX, playerY, Graphics.VCENTER | Graphics.HCENTER);
              }


              if(shieldUp[0]) {
                  g.drawImage(shieldImages[shipFrame], shieldX[0], shieldY[0], Graphics.VCENTER | Graphics.HCENTER);
                  // The shield lasts 17 s from shieldStart. The hint image shows steadily for the
                  // first 15 s, then blinks for at most 16 drawn frames. currentTime is read after
                  // these checks, so each frame decides on the previous frame's time.
                  if( currentTime - shieldStart > 17000 )  {shieldUp[0]=false; shieldPhase=0; shieldHintBlinks=0; break playerBlock; }
                  else  {
             
                      if( (frame % 8) < 4 ) 
                       {  if( shieldHintBlinks<16 && (currentTime - shieldStart>15000) )  {
                           shieldHintBlinks++;
                           g.drawImage(shieldHintImage, screenWidth>>1, screenHeight-20-shieldHintImage.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER); }
                       }
                      if( currentTime - shieldStart<=15000)   
                       { 
                           g.drawImage(shieldHintImage, screenWidth>>1, screenHeight-20-shieldHintImage.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER); 
                       }

                  }

                  currentTime=System.currentTimeMillis();
                  }

              if(hitShown) {
                      if(hitFrame<15) { // 击中动画效果（前15帧）
                        // hitFrame 0 to 14 divided by 3 gives indices 0 to 4, matching the five
                        // hit images.
                        g.drawImage(hitImages[hitFrame/3], hitX, hitY, Graphics.VCENTER | Graphics.HCENTER); // 每3帧切换一张动画帧
                            hitFrame++;
                          } else {
                            hitShown=false; // 动画结束
                              hitFrame=0; // 重置动画计时器
                          }
               }
          } else {
              // The death animation runs 40 frames. The first 6 rise 2 px and drift right 1 px
              // with a spawn flash. Later frames fall deathFrame-1 px each, accelerating from 5 px
              // to 38 px.
              if(deathFrame<40) { // 玩家死亡动画（前40帧）
                  g.drawImage(playerImages[1], playerX, playerY, Graphics.VCENTER | Graphics.HCENTER); // 绘制死亡图像
                  if(deathFrame<6) { // 初始死亡效果
                      drawFire(g,deathFrame,playerX, playerY);
                      playerY -= 2; // 上移少许
                      playerX++; // 向右移动一点点
                  } else {
                      playerY+=deathFrame-1 ; // 后续下落
                  }
                  deathFrame++;
              } else {
                  // Respawn needs energy above zero. Otherwise deathFrame stays at 40 and the
                  // player stays inactive.
                  if(energy>0) { // 死亡后重生，初始化玩家属性
                      System.out.println("初始化玩家");
                      shipAlive=true; // 设置玩家为活动状态
                      // waveLoaded false makes the stage's wave list start over after a respawn.
                      waveLoaded = false;
                      energy=maxEnergy; // 恢复能量
                      animTick=0; // 重置动画计时器
                      // 重置状态后在屏幕中央重新开始
                      deathFrame=0;
                      shieldCharges = 4;
                      bombs = 4;
                      blinkTimer = 60;   // 初始无敌闪烁持续60帧
                      // This sets entryTimer to 20 and fireCooldown to 10 in one expression.
                      fireCooldown = (entryTimer=20)>>1;
                      playerX = screenWidth / 2;
                      playerY = screenHeight - 50; // 玩家位置
					  // A respawn also zeroes the score and the weapon power.
					  score = 0;  // 当前分数
					  powerUp = 0;
					  powerLevel=1;
                  }
              }
          }

         drawEnemyShots(g);
         drawItems(g);
        
       g.drawImage(hudImages[0], 0, screenHeight-hudImages[0].getHeight(), 0);
       // The bar clip widths scale the fill: energy 12 (maxEnergy) gives 84 px, and shieldCharges 4
       // gives 84 px.
       g.setClip(103, screenHeight + 38-hudImages[0].getHeight(), energy * 7, 4);
       g.drawImage(hudImages[2], 103, screenHeight + 38-hudImages[0].getHeight(), 0);
       g.setClip(90, screenHeight + 48-hudImages[0].getHeight(), shieldCharges * 21, 4);
       g.drawImage(hudImages[1], 91, screenHeight + 48-hudImages[0].getHeight(), 0);
       g.setClip(-10, screenHeight-hudImages[0].getHeight()-10, 76, 76);
       g.drawImage(hudImages[3], -10, screenHeight-hudImages[0].getHeight()-10, 0);
       // Score in font 0 at (150, 280); bombs in font 1 at (20, 285).
       drawGlyphs(g, 0, score+"", 150, 280);
       g.setClip(0, 0, screenWidth, screenHeight);
       drawGlyphs(g, 1,bombs+"", 20, 285);
        if(bossMode && boss.alive)
        {
            // Warning images are loaded while the boss lives and dropped once it is gone.
            bossWarningImages[0] = loadImage(bossWarningImages[0],"/bosst0.png"); 
            bossWarningImages[1] = loadImage(bossWarningImages[1],"/bosst1.png"); 
            
            // The warning blinks during its first 40 paints, shown 4 of every 8.
            if(bossFlash < 40) {
                   bossFlash++;
               if((frame % 8 ) < 4 ) {
                   g.drawImage(bossWarningImages[0],0,screenHeight>> 1,Graphics.BOTTOM | Graphics.LEFT);
                   g.drawImage(bossWarningImages[1],screenWidth>>1,(screenHeight>>1) - bossWarningImages[0].getHeight()/2 ,Graphics.VCENTER | Graphics.HCENTER);
               }
            }
        }
        else {
            bossFlash=0;
            bossWarningImages[1]=bossWarningImages[0]=null;

        }
      if(state==14) { 
      // tipPage must be at least 1 in state 14, since the image index is tipPage-1.
      g.drawImage(tipImages[tipPage-1],  GameCanvas.screenWidth>>1, GameCanvas.screenHeight>>1, Graphics.VCENTER | Graphics.HCENTER); //用来返回主界面的tipsimg
     
     drawBottomBar(g, "确定", "");}
      drawGameOver(g);
      
      // Level exit: exitCountdown counts down from 100. Below 70, the player rises
      // (70-exitCountdown)/10 px per frame, so 0 px at 69 and 1 px from 60. Exit happens at 0 or
      // once the player is above the top edge.
      if(levelCleared)
      {
         if(exitCountdown>0) exitCountdown--;  
         if(exitCountdown<70) if(playerY+10>0) playerY-=(70-exitCountdown)/10;
         if(exitCountdown<=0 || playerY+10< 0) {

         if (level<4) {//如果不是最后一关
                 setState((byte) 5);
               }else{//如果是最后一关
				 // The final stage records the score, releases play resources and shows the ending
				 // from loadStory index 5 as scrolling text; drawScroll then opens the win screen.
				 insertScore();
			  	 loadStory(false, 5);
              
                 loadData(1, false, 999);//加载前置资源
                 loadData(2, false, 999);//加载后置资源
                 inGame=false;
                 endingText = true;
                 stopPlayer(1);
                 startPlayer(0);
                 loadStory( true,level+1 );
                 textLines = wrapText(textPages[storyPage],100);
                 textY = boxY + lineHeight;
                 setState((byte) 13);
               }
         }
      }

      if(state==8) {
          drawPauseMenu(g);
      }//菜单界面
  }

 /**
  * Loading screen: draws the title band and a four-frame animation, and runs one loading step per
  * paint.
  */
 private void renderLoading(Graphics g) {
     
     
          if(loadingImages[0]==null) {
              for(int i = 0; i < loadingImages.length; i++)
                  loadingImages[i] = loadImage(loadingImages[i], "/loading" + i + ".png");//加载loading画面
          }
          
        loadGroup++;

       g.setColor( 0 );
       g.fillRect(0, 0, screenWidth, screenHeight);
     
       g.setClip(0, screenHeight/4, screenWidth, screenHeight/2 );
       g.drawImage(titleImages[0],GameCanvas.screenWidth>>1, GameCanvas.screenHeight>>1, Graphics.VCENTER | Graphics.HCENTER);
        g.setClip(0, 0, screenWidth, screenHeight );
        
        // frame % 8 / 2 cycles images 0 to 3, each for two paints; image 4 is a fixed label below.
        g.drawImage(loadingImages[(frame % 8) / 2], screenWidth>>1, ((screenHeight>>1)-30), Graphics.TOP | Graphics.HCENTER );  

        g.drawImage(loadingImages[4], screenWidth/2, (screenHeight/2)+50, Graphics.VCENTER | Graphics.HCENTER);   
      
          // State 0 calls every step with false and 999. Steps 1 and 2 are then polled each frame
          // with true and loadGroup until they return true. loadGroup is incremented before this
          // switch and set to -1 on each transition, so the next call sees 0.
          switch(subState) {  
              case 0:  
                  loadData(0, false, 999);
                  loadData(1, false, 999);//加载前置资源
                  loadData(2, false, 999);//加载后置资源
                  loadGroup=-1;
                  subState++;
                  break;
              case 1:
                 if(loadData(1, true, loadGroup)) {
                     loadGroup=-1;
                     subState++;
                 }
                 break;
              case 2:
                  if(loadData(2, true, loadGroup)) {
                    // Once the last stage group loads, play is reset and started with the game
                    // music.
                    resetGame();
                    loadGroup=-1;
                    setState((byte) 3);
                    stopPlayer(0);
                    startPlayer(1);
                  }
          }
          
      }
 /**
  * Puts the ship at the bottom centre with its entry and blink timers, clears every pool and
  * special, and restarts the scroll and waves. Score, stocks and powers are left as they are.
  */
 private void resetGame() {
     //重置各种开始时候状态
                resetKeys();//重置按键
                shipAlive = true; // 设置玩家为活动状态
                deathFrame = 0;
                blinkTimer = 60; // 无敌闪烁持续60帧
                entryTimer = 20; // 无敌计时20帧（启动）
                // The first volley waits 20 frames, the length of the entry rise.
                fireCooldown = 20;
                playerX = screenWidth >> 1;
                playerY = screenHeight-50; // 玩家位置
                waveLoaded = false;
                bossMode = false;
                frame = 0;
                animTick=0;
                // Play scrolls at 2 per frame; story loading sets 1.
                baseSpeed = 2;
				// -1 makes renderGame snap jumpTable to its start points on stage 3.
				jumpState =-1;
				levelCleared =false;
                for(int i = 0; i < specialActive.length; i++)
                    specialActive[i] = false;
                for(int i = 0; i < 100; i++)
                    bulletActive[i] = false; // 初始设置所有子弹都未激活
                for(int i = 0; i< enemyActive.length; i++) {
                    enemyActive[i] = false;
                    enemyExplosion[i]=99; // 初始化敌人爆炸动画的计时等于99 方便触发判断
                    enemyDrop[i] = 99; // 99: 不掉落物品
                }
                for(int i = 0; i < 100; i++)
                    enemyShotActive[i] = false;
               
                for(int i = 0; i < 10; i++)
                    itemActive[i] = false;
                    
     
 }

 /**
  * menuImages[2] is drawn at the bottom left. An empty left label shows it only from x 168 on, an
  * empty right one only its first 72 px, and two labels show the whole image.
  */
 private void drawBottomBar(Graphics g, String leftLabel, String rightLabel) {
  if(leftLabel.equals("")) {
      g.setClip(168, screenHeight-menuImages[2].getHeight(), screenWidth, screenHeight-menuImages[2].getHeight());
      g.drawImage(menuImages[2], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
  }else if(rightLabel.equals("")) {
      g.setClip(0, screenHeight-menuImages[2].getHeight(), 72, screenHeight-menuImages[2].getHeight());
      g.drawImage(menuImages[2], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT );
  }else {
      g.setClip(0, screenHeight-menuImages[2].getHeight(), screenWidth, screenHeight-menuImages[2].getHeight());
      g.drawImage(menuImages[2], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT );
  }
  g.setClip(0, 0, screenWidth, screenHeight);
}



// ヘルプ・背景
   private void drawBackground(Graphics graphics, int x, int y, int width, int height, boolean flag) {
	   // Blacks the screen, shows the title through a middle band, then tiles the gauze image in
	   // 60 x 10 steps over width by height from the origin: 5 columns and 33 rows at 240 x 320.
	   graphics.setColor(0);
	   graphics.fillRect(0, 0, screenWidth, screenHeight);
	   graphics.setClip(0, (screenHeight / 4), screenWidth, (screenHeight / 2));
	   graphics.drawImage(this.titleImages[0], screenWidth >> 1, (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
	   graphics.setClip(0, 0, width, height);
	   // ガーゼ画像を指定範囲にタイル状に描画
	   for(int row = 0; row < height / 10 + 1; ++row) {
	      for(int col = 0; col < width / 60 + 1; ++col) {
	         graphics.drawImage(this.gauzeImage, 0 + col * 60, 0 + row * 10, Graphics.TOP | Graphics.LEFT);
		 }
	   }
	   graphics.setClip(0, 0, screenWidth, screenHeight);
	}
   /**
    * Help: wrapped lines from textLines, outlined, one line height apart from y 40.
    */
   private void drawHelpScreen(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.drawImage(this.background, 0, 0,  0);
		drawOutlinedText(graphics, "帮助", screenWidth >> 1, 5, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
		graphics.setFont(this.font);
		for(int line = 0; line < this.textLines.length; ++line) {
			drawOutlinedText(graphics, this.textLines[line], 10, line * this.lineHeight + 40, 16777215, 0, 0);
		}
		drawBottomBar(graphics, "", "返回");
	}
   /**
    * About: the same layout, starting at y 90.
    */
   private void drawAboutScreen(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.drawImage(this.background, 0, 0, 0);
		drawOutlinedText(graphics, "关于", screenWidth >> 1, 5, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
		graphics.setFont(this.font);
		for(int line = 0; line < this.textLines.length; ++line) {
			drawOutlinedText(graphics, this.textLines[line], 10, line * this.lineHeight + 90, 16777215, 0, 0);
		}
		drawBottomBar(graphics, "", "返回");
   }

   // 縦スクロールするマップ（被弾直後は横に揺らす）
   private void drawMap(Graphics graphics) {
	   // The screen shakes only while specialFrame is 1 to 9, alternating -2 and +4 px sideways.
	   if(this.specialFrame > 0 && this.specialFrame < 10){
	       if(this.specialFrame % 2 == 0){
		        mapShakeX = -2;
	        }else{
		        mapShakeX = 4;
	        }
	    }else{
			mapShakeX = 0;
		}
	    // The map is drawn twice, the second copy mapHeight higher, so the vertical scroll wraps
	    // without a gap. For example, with mapHeight = 400 and animTick = 810, the offset is 405 %
	    // 401 = 4.
	    graphics.drawImage(this.mapImage, 0 + mapShakeX, (this.animTick / 2 % (mapHeight + 1)), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(this.mapImage, 0 + mapShakeX, (this.animTick / 2 % (mapHeight + 1)) - mapHeight, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * With no energy left, loads the game-over images and counts paints; from the 18th the title
	 * shows and the lower image blinks 5 paints of every 10.
	 */
	private void drawGameOver(Graphics graphics) {
	    if(this.energy <= 0) {
		for(int n = 0; n < gameOverImages.length; ++n) {
				gameOverImages[n] = loadImage(gameOverImages[n], "/gameover_" + n + ".png");

			}
		// アニメーション
			if(this.gameOverTimer >= 18) {
				graphics.drawImage(gameOverImages[0], screenWidth >> 1, (screenHeight >> 1) - 12, Graphics.VCENTER | Graphics.HCENTER);
				// 点滅
				if(this.gameOverTimer % 10 < 5){
					graphics.drawImage(gameOverImages[1], screenWidth >> 1, (screenHeight >> 1) + 42, Graphics.VCENTER | Graphics.HCENTER);
				}
				drawBottomBar(graphics, "确定", "返回");
			}
			// アニメーションタイマー
			this.gameOverTimer++;
		}
	}

   // カスタマイズされた文字の描画（文字コードから画像内の位置を求め、1文字ずつクリップして描画）
   private void drawGlyphs(Graphics graphics, int fontIndex, String text, int x, int y) {
	   // Draws a digit string from a strip image: each character is clipped to one glyph cell and
	   // the strip is shifted so that its digit lands in the cell.
	   for(int n = 0; n < text.length(); ++n) {
		   String ch = text.substring(n, n + 1);
		   // drawX is computed before glyphW is set for this font, so it uses the width left by
		   // the previous character or call.
		   int drawX = n * glyphW + x;
		   // For a one-character string hashCode equals the character code, so code - 16 is the
		   // digit value: '7' is 55, giving 55 - 32 - 16 = 7, and the strip shifts left by 7 glyph
		   // widths.
		   int code = ch.hashCode() - 32;
		   if(fontIndex == 0) {
			   glyphW = 9;
			   graphics.setClip(drawX, y, glyphW, digitImages[0].getHeight());
			   graphics.drawImage(digitImages[0], drawX - (code - 16) * glyphW, y, Graphics.TOP | Graphics.LEFT );
		   }
		   if(fontIndex == 1) {
			   glyphW = 13;
			   graphics.setClip(drawX, y, glyphW, digitImages[1].getHeight());
			   graphics.drawImage(digitImages[1], drawX - (code - 16) * glyphW, y, Graphics.TOP | Graphics.LEFT );
		   }
	   }
	   graphics.setClip(0, 0, screenWidth, screenHeight);
	}
   // 爆発画像
   private static void drawFire(Graphics graphics, int tick, int x, int y) {
      // Maps tick % 21, in bands of three, to explosion images 0, 0, 1, 1, 2, 3 and 4; the death
      // animation passes 0 to 5, which all show image 0.
      if(tick % 21 < 3) {
         graphics.drawImage(bombEnemyImages[0], x, y, Graphics.VCENTER | Graphics.HCENTER);
      } else if(tick % 21 < 6) {
         graphics.drawImage(bombEnemyImages[0], x, y, Graphics.VCENTER | Graphics.HCENTER);
      } else if(tick % 21 < 9) {
         graphics.drawImage(bombEnemyImages[1], x, y, Graphics.VCENTER | Graphics.HCENTER);
      } else if(tick % 21 < 12) {
         graphics.drawImage(bombEnemyImages[1], x, y, Graphics.VCENTER | Graphics.HCENTER);
      } else if(tick % 21 < 15) {
         graphics.drawImage(bombEnemyImages[2], x, y, Graphics.VCENTER | Graphics.HCENTER);
      } else if(tick % 21 < 18) {
         graphics.drawImage(bombEnemyImages[3], x, y, Graphics.VCENTER | Graphics.HCENTER);
      } else if(tick % 21 < 21) {
         graphics.drawImage(bombEnemyImages[4], x, y, Graphics.VCENTER | Graphics.HCENTER);
      }

   }

   /**
    * Ticks 0 to 17 show image tick / 3, which is 0 to 5; other ticks draw nothing.
    */
   private static void drawExplosion(Graphics graphics, int tick, int x, int y) {
      if(tick >= 0 && tick < 18) {
         graphics.drawImage(bombEnemyImages[tick / 3], x, y, Graphics.VCENTER | Graphics.HCENTER);
      }

   }

// アイテム
   private void applyUpgrade(int item) {
      // Items 0 and 1 set or raise the weapon power, 2 adds a bomb, and 3 adds a shield charge up
      // to 4.
      if(item < 2) {
           // Picking up the weapon already held raises powerLevel, up to 5. Past 5, it gives 1000
           // points instead. A different weapon switches type and keeps the level.
           if(this.powerUp == item) {
	      if(this.powerLevel >= 5) {
	          this.score += 1000;
	      } else {
	          ++this.powerLevel;
	      }
	   } else {
	      // A different kind switches powerUp; kind 1 then turns into an energy refill on the next
	      // fire tick.
	      this.powerUp = item;
	   }
      } else if(item == 2) {
         ++this.bombs;
      } else if(item == 3 && this.shieldCharges < 4) {
         ++this.shieldCharges;
      }

   }

   // 被弾処理
   private void handlePlayerHit() {
	   // Hits are ignored while blinkTimer is positive, that is after a hit, a respawn or a bomb.
	   if(this.blinkTimer <= 0) {
	      // A hit with more than 1 energy costs hitDamage energy and one power level, and starts
	      // 60 frames of blinking. Otherwise the last energy is lost and play stops.
	      if(this.energy > 1 ) {
	          this.energy -= this.hitDamage;
	      	  if(this.powerLevel > 1) --this.powerLevel;
		  this.blinkTimer = 60;
		  this.hitShown = true;
	      } else {
		  // With 1 energy or less the ship dies, and with energy now at 0 or below no respawn
		  // follows.
		  --this.energy;
		  this.shipAlive = false;

		  // バナー表示リセット
		  for(int n = 0; n < this.shieldUp.length; ++n) {
		     this.shieldUp[n] = false;
		  }
	      }
	   }

   }

   /**
    * Takes the first free of the 100 slots; with none free, or the ship dead, the bullet is
    * dropped. Pixel positions are stored times ten.
    */
   private void spawnBullet(int type, int vx, int vy, int x, int y, int halfW, int halfH, int image, int transform) {
	   if(!this.shipAlive) return;
	   for(int n = 0; n < 100; ++n) {
	      if(!this.bulletActive[n]) {
	         this.bulletActive[n] = true;
		 	 this.bulletType[n] = type;
		     this.bulletVx[n] = vx;
		     this.bulletVy[n] = vy;
		     this.bulletX[n] = x * 10;
		     this.bulletY[n] = y * 10;
		     this.bulletHalfW[n] = halfW;
		     this.bulletHalfH[n] = halfH;
		     this.bulletImage[n] = image;
		     this.bulletTransform[n] = transform;
		     return;
		 }
	   }

	}

   /**
    * First resolves hits for every active bullet, then draws them. Types 0 to 2 and 10 to 12 hit
    * overlapping enemies and the boss, and bomb types 3 to 5 hit everything while their special
    * runs.
    */
   private void updateAndDrawBullets(Graphics graphics) {
	 // 当たり判定
	 for(int bullet = 0; bullet < 100; ++bullet) {
	      if(this.bulletActive[bullet]) {
			 switch(this.bulletType[bullet]) {
		         case 0:
		         case 1:
		         case 2:
		         case 10:
		         case 11:
		         case 12:
	            	 // Bullets above y -10 or off either side fail this test and are dropped
	            	 // below.
	            	 if(this.bulletY[bullet] / 10 >= -10 && this.bulletX[bullet] / 10 >= 0 && this.bulletX[bullet] / 10 <= screenWidth) {
		             // 弾と敵との当たり判定
		             for(int target = 0; target < 20; ++target) {
                            if(this.bulletActive[bullet] && this.enemyActive[target] && Math.abs(this.bulletX[bullet] / 10 - this.enemyX[target]) <= (this.enemyWidth[target] >> 1) + this.bulletHalfW[bullet] && Math.abs(this.bulletY[bullet] / 10 - this.enemyY[target]) <= (this.enemyHeight[target] >> 1) + this.bulletHalfH[bullet]) {
	                // The hit spark image cycles with frame % 10.
	                if(this.frame % 10 > 8) graphics.drawImage(this.hitImages[4], this.enemyX[target], this.enemyY[target], Graphics.BOTTOM | Graphics.HCENTER);
	                else if(this.frame % 10 > 6) graphics.drawImage(this.hitImages[3], this.enemyX[target], this.enemyY[target], Graphics.BOTTOM | Graphics.HCENTER);
	                else if(this.frame % 10 > 4) graphics.drawImage(this.hitImages[2], this.enemyX[target], this.enemyY[target], Graphics.BOTTOM | Graphics.HCENTER);
	                else if(this.frame % 10 > 2) graphics.drawImage(this.hitImages[1], this.enemyX[target], this.enemyY[target], Graphics.BOTTOM | Graphics.HCENTER);
	                else graphics.drawImage(this.hitImages[0], this.enemyX[target], this.enemyY[target], Graphics.BOTTOM | Graphics.HCENTER);

	                       // もし敵の体力が0以下なら破壊し、1以上ならダメージを与える
                            if(this.enemyHealth[target] <= 0){
                                // An enemy is destroyed by the first hit landing after its health
                                // is 0 or less: health 30 taking 12 per hit goes to 18, 6 and -6,
                                // and the fourth hit destroys it.
                                this.destroyEnemy(target);
                            }else{
								this.enemyHit[target] = true;
								// Type 0 deals 2, and weapon 1 deals 8 at any power level.
								if(this.bulletType[bullet] == 0){
									this.enemyHealth[target] -= 2;
								}else if(this.weapon == 1){
									this.enemyHealth[target] -= 8;
								}else{
									// Damage grows by 5 per level: 12 at powerLevel 1 up to 32 at
									// powerLevel 5. Any other value deals no damage.
									switch(this.powerLevel){
										case 1:
										this.enemyHealth[target] -= 12;
										break;
										case 2:
										this.enemyHealth[target] -= 17;
										break;
										case 3:
										this.enemyHealth[target] -= 22;
										break;
										case 4:
										this.enemyHealth[target] -= 27;
										break;
										case 5:
										this.enemyHealth[target] -= 32;
										break;
										default:
										break;
									}
								}
							}
	                    // 種類1の弾は貫通する
	                    if(this.bulletType[bullet] != 1) this.bulletActive[bullet] = false;

		           }
		       }

				// 弾とプレイヤーとの当たり判定
				if(this.bulletActive[bullet] && this.boss.alive && Math.abs(this.bulletX[bullet] / 10 - this.boss.x) <= this.bossSizes[this.boss.kind - 1][0] + this.bulletHalfW[bullet] && Math.abs(this.bulletY[bullet] / 10 - this.boss.y) <= this.bossSizes[this.boss.kind - 1][1] + this.bulletHalfH[bullet]) {
						// Reached when the bullet overlaps the boss body sized by bossSizes;
						// boss.kind must be 1 to 4. The bullet ends here, piercing or not, and the
						// spark reuses its slot index.
						this.sparkActive[bullet] = true;
						this.sparkX[bullet] = this.bulletX[bullet] / 10;
						this.sparkY[bullet] = this.bulletY[bullet] / 10;

				        if(this.bulletType[bullet] == 0){
							Enemy.applyDamage(this.boss, 2);
						}else if(this.weapon == 1){
							// Weapon 1 deals 10 to the boss; weapon 0 deals 10 to 30 according to
							// powerLevel.
							Enemy.applyDamage(this.boss, 10);
						}else{
							switch(this.powerLevel){
								case 1:
								Enemy.applyDamage(this.boss, 10);
								break;
								case 2:
								Enemy.applyDamage(this.boss, 15);
								break;
								case 3:
								Enemy.applyDamage(this.boss, 20);
								break;
								case 4:
								Enemy.applyDamage(this.boss, 25);
								break;
								case 5:
								Enemy.applyDamage(this.boss, 30);
								break;
								default:
								break;
							}
						}
				        this.bulletActive[bullet] = false;
				}
			    break;
				     }
				     // 画面外に出た弾を消す
	               	 this.bulletActive[bullet] = false;
				     break;
				case 3:
				case 4:
				case 5:
		     	// Bomb types 3 to 5 stay alive only while their matching special (type - 3) is
		     	// active. While it is, they hit every active enemy for 65 on every frame.
		     	if(!this.specialActive[this.bulletType[bullet] - 3]) {
		        	this.bulletActive[bullet] = false;
		        	break;
		     	}

		        // 全ての敵にダメージ
		        for(int target = 0; target < 20; ++target) {
                    if(this.enemyActive[target]) {
                        if(this.enemyHealth[target] <= 0){
                            this.destroyEnemy(target);
						}else{
							this.enemyHit[target] = true;
							this.enemyHealth[target] -= 65;
						}
		            }
		        }
			    // The bomb reaches the boss anywhere within half a screen beyond its size and
			    // deals 250 every frame.
			    if(this.boss.alive && Math.abs(this.bulletX[bullet] / 10 - this.boss.x) <= this.bossSizes[this.boss.kind - 1][0] + (screenWidth >> 1) && Math.abs(this.bulletY[bullet] / 10 - this.boss.y) <= this.bossSizes[this.boss.kind - 1][1] + (screenHeight >> 1)) {
					Enemy.applyDamage(this.boss, 250);
				}
		        break;
			default:
				break;
	           }
		     }
	 }
	 // 描画
	 for(int bullet = 0; bullet < 100; bullet = bullet + 1){
	 	if(this.bulletActive[bullet]){
			switch(this.bulletType[bullet]) {
		        case 0:
		        case 1:
		        case 2:
		        {
		        // The drawn size is taken from image 0 of the bullet's pair.
		        int width = this.shotImages[this.bulletImage[bullet]][0].getWidth();
		        int height = this.shotImages[this.bulletImage[bullet]][0].getHeight();
				switch(this.shipFrame) {
						case 0:
						// The bullet image alternates every 2 frames (frame % 4 / 2 is 0 or 1).
						// bulletTransform is passed as the drawRegion transform. The x offset depends
						// on shipFrame.
						graphics.drawRegion(this.shotImages[this.bulletImage[bullet]][this.frame % 4 / 2], 0, 0, width, height, this.bulletTransform[bullet], this.bulletX[bullet] / 10 + 7, this.bulletY[bullet] / 10, Graphics.VCENTER | Graphics.HCENTER);
						break;
						case 1:
						graphics.drawRegion(this.shotImages[this.bulletImage[bullet]][this.frame % 4 / 2], 0, 0, width, height, this.bulletTransform[bullet], this.bulletX[bullet] / 10 - 2, this.bulletY[bullet] / 10, Graphics.VCENTER | Graphics.HCENTER);
						break;
						case 2:
						graphics.drawRegion(this.shotImages[this.bulletImage[bullet]][this.frame % 4 / 2], 0, 0, width, height, this.bulletTransform[bullet], this.bulletX[bullet] / 10 + 25, this.bulletY[bullet] / 10, Graphics.VCENTER | Graphics.HCENTER);
						break;
						default:
						break;
		        }
		        break;
		        }
			 case 3:
    		 graphics.setClip(0, 0, screenWidth, screenHeight);
		    		 if(this.bulletVx[bullet] == 0 && this.bulletVy[bullet] < 0) {
	        			 graphics.drawImage(bannerImages[0], this.bulletX[bullet] / 10, this.bulletY[bullet] / 10, Graphics.TOP | Graphics.HCENTER);
				 }
			 break;
			 case 4:
				 // 爆発を順番に連鎖させる
				 for(int n = 0; n < this.blastDone.length; ++n) {
		           	if(!this.blastDone[n]) {
						// Each blast shows frame blastFrames[n] at its fixed position. On even
						// paints it advances, starts the next blast when it reaches 2, and
						// finishes after 3.
						graphics.drawImage(this.bombImages[this.blastFrames[n]], this.blastPos[n << 1], this.blastPos[(n << 1) + 1], Graphics.VCENTER | Graphics.HCENTER);
		              	if((this.frame & 1) == 0) {
		                    ++this.blastFrames[n];
                                    if(this.blastFrames[n] > 3) {
                                        this.blastDone[n] = true;
		                     } else if(this.blastFrames[n] == 2) {
		                    	++this.blastIndex;
                                        if(this.blastIndex < this.blastFrames.length) {
                                            this.blastDone[this.blastIndex] = false;
                                            this.blastFrames[this.blastIndex] = 0;
                                        }
		                     }
		              	}
		           	}
		         }
                            // specialFrame 70 is set only after every explosion in the chain has
                            // finished.
                            if(this.blastIndex > this.blastDone.length - 1 && this.blastDone[this.blastDone.length - 1]) {
		            	this.specialFrame = 70;
		         }
				 break;
			 default:
				 break;
			}
      	}
    	graphics.setClip(0, 0, screenWidth, screenHeight);
	 }
	}

   /**
    * Adds points and adjusts difficultyLevel: back to 0 while the score is below 20000, and up by
    * at most one threshold per call, so a jump from 0 to 85000 reaches level 1 now and 2 on the
    * next call.
    */
   private void addScore(int points) {
	   this.score += points;
	   if(this.score < this.scoreThresholds[0] && this.difficultyLevel != 0) {
	      this.difficultyLevel = 0;
	   }

	   if(this.difficultyLevel < this.scoreThresholds.length && this.score >= this.scoreThresholds[this.difficultyLevel]) {
	      ++this.difficultyLevel;
	   }

	}

   /**
    * Draws the text nine times in black at every offset from -1 to 1, then once in white, giving a
    * 1 px outline.
    */
   private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor) {
	   graphics.setColor(0);

	   for(byte dx = -1; dx <= 1; ++dx) {
	      for(byte dy = -1; dy <= 1; ++dy) {
	         graphics.drawString(text, x + dx, y + dy, anchor);
		 }

	   }
       graphics.setColor(16777215);
	   graphics.drawString(text, x, y, anchor);
	}

   /**
    * Fills one enemy slot with position, subtype, drop, size from the type's image, and health
    * from the table.
    */
   private void spawnEnemyAt(int type, int x, int y, int subtype, int value) {
       for(int n = 19; n >= 0; --n) {
		  // Slots are scanned from 19 down. A slot is reused only when it is inactive and its
		  // explosion has reached at least 18. When no slot qualifies, the spawn is silently
		  // dropped.
		  if(this.enemyActive[n] || this.enemyExplosion[n] < 18) continue;
	   	  this.enemyActive[n] = true;
	   	  this.enemyExplosion[n] = 99;
		  this.enemyAge[n] = 0;
          this.enemyHit[n] = false;
		  this.enemyFired[n] = false;
          this.enemyType[n] = type;
		  this.enemyX[n] = x;
		  this.enemyY[n] = y;
		  this.enemySubtype[n] = subtype;
		  this.enemyDrop[n] = value;
		  this.enemyVx[n] = this.enemyVy[n] = 0;
          this.enemyWidth[n] = enemyImages[type][0].getWidth();
          this.enemyHeight[n] = enemyImages[type][0].getHeight();
          // type - 10 must fall inside enemyHealthTable, so types 10 to 59.
          this.enemyHealth[n] = this.enemyHealthTable[type - 10];
          // The starting health is remembered separately, because enemyHealth is reduced by hits.
          this.enemyScore[n] = this.enemyHealth[n];
          break;
	     }

	}

   /**
    * Drop value 99 means the enemy leaves no item.
    */
   private void spawnEnemy(int type, int x, int y, int subtype) {
	   this.spawnEnemyAt(type, x, y, subtype, 99);
	}

   /**
    * Same as spawnEnemy but with an item to drop, 0 to 3.
    */
   private void queueEnemy(int type, int x, int y, int subtype, int value) {
	   this.spawnEnemyAt(type, x, y, subtype, value);
	}


    /**
     * Spawns the formation for one wave code from the stage lists; codes with no case spawn
     * nothing.
     */
    private void spawnWave(int wave) {
        switch (wave) {
            case 0:
                break;
            case 10:
                // Five type 10 enemies at x 48, 96, 144, 192 and 48 again, staggered above the top
                // edge.
                spawnEnemy(10, screenWidth/5, -10, 0);
                spawnEnemy(10, screenWidth/5*2, -60, 0);
                spawnEnemy(10, screenWidth/5*3, -20, 0);
                spawnEnemy(10, screenWidth/5*4, -70, 0);
                spawnEnemy(10, screenWidth/5, -70, 0);
               break;
            case 11:
                spawnEnemy(11, screenWidth/3, -22, 1);
                spawnEnemy(11, screenWidth/3*2, -66, 2);
                break;
            case 12:
                spawnEnemy(12, screenWidth/4, -23, 1);
                spawnEnemy(12, screenWidth/2, -50, 2);
                spawnEnemy(12, screenWidth/3*2, -50, 1);
                break;
            case 13:
                // Subtypes 1 and -1 become 2 px per frame to the right or left in moveEnemies,
                // entering from both sides.
                spawnEnemy(13, -10, 0, 1);
                spawnEnemy(13, -90, 0, 1);
                spawnEnemy(13, screenWidth+10, 0, -1);
                spawnEnemy(13, screenWidth+90, 0, -1);
                break;
            case 14:
                // Codes 14 to 16 each send one carrier whose last value is its drop: 3 (a shield
                // charge), 1 or 2 by frame parity, or the current powerUp.
                queueEnemy(13, screenWidth/3, -22, 14, 3);
                break;
            case 15:
                queueEnemy(13, screenWidth/2, -22, 15, 1+(frame%2));
                break;
            case 16:
                queueEnemy(13, screenWidth/3*2, -22, 16, powerUp);
                break;
            case 17:
                spawnEnemy(11, screenWidth/3, -22, 1);
                spawnEnemy(12, screenWidth/2, -80, 3);
                spawnEnemy(11, screenWidth/3*2, -66, 2);
                spawnEnemy(12, screenWidth/3, -22, 2);
                break;  
            case 18: {
                byte spawnCount = (byte)(3 + Math.abs(random.nextInt() % 3)); // 3-5 enemies
                for (int i=1; i<=spawnCount; i++) {
                    // Enemies are spaced evenly: with width 240 and 5 enemies, x is 40, 80, ...,
                    // 200. nextInt()%70+22 lies in -47..91, so y starts between -91 and 0. The
                    // 1..4 subtype becomes extra downward speed in moveEnemies.
                    spawnEnemy(12, screenWidth/(spawnCount+1)*i, -Math.abs(random.nextInt() % 70 + 22),
                            Math.abs(random.nextInt() % 4) + 1);
                }
                break;
            }
            case 19: {
                byte spawnCount = (byte)(3 + Math.abs(random.nextInt() % 3)); // 3-5 enemies
                for (int i=1; i<=spawnCount; i++) {
                    spawnEnemy(11, screenWidth/(spawnCount+1)*i, -Math.abs(random.nextInt() % 70 + 22),
                            Math.abs(random.nextInt() % 4) + 1);
                }
                break;          
            }
            case 20: {
                // Four to seven enemies at 30 px steps (240 / 8 * i), each randomly type 12 or 11.
                byte spawnCount = (byte)(4 + Math.abs(random.nextInt() % 4)); // 4-7 enemies of mixed types
                for (int i=1; i<=spawnCount; i++) {
                    if (random.nextInt()<0)
                        spawnEnemy(12, screenWidth/8*i, -Math.abs(random.nextInt() % 70 + 22),
                        Math.abs(random.nextInt() % 4) + 1);
                    else
                        spawnEnemy(11, screenWidth/8*i, -Math.abs(random.nextInt() % 70 + 22),
                        Math.abs(random.nextInt() % 4) + 1);
                }
                break;                  
            }
            case 29:
                break;
            case 40:
                // Three type 40 at x 60, 120 and 180.
                spawnEnemy(40, screenWidth/4, -20, 0);
                spawnEnemy(40, screenWidth/2, 0, 0);
                spawnEnemy(40, screenWidth/4*3, -20, 0);
                break;
            case 41:
                spawnEnemy(40, screenWidth/3, 0, 0);
                spawnEnemy(40, screenWidth/3*2, 0, 0);
                break;
            case 42:
                spawnEnemy(41, -20, -20, 0);
                spawnEnemy(41, screenWidth+20, -20, 1);
                break;
            case 43:
                // Corner formation
                spawnEnemy(42, 0, 0, 0);           // Top-left
                spawnEnemy(42, -20, -20, 0);       // Top-left
                spawnEnemy(42, -40, -40, 0);       // Top-left
                spawnEnemy(42, -60, -60, 0);       // Top-left
                spawnEnemy(42, screenWidth, 0, 1);  // Top-right
                spawnEnemy(42, screenWidth+20, -20, 1);
                spawnEnemy(42, screenWidth+40, -40, 1);
                spawnEnemy(42, screenWidth+60, -60, 1);
                break;
            case 44:
                break;
            case 45:
                break;
            case 46:
                // Carrier waves like codes 14 to 16, using type 46.
                queueEnemy(46, screenWidth/3, 0, 0, powerUp);
                break;
            case 47:
                queueEnemy(46, screenWidth/3*2, 0, 0, 1+(frame%2));
                break;
            case 48:
                queueEnemy(46, screenWidth/2, 0, 0, 3);
                break;
            case 49:
                break;
            case 50:
                // Subtypes 2, 1 and 2 are extra falling speed.
                spawnEnemy(50, screenWidth/4, -36, 2);
                spawnEnemy(50, screenWidth/2, -18, 1);
                spawnEnemy(50, screenWidth/4*3, -25, 2);
                break;
            case 51:
                spawnEnemy(51, screenWidth/5, -10, 0);
                spawnEnemy(51, screenWidth/5*3, -10, 0);
                spawnEnemy(51, screenWidth/5*2, -80, 0);
                spawnEnemy(51, screenWidth/5*4, -80, 0);
                break;
            case 52:
                // Three type 52 at fixed x; each dives once it is a third of the way down.
                spawnEnemy(52, 35, -22, 1);
                spawnEnemy(52, 85, -69, 1);
                spawnEnemy(52, 133, -40, 1);
                break;
            case 53: {
                byte spawnCount = (byte)(3 + Math.abs(random.nextInt() % 3)); // 3-5 enemies
                for (int i=1; i<=spawnCount; i++) {
                    spawnEnemy(50, screenWidth/(spawnCount+1)*i, -Math.abs(random.nextInt() % 70 + 22),
                            Math.abs(random.nextInt() % 3) + 1);
                }
                break;
            }
            case 54:
                break;
            case 58:
                // Type 50 carriers; the subtypes 58 to 60 mark the wave.
                queueEnemy(50, screenWidth/3, -18, 58, 3);
                break;
            case 59:
                queueEnemy(50, screenWidth/2, -18, 59, powerUp);
                break;
            case 60:
                queueEnemy(50, screenWidth/3*2, -18, 60, 1+(frame%2));
                break;
            default:
        }
    }

    // Moves the active enemies; those that leave the play area are deactivated
    private void moveEnemies() {
        for (int a = 0; a < 20; a++) {
          // The bounds test runs for every slot, active or not: x from -100 to width + 100 and y
          // from -100 to height + 50, so an enemy at y 371 is dropped.
          if(!(enemyX[a] >=-100 && enemyX[a] <=screenWidth+100
          && enemyY[a] >=-100 && enemyY[a] <=screenHeight+50)) {
              enemyActive[a] = false;
          }
          else {
            if(enemyActive[a]) {
              switch (enemyType[a]) {
                
                // Type 10 falls at baseSpeed + 1; subtype 1 lasts one update once y reaches 32,
                // and fireShots fires in that update.
                case 10:
                  enemyVy[a] = baseSpeed+1;
                  switch(enemySubtype[a]) {
                    case 0:
                      if(enemyY[a]>=screenHeight/10)
                        enemySubtype[a]++;
                      break;
                    case 1:
                      enemySubtype[a]++;
                      break;
                  }
                  break;
                    
                case 11:
                case 12:
                  // Subtypes 0 to 99 are extra speed, turned into vy once. 100 then falls until y
                  // 26, 101 lasts one update for firing, and 102 just falls.
                  if(enemySubtype[a]<100 && enemySubtype[a]>=0) {
                    enemyVy[a] = baseSpeed + enemySubtype[a];
                    enemySubtype[a]=100;
                  }
                  switch(enemySubtype[a]) {
                    case 100:
                      if(enemyType[a]==11)
                        if(enemyY[a]>=screenHeight/12)
                          enemySubtype[a]++;
                      if(enemyType[a]==12)
                        if(enemyY[a]>=screenHeight/12)
                          enemySubtype[a]++;
                      break;
                    case 101:
                      enemySubtype[a]++;
                      break;
                  }
                  break;

                // Side movers get vx of plus or minus 2 and then subtype 0, after which fireShots
                // times their shot by age; carriers 14 to 16 fall faster and then sit at subtype
                // 99.
                case 13:
                  switch(enemySubtype[a]) {
                    case -1:
                    case 1:
                      enemyVy[a] = baseSpeed + 1;
                      enemyVx[a] = enemySubtype[a]<<1;
                      enemySubtype[a] = 0;
                      break;
                    case 14:
                    case 15:
                    case 16:
                      enemyVy[a] = baseSpeed + 2;
                      enemySubtype[a] = 99;
                      break;
                  }
                  break;
                  
                case 39:
                  // follows the player at its attachment offset
                  if(boss.state == 1 && (boss.state != 1 || boss.alive)) {
                    enemyX[a]=boss.x+boss.partOffsets[enemySubtype[a]][0];
                    enemyY[a]=boss.y+boss.partOffsets[enemySubtype[a]][1];
                  } else
                    enemyActive[a] = false;
                  break;
              
                // Type 40 falls at 3 px per frame; subtype 1 lasts one update, in which fireShots
                // aims shots at the ship.
                case 40:
                  enemyVy[a] = 3;
                  switch(enemySubtype[a]) {
                    case 0:
                      if(enemyY[a]>=screenHeight>>10)
                        enemySubtype[a]++;
                      break;
                    case 1:
                      enemySubtype[a]++;
                      break;
                  }
                  break;
                  
                // From the left (subtype 0) it moves right and down until x 40, from the right (1)
                // left until x 200. Subtype 2 lasts one update, in which type 41 fires, and 3
                // slows vy by one whenever y is a multiple of 4.
                case 41:
                case 42:
                  switch(enemySubtype[a]) {
                    case 0:
                      enemyVx[a] = 3;
                      enemyVy[a] = 5;
                      if(enemyX[a]>=screenWidth/6)
                        enemySubtype[a] = 2;
                      break;
                    case 1:
                      enemyVx[a] = -3;
                      enemyVy[a] = 5;
                      if(enemyX[a]<=screenWidth/6*5)
                        enemySubtype[a] = 2;
                      break;
                    case 2:
                      enemySubtype[a]++;
                      break;
                    case 3:
                      if(enemyY[a]%4==0)
                        --enemyVy[a];
                      break;
                    default:
                  }
                  break;
                  
                // Type 46 falls at 2 * baseSpeed + 1, which is 5 px per frame at baseSpeed 2.
                case 46:
                  enemyVy[a] = (baseSpeed<<1)+1;
                  break;
                
                // Type 50: subtypes 0 to 9 become speed and then 10; 10 falls until y 32, 11 lasts
                // one update for firing, and 12 keeps falling. Subtype 58 falls at baseSpeed + 1
                // as 59.
                case 50:
                  if(enemySubtype[a]>=0 && enemySubtype[a]<10) {
                    enemyVx[a] = 0;
                    enemyVy[a] = baseSpeed + enemySubtype[a];
                    enemySubtype[a] = 10;
                  }
                  if(enemySubtype[a]==58) {
                    enemyVx[a] = 0;
                    enemyVy[a] = baseSpeed + 1;
                    enemySubtype[a]++;
                  }
                  switch(enemySubtype[a]) {
                    case 10:
                      if(enemyY[a]>=screenHeight/10)
                        enemySubtype[a] = 11;
                      break;
                    case 11:
                      enemySubtype[a] = 12;
                      break;
                  }
                  break;
                  
                // Type 51 falls at 4 until a third of the way down, stops and counts its subtype
                // up each update; fireShots fires at 5, and at 10 it flies up at 4 px per frame.
                case 51:
                  switch(enemySubtype[a]) {
                    case 0:
                      enemyVy[a] = 4;
                      if(enemyY[a]>=screenHeight/3) {
                        enemyVy[a] = 0;
                        enemySubtype[a]++;
                      }
                      break;
                    case 10:
                      enemyVy[a] = -4;
                      break;
                    default:
                      enemySubtype[a]++;
                      break;
                  }
                  break;
                
                // Type 52 falls at baseSpeed + 1 until within one step of y 106, then switches to
                // baseSpeed * 4 and fires once.
                case 52:
                  switch(enemySubtype[a]) {
                    case 1:
                      enemyVy[a] = baseSpeed+1;
                      enemySubtype[a]++;
                      break;
                    case 2:
                      if(Math.abs(enemyY[a]-screenHeight/3)<enemyVy[a])
                        enemySubtype[a]++;
                      break;
                    case 3:
                      enemyVy[a] = baseSpeed<<2;
                      // fireShots fires shape 1 in this update; drawEnemies clears enemyFired on
                      // the paint that follows, so the volley is fired once.
                      enemyFired[a] = true;
                      enemySubtype[a]++;
                      break;
                  }
                  break;  
              }
              // Movement comes after the state switch, so a speed set this update applies at once.
              // enemyVx is added to x and enemyVy to y.
              enemyX[a] += enemyVx[a];
              enemyY[a] += enemyVy[a];
            }
          }
        }
    }

    // Fires one of the enemy bullet patterns from (xin, yin)
    private void spawnShot(int shape, final int xin, final int yin, final int owner) {
        switch (shape) {
            case 0:
              // Shape 0: four type 2 shots fanning out and down; (-40, 20) moves 4 px left and 2
              // px down per frame.
              spawnEnemyShot(2, xin, yin, -40, 20, owner);
              spawnEnemyShot(2, xin, yin, -10, 25, owner);
              spawnEnemyShot(2, xin, yin, 10, 25, owner);
              spawnEnemyShot(2, xin, yin, 40, 25, owner);
                break;
            case 1:
              // Shape 1: three type 1 shots, the middle one straight down at 2.5 px per frame.
              spawnEnemyShot(1, xin, yin, -8, 15, owner);
              spawnEnemyShot(1, xin, yin, 0, 25, owner);
              spawnEnemyShot(1, xin, yin, 8, 15, owner);
                break;
            case 2:
              // two shots aimed at the player
              aimVelocity = computeVelocity(xin, yin, playerX, playerY, 4);
              spawnEnemyShot(0, xin, yin, aimVelocity[0] * 3, aimVelocity[1] * 3, owner);
              aimVelocity = computeVelocity(xin, yin, playerX+10, playerY, 4);
              spawnEnemyShot(0, xin, yin, aimVelocity[0] * 3, aimVelocity[1] * 3, owner);
                break;
          }
    }

    /**
     * Fires each active enemy's pattern on the update its subtype or age marks; random.nextInt() <
     * 0 is an even coin flip between two shapes.
     */
    private void fireShots() {
        for (int a = 0; a < 20; a++) {
            if(enemyActive[a]) {
                switch(enemyType[a] ) {
                  case 10:
                    if(enemySubtype[a]==1)
                      if(random.nextInt() < 0)
                        spawnShot(1,enemyX[a],enemyY[a],a);
                      else
                        spawnShot(2,enemyX[a],enemyY[a],a);
                      break;
                  case 11:
                  case 12:
                    if(enemySubtype[a]==101)
                      if(random.nextInt() < 0)
                        spawnShot(1,enemyX[a],enemyY[a],a);
                      else
                        spawnShot(2,enemyX[a],enemyY[a],a);
                      break;
                  case 13:
                    // Type 13 side movers fire once, when their age reaches 30.
                    if(++enemyAge[a]==30)
                      if(enemySubtype[a]==0)
                        spawnShot(1,enemyX[a],enemyY[a],a);
                      break;
                  case 20:
                    ++enemyAge[a];
                    break;
                  case 39:
                    if(boss.state == 1 && boss.mode == 1) {
                      enemyAge[a]++;
                      // age wraps to 0..119, so the pattern repeats every 120 updates. It advances
                      // only while boss.state and boss.mode are both 1.
                      enemyAge[a]=enemyAge[a]%120;
                      switch(enemySubtype[a]) {
                        case 0:
                          if(enemyAge[a]==1)
                            spawnShot(0,enemyX[a],enemyY[a],a);
                          if(enemyAge[a]>=20 && enemyAge[a]<=32 && enemyAge[a]%4==0)
                            spawnEnemyShot(2,enemyX[a]+40,enemyY[a],30,40,a);
                          if(enemyAge[a]>=28 && enemyAge[a]<=40 && enemyAge[a]%4==0)
                            spawnEnemyShot(2,enemyX[a]+20,enemyY[a],30,40,a);
                          if(enemyAge[a]>=36 && enemyAge[a]<=48 && enemyAge[a]%4==0)
                            spawnEnemyShot(2,enemyX[a],enemyY[a],30,40,a);
                          if(enemyAge[a]==52 || enemyAge[a]==84)
                            spawnShot(1,enemyX[a],enemyY[a],a);
                          break;
                        case 1:
                          if(enemyAge[a]==5)
                            spawnShot(1,enemyX[a],enemyY[a],a);
                          if(enemyAge[a]==60 || enemyAge[a]==90)
                            spawnShot(1,enemyX[a],enemyY[a],a);
                          break;
                        case 2:
                          if(enemyAge[a]==5)
                            spawnShot(1,enemyX[a],enemyY[a],a);
                          if(enemyAge[a]==68 || enemyAge[a]==98)
                            spawnShot(1,enemyX[a],enemyY[a],a);
                          break;
                        case 3:
                          if(enemyAge[a]==1)
                            spawnShot(0,enemyX[a],enemyY[a],a);
                          if(enemyAge[a]>=24 && enemyAge[a]<=36 && enemyAge[a]%4==0)
                            spawnEnemyShot(2,enemyX[a]-40,enemyY[a],-30,40,a);
                          if(enemyAge[a]>=32 && enemyAge[a]<=44 && enemyAge[a]%4==0)
                            spawnEnemyShot(2,enemyX[a]-20,enemyY[a],-30,40,a);
                          if(enemyAge[a]>=40 && enemyAge[a]<=52 && enemyAge[a]%4==0)
                            spawnEnemyShot(2,enemyX[a],enemyY[a],-30,40,a);
                          if(enemyAge[a]==76 || enemyAge[a]==106)
                            spawnShot(1,enemyX[a],enemyY[a],a);
                          break;
                      }
                    }
                    break;
                  case 40:
                    // Type 40 aims at the ship in the one update its subtype is 1.
                    if(enemySubtype[a]==1)
                      spawnShot(2,enemyX[a],enemyY[a],a);
                    break;
                  case 41:
                    if(enemySubtype[a]==2)
                      spawnShot(1,enemyX[a],enemyY[a],a);
                    break;
                  case 50:
                    if(enemySubtype[a]==11)
                      if(random.nextInt()<0)
                        spawnShot(2,enemyX[a],enemyY[a],a);
                      else
                        spawnShot(1,enemyX[a],enemyY[a],a);
                      break;
                  case 51:
                    if(enemySubtype[a]==5)
                      if(random.nextInt()<0)
                        spawnShot(1,enemyX[a],enemyY[a],a);
                      else
                        spawnShot(2,enemyX[a],enemyY[a],a);
                      break;
                  case 52:
                    // Type 52 fires on the update in which moveEnemies set enemyFired.
                    if(enemyFired[a])
                      spawnShot(1,enemyX[a],enemyY[a],a);
                      break;
              }
          }
        }
    }
  
  /**
   * Frees the slot, adds enemyScore to the score and starts the slot's explosion.
   */
  private void destroyEnemy(int a) {
    int drop=enemyDrop[a];
    int x=enemyX[a];
    int y=enemyY[a];
    int s=0;
    // drop an item into the first free slot, moving in a random direction
    if(drop<4)
      for(int m=9;m>=0;m--)
    if(!itemActive[m]) {
        itemActive[m]=true;
        itemKind[m]=drop;
        // Items bounce on screen for 500 frames, about 30 s at 60 ms per frame.
        itemTimer[m]=500;
      itemX[m]=x;
      itemY[m]=y;
        // s is 0..7. Values 0..3 read an itemDirections row and 4..7 negate row s-4, so four rows
        // give eight directions; the table needs at least 4 rows of 2 entries.
        if((s=Math.abs(random.nextInt()%8))<4) {
          itemVx[m]=itemDirections[s][0];
          itemVy[m]=itemDirections[s][1]; }
        else {
          itemVx[m]=-itemDirections[s-4][0];
          itemVy[m]=-itemDirections[s-4][1]; }
        break;
    }
    addScore(enemyScore[a]);
    enemyActive[a] = false;
    // The slot stays reserved until the 18-tick explosion ends.
    enemyExplosion[a]=0;
  }



   /**
    * Fills the highest free of the 100 slots, with pixel positions stored times ten; with none
    * free the shot is dropped.
    */
   private void spawnEnemyShot(int type, int x, int y, int vx, int vy, int index) {
      int slot = 99;

      while(slot >= 0) {
         if (this.enemyShotActive[slot]) {
            --slot;
         } else {
            this.enemyShotActive[slot] = true;
            this.enemyShotType[slot] = type;
            this.enemyShotX[slot] = x * 10;
            this.enemyShotY[slot] = y * 10;
            this.enemyShotVx[slot] = vx;
            this.enemyShotVy[slot] = vy;
            if (type == 3) {
               // Type 3 starts a 10-frame fuse that updateEnemyShots counts down before it bursts.
               this.enemyShotTimer[slot] = 10;
            } else {
               this.enemyShotTimer[slot] = 0;
            }

            // 999 means there is no enemyFired entry to mark.
            if (index != 999) {
               // index is the slot of the enemy that fired.
               this.enemyFired[index] = true;
            }
            break;
         }
      }

   }

   private void drawEnemyShots(Graphics graphics) {
      for(int i = 99; i >= 0; --i) {
         if (this.enemyShotActive[i]) {
            switch(this.enemyShotType[i]) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               // frame % 4 / 2 alternates the two images every two frames: frames 0 and 1 show
               // image 0, frames 2 and 3 show image 1. Types outside 0 to 4 are not drawn.
               graphics.drawImage(this.enemyShotImages[this.enemyShotType[i]][this.frame % 4 / 2], this.enemyShotX[i] / 10, this.enemyShotY[i] / 10, Graphics.VCENTER | Graphics.HCENTER);
            default:
            }
         }
      }

   }

   /**
    * Each frame counts every shot's timer down, bursts type 3 shots, drops shots that left the
    * screen, and tests the ship and the raised shield.
    */
   private void updateEnemyShots() {
      for(int i = 99; i >= 0; --i) {
         if (this.enemyShotActive[i]) {
            // Other types start their timer at 0, so a type 4 shot stays pinned to the boss for 26
            // frames, until its timer reaches -26.
            --this.enemyShotTimer[i];
            if (this.enemyShotType[i] == 3 && this.enemyShotTimer[i] < 0) {
               this.enemyShotActive[i] = false;
               int x = this.enemyShotX[i] / 10;
               int y = this.enemyShotY[i] / 10;

               // A burst sends 17 type 0 shots, one per even table index, with the table values
               // doubled: index 0 gives (20, 0), 2 px right per frame.
               for(int k = 0; k < this.cosTable.length; k += 2) {
                  this.spawnEnemyShot(0, x, y, this.cosTable[k] << 1, this.sinTable[k] << 1, 999);
               }
            }

            if (this.enemyShotX[i] / 10 < 0 || this.enemyShotX[i] / 10 > screenWidth || this.enemyShotY[i] / 10 < 0 || this.enemyShotY[i] / 10 > screenHeight) {
               this.enemyShotActive[i] = false;
            }

            // Hit test on overlapping boxes: the horizontal reach is hitMargin[0] plus the
            // per-type half-width from enemyShotBoxes. Collisions with the player are skipped
            // while shieldUp[0] is set.
            if (this.shipAlive && Math.abs(this.enemyShotX[i] / 10 - this.playerX) <= this.hitMargin[0] + this.enemyShotBoxes[this.enemyShotType[i]][0] && Math.abs(this.enemyShotY[i] / 10 - this.playerY) <= this.hitMargin[1] + this.enemyShotBoxes[this.enemyShotType[i]][1] && !this.shieldUp[0]) {
               // Type 4 shots survive hitting the ship.
               if (this.enemyShotType[i] != 4) {
                  this.enemyShotActive[i] = false;
               }

               this.hitX = this.enemyShotX[i] / 10;
               this.hitY = this.enemyShotY[i] / 10;
               this.handlePlayerHit();
            }

            if (this.shieldPhase != 2) {
               for(int pass = 0; pass <= 0; ++pass) {
                  // With shieldWidth 39 the horizontal reach is (39 - 15) >> 1 = 12 plus the
                  // type's box. With shieldHeight 56 the vertical reach is (56 - 10) >> 1 = 23
                  // plus the box. The shift binds after the subtraction.
                  if (this.shieldUp[0] && Math.abs(this.enemyShotX[i] / 10 - this.shieldX[0]) <= (this.shieldWidth - 15 >> 1) + this.enemyShotBoxes[this.enemyShotType[i]][0] && Math.abs(this.enemyShotY[i] / 10 - this.shieldY[0]) <= (this.shieldHeight - 10 >> 1) + this.enemyShotBoxes[this.enemyShotType[i]][1]) {
                     if (this.enemyShotType[i] != 4) {
                        this.enemyShotActive[i] = false;
                     }

                     // A hit while shieldCooldown[0] is positive still consumes the shot but
                     // costs no hit point and shows no hit.
                     if (this.shieldCooldown[0] <= 0) {
                        this.hitX = this.enemyShotX[i] / 10;
                        this.hitY = this.enemyShotY[i] / 10;
                        this.hitShown = true;
                        if (--this.shieldHitPoints[0] <= 0) {
                           this.shieldUp[0] = false;
                           this.shieldPhase = 0;
                           this.shieldBroken[0] = true;
                        }
                     }
                  }
               }
            }
         }
      }

   }

   private void drawItems(Graphics graphics) {
      for(int i = 9; i >= 0; --i) {
         // Only four item images exist, so itemKind above 3 is not drawn.
         if (this.itemActive[i] && this.itemKind[i] <= 3) {
            graphics.drawImage(itemImages[this.itemKind[i]], this.itemX[i], this.itemY[i], Graphics.VCENTER | Graphics.HCENTER);
         }
      }

   }

   private void updateItems() {
      for(int i = 9; i >= 0; --i) {
         if (this.itemActive[i]) {
            // While the timer runs, items bounce inside [10, width - 10] by [10, height - 40] by
            // reversing velocity. Once it expires they fly on and are removed only after passing
            // the wider margins.
            if (--this.itemTimer[i] > 0) {
               if (this.itemX[i] < 10 || this.itemX[i] > screenWidth - 10) {
                  if (this.itemX[i] < 10) {
                     this.itemX[i] = 10;
                  }

                  if (this.itemX[i] > screenWidth - 10) {
                     this.itemX[i] = screenWidth - 10;
                  }

                  this.itemVx[i] = -this.itemVx[i];
               }

               if (this.itemY[i] < 10 || this.itemY[i] > screenHeight - 40) {
                  if (this.itemY[i] < 10) {
                     this.itemY[i] = 10;
                  }

                  if (this.itemY[i] > screenHeight - 40) {
                     this.itemY[i] = screenHeight - 40;
                  }

                  this.itemVy[i] = -this.itemVy[i];
               }
            } else if (this.itemX[i] < -10 || this.itemX[i] > screenWidth + 10 || this.itemY[i] < -10 || this.itemY[i] > screenHeight - 20) {
               this.itemActive[i] = false;
            }

            this.itemX[i] += this.itemVx[i];
            this.itemY[i] += this.itemVy[i];
         }
      }

   }

   // Step towards the target: the dominant axis moves 4 units, the other proportionally, both scaled by speed
   public static int[] computeVelocity(int fromX, int fromY, int toX, int toY, int speed) {
      int dx;
      int dy;
      // From (100, 100) to (160, 130), x dominates: dx 4 and dy (30 << 2) / 60 = 2, returned as
      // (16, 8) at speed 4. The divisor is the larger difference, so it is never 0. Equal or zero
      // distances give plus or minus 4 on both axes, (4, 4) when the points coincide.
      if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
         if (toX < fromX) {
            dx = -4;
         } else {
            dx = 4;
         }

         if (toY < fromY) {
            dy = -((Math.abs(fromY - toY) << 2) / Math.abs(fromX - toX));
         } else {
            dy = (Math.abs(fromY - toY) << 2) / Math.abs(fromX - toX);
         }
      } else if (Math.abs(fromX - toX) < Math.abs(fromY - toY)) {
         if (toY < fromY) {
            dy = -4;
         } else {
            dy = 4;
         }

         if (toX < fromX) {
            dx = -((Math.abs(fromX - toX) << 2) / Math.abs(fromY - toY));
         } else {
            dx = (Math.abs(fromX - toX) << 2) / Math.abs(fromY - toY);
         }
      } else {
         if (toX < fromX) {
            dx = -4;
         } else {
            dx = 4;
         }

         if (toY < fromY) {
            dy = -4;
         } else {
            dy = 4;
         }
      }

      return new int[]{dx * speed, dy * speed};
   }

   /**
    * Splits text into lines. A line ends when its accumulated width reaches maxWidth, or at '&' or
    * '\n', and the appended '\n' flushes the last line. '&' and '\n' are dropped, while a
    * character that overflows opens the next line. "ab\ncd" gives "ab" and "cd", and an empty
    * string gives one empty line.
    */
   private String[] wrapText(String text, int maxWidth) {
      int start = 0;
      int lineWidth = 0;
      Vector vector = new Vector();
      String padded = text + '\n';

      for(int i = 0; i < padded.length(); ++i) {
         if ((lineWidth += this.font.charWidth(padded.charAt(i))) >= maxWidth || padded.charAt(i) == '&' || padded.charAt(i) == '\n') {
            vector.addElement(new String(padded.substring(start, i)));
            start = i;
            if (padded.charAt(i) == '\n') {
               start = i + 1;
            }

            if (padded.charAt(i) == '&') {
               start = i + 1;
            }

            lineWidth = 0;
         }
      }

      String[] lines = new String[vector.size()];

      for(int i = 0; i < vector.size(); ++i) {
         lines[i] = (String)vector.elementAt(i);
      }

      return lines;
   }

   private static void logMessage(String message) {
      System.out.println(message);
   }

   /**
    * Only the latest code is kept; run() reads it at the start of its next frame.
    */
   protected final void keyPressed(int keyCode) {
      this.lastKey = keyCode;
   }

   protected final void keyReleased(int keyCode) {
      this.lastKey = -99;
      switch(this.state) {
      case 3:
         // Only in state 3 do releases of UP, LEFT, RIGHT and DOWN clear their held flag and reset
         // shipFrame. They are the keys run() reads on press: the arrows and 2, 4, 6, 8.
         switch(keyCode) {
         case -1:
         case KEY_NUM2:
            this.shipFrame = 0;
            this.upHeld = false;
            return;
         case -3:
         case KEY_NUM4:
            this.shipFrame = 0;
            this.leftHeld = false;
            return;
         case -4:
         case KEY_NUM6:
            this.shipFrame = 0;
            this.rightHeld = false;
            return;
         case -2:
         case KEY_NUM8:
            this.shipFrame = 0;
            this.downHeld = false;
            return;
         default:
            return;
         }
      default:
      }
   }

   /**
    * Reads each score record as decimal text.
    */
   private void loadScores() {
      int count = 0;
      RecordStore store = null;

      try {
         // scoreRecordIds is rebuilt with every record ID in the store, and topScores keeps the
         // five highest scores among the records.
         this.scoreRecordIds.removeAllElements();
         store = RecordStore.openRecordStore("baiChi999", true);
         RecordEnumeration enumeration = store.enumerateRecords(null, null, true);

         while(enumeration.hasNextElement()) {
            int nextRecordId = enumeration.nextRecordId();
            String text = new String(store.getRecord(nextRecordId));
            int value = Integer.parseInt(text);
            // The first five values fill topScores in record order.
            if (count <= 4) {
               this.topScores[count++] = value;
            } else {
               // Past five records a score replaces the lowest one kept, if it is higher.
               int low = 0;
               for (int k = 1; k <= 4; k++) {
                  if (this.topScores[k] < this.topScores[low]) {
                     low = k;
                  }
               }
               if (value > this.topScores[low]) {
                  this.topScores[low] = value;
               }
            }

            this.scoreRecordIds.addElement(new Integer(nextRecordId));
         }
      } catch (RecordStoreException e) {
      } finally {
         if (store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
         }

      }

      // sort the top five scores in descending order
      for(int pass = 0; pass < 4; ++pass) {
         // Four bubble-sort passes put the five scores highest first.
         for(int j = 0; j < 4 - pass; ++j) {
            if (this.topScores[j] < this.topScores[j + 1]) {
               int tmp = this.topScores[j];
               this.topScores[j] = this.topScores[j + 1];
               this.topScores[j + 1] = tmp;
            }
         }
      }

   }

   /**
    * Appends text as a new record if the store reports enough space and returns true; a full store
    * or a record error returns false.
    */
   private boolean saveRecord(int slot, String text) {
      RecordStore store = null;

      boolean saved;
      try {
         store = RecordStore.openRecordStore("baiChi999", true);
         int sizeAvailable = store.getSizeAvailable();
         byte[] bytes = text.getBytes();
         if (sizeAvailable >= bytes.length) {
            int addRecord = store.addRecord(bytes, 0, bytes.length);
            this.scoreRecordIds.addElement(new Integer(addRecord));
            return true;
         }

         saved = false;
      } catch (RecordStoreException e) {
         return false;
      } finally {
         if (store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
         }

      }

      return saved;
   }

   /**
    * Puts score at the first rank it beats, shifts lower ranks down, drops the fifth and saves the
    * score as a new record; a score that only ties is not added. With {900, 700, 500, 300, 100}
    * and 600 the table becomes {900, 700, 600, 500, 300}.
    */
   private void insertScore() {
      for(int rank = 0; rank <= 4; ++rank) {
         if (this.score > this.topScores[rank]) {
            for(int shift = 4; shift > rank; --shift) {
               this.topScores[shift] = this.topScores[shift - 1];
            }

            this.topScores[rank] = this.score;
            this.saveRecord(-1, "" + this.score);
            return;
         }
      }

   }

   /**
    * Draws the /last.png background, loaded on first use, with the question and key labels chosen
    * by dialogChoice.
    */
   private void drawExitDialog(Graphics graphics) {
      if (this.exitImage == null) {
         try {
            this.exitImage = Image.createImage("/last.png");
         } catch (IOException e) {
            System.out.println("图片加载错误！");
         }
      }

      graphics.drawImage(this.exitImage, 0, 0, 0);
      // 16777215 is 0xFFFFFF, white.
      graphics.setColor(16777215);
      if (this.dialogChoice == 1) {
         graphics.drawString("你确认要访问游戏", screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
         graphics.drawString("频道并退出游戏？", screenWidth >> 1, (screenHeight >> 1) + 20, Graphics.BOTTOM | Graphics.HCENTER);
         graphics.drawString("确定", 3, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
         graphics.drawString("返回", screenWidth - 3, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
      } else {
         graphics.drawString("退出游戏", screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
         graphics.drawString("否", 3, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
         graphics.drawString("是", screenWidth - 3, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
      }

   }

   /**
    * Reuses exitImage, which drawExitDialog has loaded, since only the exit dialog leads to this
    * screen.
    */
   private void drawPromoScreen(Graphics graphics) {
      String[] lines = new String[]{"更多精彩游戏", "尽在游戏频道", "wap.games.example"};
      graphics.drawImage(this.exitImage, 0, 0, 0);
      graphics.setColor(16777215);

      for(int i = 0; i < lines.length; ++i) {
         graphics.drawString(lines[i], screenWidth >> 1, screenHeight / 3 + i * (this.font.getHeight() + 4), Graphics.TOP | Graphics.HCENTER);
      }

      graphics.drawString("确定", 3, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
      graphics.drawString("退出", screenWidth - 3, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
   }

   /**
    * Stage names 32 px apart from y 80, the cursor row in yellow (0xFFFF00). Stages below maxStage
    * get the red unlocked label and the rest the white locked label.
    */
   private void drawLevelSelect(Graphics graphics) {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);

      for(int i = 0; i < this.levelNames.length; ++i) {
         if (this.levelCursor == i) {
            graphics.setColor(16776960);
         } else {
            graphics.setColor(16777215);
         }

         graphics.drawString(this.levelNames[i], screenWidth / 2 - 60, screenHeight / 4 + (i << 5), 0);
      }

      int i;
      for(i = 0; i < this.maxStage; ++i) {
         graphics.setColor(16711680);
         graphics.drawString("（已开启）", screenWidth / 2 + 60, screenHeight / 4 + (i << 5), Graphics.TOP | Graphics.HCENTER);
      }

      for(i = this.maxStage; i < this.levelNames.length; ++i) {
         graphics.setColor(16777215);
         graphics.drawString("（未开启）", screenWidth / 2 + 60, screenHeight / 4 + (i << 5), Graphics.TOP | Graphics.HCENTER);
      }

   }

   /**
    * Writes maxStage as a 4-byte int, overwriting record 1 when a record exists or adding the
    * first one, which the constructor reads back.
    */
   private void saveProgress() {
      try {
         RecordStore store = RecordStore.openRecordStore("ssdate", true);
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(stream);
         output.writeInt(this.maxStage);
         byte[] bytes = stream.toByteArray();
         if (store.getNumRecords() > 0) {
            store.setRecord(1, bytes, 0, bytes.length);
         } else {
            store.addRecord(bytes, 0, bytes.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("Can't save Role RMS");
      }

   }

   /**
    * Static bridges for Enemy and other classes in the package; those that touch only static data
    * do not use the canvas argument.
    */
   static Image getImage(GameCanvas canvas, Image image, String path) {
      return loadImage(image, path);
   }

   static short getScreenWidth() {
      return screenWidth;
   }

   static int getFrame(GameCanvas canvas) {
      return canvas.frame;
   }

   static void drawExplosionFor(GameCanvas canvas, Graphics graphics, int frameIndex, int x, int y) {
      // each of the six images covers three consecutive frame indices
      if (frameIndex >= 0 && frameIndex < 18) {
         graphics.drawImage(bombEnemyImages[frameIndex / 3], x, y, Graphics.VCENTER | Graphics.HCENTER);
      }
   }

   static Enemy getBoss(GameCanvas canvas) {
      return canvas.boss;
   }

   static short getScreenHeight() {
      return screenHeight;
   }

   static void drawFireFor(GameCanvas canvas, Graphics graphics, int frameIndex, int x, int y) {
      drawFire(graphics, frameIndex, x, y);
   }

   /**
    * Stores the caller's array itself; spawnShot later replaces it with new arrays.
    */
   static int[] setAimVelocity(GameCanvas canvas, int[] values) {
      canvas.aimVelocity = values;
      return values;
   }

   static int[] getAimVelocity(GameCanvas canvas) {
      return canvas.aimVelocity;
   }

   /**
    * These return the live arrays, so writes through them change enemy state directly.
    */
   static int[] getEnemyTypes(GameCanvas canvas) {
      return canvas.enemyType;
   }

   static boolean[] getEnemyActive(GameCanvas canvas) {
      return canvas.enemyActive;
   }

   // the index argument is ignored: shots spawned here never mark an enemy as having fired
   static void spawnEnemyShotFor(GameCanvas canvas, int type, int x, int y, int vx, int vy, int index) {
      canvas.spawnEnemyShot(type, x, y, vx, vy, 999);
   }

   static byte[] getCosTable(GameCanvas canvas) {
      return canvas.cosTable;
   }

   static byte[] getSinTable(GameCanvas canvas) {
      return canvas.sinTable;
   }

   static Random getRandom(GameCanvas canvas) {
      return canvas.random;
   }

   static int getPlayerX(GameCanvas canvas) {
      return canvas.playerX;
   }

   static int getPlayerY(GameCanvas canvas) {
      return canvas.playerY;
   }

   static void setScrollSpeedFor(GameCanvas canvas, int value) {
      canvas.setScrollSpeed(value);
   }
}
