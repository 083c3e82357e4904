import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
	private final Font smallFont = Font.getFont(
		Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * These are static, so all instances share them, and instance field initializers read them.
	 */
	private static short screenWidth = 240;
	private static short screenHeight = 320; // 屏幕的宽和高
	private int currSelected = 0;
	private boolean bPaused = false;
	private Player playerSound;
	private Player playerSound2;
	private Vector recorderList = new Vector();
	/**
	 * Five timers, matching the five hitImages frames.
	 */
	private int[] hitEffectTimer = new int[5];
	private int hitIndex = 0;
	private Main midlet;
	private Thread gameThread;
	private Random random = new Random();
	private Enemy player;
	private boolean bFiring = false;
	boolean bScrollAdd = true;
	private int score = 0;
	private int gameTime = 0;
	private byte gameState = 0;
	private byte lastState = 0;
	private byte stateStep = 0;
	/**
	 * Cosine scaled by 10 and rounded, 33 entries for 32 steps of 11.25 degrees per turn. Entry 32
	 * repeats entry 0, so index 32 is still valid.
	 */
	private final byte[] cosTable = { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8,
			-9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10,
			10 };
	/**
	 * Sine is stored negated, so index 8 with cosTable gives (0, -10). That points up, since
	 * screen y grows downward.
	 */
	private final byte[] sinTable = { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9,
			-8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3,
			2, 0 };
	// 碰撞检测宽度
	private byte[] recolWidth = { 10, 13 };
	private int frameIndex = 0;
	private int frameDelay = 6;
	private Image[] menuImages = new Image[8];
	private Image background;
	private Image[] playerImages = new Image[4];
	private Image[] boxSprites = new Image[2];
	private Image enemyBulletImage;
	private Image[] fireImages = new Image[3];
	private int[] itemX = new int[6];
	private int[] itemY = new int[6];
	private Image hitEffectImg;
	private Image[] bombImages = new Image[3];
	private Image[][] gameImages = new Image[7][2];
	private Image[] hitImages = new Image[5];
	private static Image[] pauseImages = new Image[1];
	private Image[] buttonImages = new Image[2];
	private Image[] enemyImages = new Image[4];
	private int buttonIndex = 0;
	private boolean[] buttonPressed = { false, false, false };
	private int intBoxSize = 39;
	private int buttonHeight = 56;
	private boolean[] buttonVisible = { false, false, false };
	private int[] buttonSteps = { 4, 4, 4 };
	/**
	 * Field initializers run in declaration order, so intBoxSize and the static screenWidth must
	 * already hold their values here: {39, 78, 39 + 120} = {39, 78, 159}. Later changes to either
	 * do not update this array.
	 */
	private int[] buttonPosXArry = { intBoxSize, intBoxSize << 1,
			intBoxSize + screenWidth / 2 };
	/**
	 * This array has four entries while the button arrays hold three.
	 */
	private int[] buttonPosYArry = { screenHeight, screenHeight, screenHeight,
			screenHeight };
	private int[] buttonTimers = new int[3];
	private int enemynum;
	private int powerLevel = 5;
	private Image[] planeSprites = new Image[3];
	private Image[] itemSprites = new Image[4];
	private boolean[] addScoreFlag = { false, false, false, false };
	private int startX;
	private int startY;
	private int interval_F = 5;
	private int loadingCount = 0;
	private boolean bFirstShow = true;
	private int screenIndex = 0;
	private int actionIndex = 0;
	private int scrollY = 0;
	private int firelevel;
	private int playerSpeed = 12;
	private int force = 4; // 玩家当前血量
	private int maxForce = 4;
	private boolean bActivity_Player;
	private int playerX;
	private int playerY;
	private int bulletCount = 0;
	private int shootLevel = 1;
	/**
	 * Parallel arrays: index i across the bullet* arrays describes one bullet. All must keep the
	 * same length of 100.
	 */
	private boolean[] bulletAlive = new boolean[100];
	private int[] bulletX = new int[100];
	private int[] bulletY = new int[100];
	private int[] bulletDx = new int[100];
	private int[] bulletDy = new int[100];
	private int[] bulletType = new int[100];
	private int[] bulletFrame = new int[100];
	private int[] bulletSpeed = new int[100];
	private int[] bulletDamage = new int[100];
	private int bulletTimer;
	private int[] bulletAngle = new int[100];
	private int enemyShowPerformTimer;
	private int levelIndex = 1;
	private boolean bFire_1 = false;
	private boolean bFire_2 = false;
	private boolean bFire_3 = false;
	private boolean bStartAllBoss = false;
	private static Image[] explosionImages = new Image[6];
	private static Image[][] enemyFrames = new Image[60][6];
	/**
	 * Twenty enemy slots. Every enemy* array must keep this length.
	 */
	private boolean[] enemyAlive = new boolean[20];
	private int[] enemyX = new int[20];
	private int[] enemyY = new int[20];
	private int[] enemyDx = new int[20];
	private int[] enemyDy = new int[20];
	private int[] enemyType = new int[20];
	private int[] enemyHp = new int[20];
	private int[] enemyFrame = new int[20];
	private int[] enemyTimer = new int[20];
	private int[] enemyPath = new int[20];
	private int[] enemyStep = new int[20];
	private int[] enemyFireTimer = new int[20];
	private int[] enemyScore = new int[20];
	private int[] enemyDelay = new int[20];
	private boolean[] enemyHit = new boolean[20];
	private boolean[] enemyFiring = new boolean[20];
	private Image[][] bossImages = new Image[5][2];
	/**
	 * Enemy bullets use their own pool of 100 slots, separate from the player's.
	 */
	private boolean[] enemyBulletAlive = new boolean[100];
	private int[] enemyBulletX = new int[100];
	private int[] enemyBulletY = new int[100];
	private int[] enemyBulletDx = new int[100];
	private int[] enemyBulletDy = new int[100];
	private int[] enemyBulletType = new int[100];
	private int[] enemyBulletFrame = new int[100];
	private int[] bossPos = new int[2];
	private static Image[] numberImages = new Image[4];
	private boolean[] effectAlive = new boolean[10];
	private int[] effectX = new int[10];
	private int[] effectY = new int[10];
	private int[] effectType = new int[10];
	private int[] effectFrame = new int[10];
	private int[] effectTimer = new int[10];
	private int[] effectDelay = new int[10];
	private int shakeTimer = 0;
	private Image screenBuffer = null;
	private boolean bScreenLock = false;
	private int[] screenData = null;
	private boolean bScreenChange = false;
	private int changeTimer = 0;
	private boolean bShowBossLeave = false;
	private byte menuOffset = -2;
	private byte menuIndex = 0;
	// 初始化游戏关卡层数
	private byte[][] level_info = { { 1 }, { 2 }, { 3, 4 }, { 1, 2, 3, 4 } };
	private Enemy[] enemies;
	private short[][] boxSizes = { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };
	private int pauseIndex;
	private String[] pauseMenu = { "\u56de\u5230\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3",
			"\u56de\u4e3b\u83dc\u5355" };
	private Image[] arrowImages = new Image[2];
	private Image[] titleImages;
	private int titleFrame;
	private long lastTime;
	private Image[] helpImages;
	private int helpPage;
	private int helpLine;
	private int helpScroll;
	private String[] helpInfo;
	private String[] aboutInfo;
	private Image[] soundImages;
	private int textOffset;
	private int textLine;
	private int textWidth;
	private int textX;
	private int textY;
	private int textBottom;
	private int textMargin;
	private int boxX;
	private int boxWidth;
	private int boxY;
	private int lineHeight;
	private int boxCenterX;
	private int lineY;
	private int cursorX;
	private int cursorY;
	private boolean bCursorOn;
	private boolean bTextEnd;
	private int cloudX;
	private int cloudY;
	private int cloudTimer;
	private int cloud2X;
	private int cloud2Y;
	byte key;
	private short[][] slideData;
	private Image[] leftImages;
	private Image[] rightImages;
	private int slideIndex;
	private Image[] loadImages;
	private int loadIndex;
	private Image[] winImages;
	private int winX;
	private int winY;
	private int winFrame;
	private int winTimer;
	private int winStep;
	private Image gameWinImg;
	private int bossTimer;
	private int bossSpeed;
	private int bossStep;
	private long startTime;
	private long pauseTime;
	private int levelCount;
	private final short[][] enemySpawnData;
	private int spawnIndex;
	private int[] starX;
	private int[] starY;
	private boolean[] starAlive;
	// 物品位置，每两个数一组 (x, y)
	private int[] itemPositions;
	private int[] itemState;
	private boolean[] itemTaken;
	private int itemCount;
	private int itemTimer;
	private byte grade;
	private final int[] scoreLevels;
	private int scoreLevel;
	private short[] enemyStats;
	private byte[][] bossHits;
	private int bossIndex;
	private byte[][] moveOffsets;
	private int[] keyStates;
	private Image[] dirImages;
	private int scoreCheck;
	private int timeCheck;
	private int checkCounter;
	private Image logoImage;
	private int logoTimer;
	private static String moreGamesUrl = "http://games.example/gamecms/go/jpgd";
	private String[] levelNames;
	private int selectedLevel;
	private int unlockedLevels;

	public GameCanvas(Main midlet) {
		Runtime.getRuntime().totalMemory();
		titleImages = new Image[3];
		titleFrame = 0;
		lastTime = 0L;
		soundImages = new Image[2];
		textOffset = 0;
		textLine = 0;
		textWidth = 149;
		textX = 13;
		textY = 84;
		textBottom = 300;
		textMargin = 5;
		boxX = 13;
		boxWidth = 135;
		boxY = 113;
		lineHeight = smallFont.getHeight();
		// Because + binds tighter than >>, this is (135 + (5 << 1)) >> 1 = 145 >> 1 = 72, half the
		// box width plus both margins.
		boxCenterX = boxWidth + (textMargin << 1) >> 1;
		lineY = boxX + lineHeight;
		bCursorOn = true;
		cloudX = -30;
		cloudY = 40;
		cloud2X = -30;
		cloud2Y = 40;
		key = -1;
		// In every row the first and last pairs are equal, and the third and fourth pairs are
		// opposites, for example (4, 0) and (-4, 0).
		slideData = new short[][] { { -138, 0, 0, 0, 4, 0, -4, 0, -138, 0 }, { 52, -64, 52, 0, 0, 4, 0, -4, 52, -64 },
				{ 176, 28, 133, 28, -4, 0, 4, 0, 176, 28 }, { 0, 208, 0, 37, 0, -4, 0, 4, 0, 208 } };
		leftImages = new Image[2];
		rightImages = new Image[2];
		loadImages = new Image[5];
		winImages = new Image[2];
		bossSpeed = 13;
		bossStep = 0;
		levelCount = 1;
		enemySpawnData = new short[][] { { 100, 40 }, { 90, 50 }, { 50, 60 }, { 100, 35 } };
		starX = new int[100];
		starY = new int[100];
		starAlive = new boolean[100];
		// Flat (x, y) pairs, 25 in total. The length must stay even, because the item arrays below
		// are sized by length >> 1.
		itemPositions = new int[] { 112, 179, 133, 142, 129, 215, 152, 158, 103, 132, 93, 197, 164, 188, 87, 161, 139, 120, 98, 229,
				101, 95, 155, 218, 65, 109, 169, 89, 64, 195, 191, 132, 50, 243, 195, 216, 62, 64, 177, 258, 132, 61,
				80, 268, 49, 134, 144, 276, 179, 63 };
		// One slot per (x, y) pair in itemPositions: 50 >> 1 = 25.
		itemState = new int[itemPositions.length >> 1];
		itemTaken = new boolean[itemPositions.length >> 1];
		itemCount = 0;
		itemTimer = 0;
		grade = 0;
		// Score thresholds in ascending order: 20000, 80000, 100000.
		scoreLevels = new int[] { 20000, 80000, 100000 };
		enemyStats = new short[] { 40, 60, 50, 50, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26,
				27, 28, 500, 30, 10, 10, 33, 34, 35, 60, 0, 0, 0, 60, 80, 70, 3, 4, 5, 6, 7, 8, 9 };
		bossHits = new byte[][] { { 3, 3 }, { 3, 3 }, { 4, 5 }, { 6, 6 }, { 9, 9 } };
		moveOffsets = new byte[][] { { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 } };
		keyStates = new int[] { 0, 0, 0, 0 };
		dirImages = new Image[4];
		scoreCheck = -12345;
		timeCheck = -54321;
		levelNames = new String[] { "\u7b2c\u4e00\u5173", "\u7b2c\u4e8c\u5173", "\u7b2c\u4e09\u5173", "\u7b2c\u56db\u5173" };
		unlockedLevels = 1;
		this.midlet = midlet;
		setFullScreenMode(true);
		titleImages[0] = loadImage(titleImages[0], "/title_1.png");
		for (int i = 0; i < 5; i++) {
			// This loads /hited_0.png through /hited_4.png, one per slot of hitImages.
			hitImages[i] = loadImage(hitImages[i], new StringBuffer().append("/hited_").append(i).append(".png").toString());
		}
		setState((byte) 10);
		// The game thread starts here, before initData(), the MIDI players and the saved level
		// count are set up. The rest of the constructor runs alongside it.
		gameThread = new Thread(this);
		gameThread.start();
		initData();

		GameCanvas gameCanvas = this;
		// A missing resource or an unsupported format is swallowed here. Either player may stay
		// null.
		try {
			InputStream inputStream_0 = gameCanvas.getClass().getResourceAsStream("/0.mid");
			InputStream inputStream_1 = gameCanvas.getClass().getResourceAsStream("/1.mid");
			gameCanvas.playerSound = Manager.createPlayer(inputStream_0, "audio/midi");
			gameCanvas.playerSound2 = Manager.createPlayer(inputStream_1, "audio/midi");
		} catch (Exception e) {
		}
		// This overwrites the 0 that setState(10) left in stateStep. It happens only after the
		// players have been attempted.
		stateStep = 1;

		// 读取已解锁的关卡数
		GameCanvas gameCanvas1 = this;
		// "ssdate" is created when absent. Record 1 holds one int. With no records, or on any
		// exception, unlockedLevels keeps its default of 1.
		try {
			RecordStore store;
			if ((store = RecordStore.openRecordStore("ssdate", true)).getNumRecords() > 0) {
				ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream dataStream = new DataInputStream(stream);
				gameCanvas1.unlockedLevels = dataStream.readInt();
				dataStream.close();
				stream.close();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	/**
	 * The previous state is kept in lastState, and stateStep restarts at 0 so the new state begins
	 * from its first step. Setting the same state again makes lastState equal to it.
	 */
	private void setState(byte gameState) {
		lastState = this.gameState;
		this.gameState = gameState;
		stateStep = 0;
	}

}
