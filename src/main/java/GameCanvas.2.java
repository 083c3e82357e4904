import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * These are the MIDP constants FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
     */
    private final Font font = Font.getFont(64, 0, 8);
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private int level = 0;
    private boolean paused = false;
    private Player musicPlayer;
    private Player soundPlayer;
    private Vector itemList = new Vector();
    private int score = 0;
    private Main midlet;
    private Thread gameThread;
    private Enemy boss;
    private boolean gameOver = false;
    boolean running = true;
    private int cursor = 0;
    private byte state = 0;
    private byte mode = 0;
    private byte loadState = 0;
    private int selectedIndex = 0;
    private int maxMenuIndex = 6;
    private Image[] sprites = new Image[8];
    private static Image[] bannerImages = new Image[1];
    private Image[] buttonImages2 = new Image[2];
    private Image[] iconImages = new Image[4];
    private int animFrame = 0;
    private boolean[] buttonPressed = {false, false, false};
    private int buttonWidth = 39;
    private boolean[] bannerShown = {false, false, false};
    private int[] hitPoints = {4, 4, 4};
    /**
     * With the defaults this gives {39, 78, 159}, where 159 is 39 + 240 / 2.
     */
    private int[] buttonX = {buttonWidth, buttonWidth << 1, buttonWidth + screenWidth / 2};
    private int[] buttonY = {screenHeight, screenHeight, screenHeight, screenHeight};
    private int[] buttonCooldown = new int[3];
    private int bannerPhase;
    private int speed = 5;
    private int playerX;
    private int playerY;
    private int combo = 5;
    private int weaponType = 0;
    private boolean active = true;
    private int invulnTimer = 0;
    private int blinkTimer = 0;
    private int energy;
    private int ballRadius = 12;
    private int energy2 = 4;
    private int bombs = 4;
    private boolean firing;
    private int shotMode = 0;
    private int combo2 = 1;
    /**
     * These parallel arrays share slot indices 0..99. Bullet update walks them from 99 down.
     */
    private boolean[] bulletActive = new boolean[100];
    private int[] bulletType = new int[100];
    private int[] bulletX = new int[100];
    private int[] bulletY = new int[100];
    private int[] bulletGroup = new int[100];
    private int[] bulletDir = new int[100];
    private int enemyCount;
    private int animTick;
    private int baseSpeed = 1;
    private boolean upHeld = false;
    private boolean downHeld = false;
    private boolean firePressed = false;
    private boolean isLoading = false;
    private boolean[] effectActive = new boolean[20];
    private int[] effectTimer = new int[20];
    private int[] cooldown = new int[20];
    private boolean[] bulletActive2 = new boolean[100];
    private int[] effectType = new int[100];
    private int[] effectX = new int[100];
    private int[] effectY = new int[100];
    private int[] effectVx = new int[100];
    private int[] effectVy = new int[100];
    private int[] bulletFrame = new int[100];
    private boolean[] coinActive = new boolean[10];
    private int[] bannerOrder = new int[10];
    private int[] coinY = new int[10];
    private int[] coinValue = new int[10];
    private boolean waveLoaded = false;
    private int[] pathPoints = null;
    private boolean bossMode = false;
    private int gameOverTimer = 0;
    private boolean gameOver2 = false;
    /**
     * -2 means no pending state.
     */
    private byte pendingState = -2;
    private byte nextState = 0;
    /**
     * There is one row per level (1..4) and one entry per enemy. Entry 0 becomes the boss.
     */
    private byte[][] stageData = {{1}, {2}, {3, 4}, {1, 2, 3, 4}};
    private Enemy[] enemies;
    private int deathTimer;
    private String[] menuItems = {"回到游戏", "游戏帮助", "声音", "回主菜单"};
    private int introTick;
    private int soundToggle;
    private String[] helpLines;
    private String[] currentMessage;
    private Image[] confirmImages;
    private int blinkCounter;
    private int panelHeight;
    private int lineHeight;
    private int boardLeft;
    private int boardTop;
    private boolean layoutReady;
    private boolean awaitingInput;
    private int animStep;
    private int aimMode;
    private long bannerStart;
    private int storyDismissed;
    private int[] enemyFrames;
    private boolean[] enemyInit;
    private int enemyIndex;
    private int patternIndex;
    private int bannerOffset;
    private int[] bannerState;
    private Image[] bannerSprites;
    private int lastAction;
    private int dialogChoice;
    /**
     * Opened through platformRequest from the exit dialogs.
     */
    private static String gameUrl = "http://games.example/go";
    private String[] levelNames;
    private int menuCursor;
    private int maxStage;

    /**
     * The game loop. Each pass handles at most one key for the current state, advances play,
     * repaints and paces to 60 ms. Clearing running ends it and destroys the MIDlet.
     */
    public final void run() {
        while (running) {
            long startTime = System.currentTimeMillis();
            Thread.yield();
            // key handling for the current screen
            switch (state) {
                case -1:
                    // Any key leaves this screen for pendingState, and -2 then marks none pending.
                    // The track swap happens only while paused is set: track 1 goes with play
                    // (state 3) and track 0 with everything else.
                    if (lastAction != -99) {
                        state = pendingState;
                        pendingState = -2;
                        if (paused) {
                            if (state == 3) {
                                stopMusic(0);
                                playMusic(1);
                                break;
                            }
                            stopMusic(1);
                            playMusic(0);
                        }
                    }
                    break;
                case 1:
                    // The key that leaves the title screen is used up here and does not also move
                    // the menu.
                    if (loadState == 0 && lastAction != -99) {
                        loadState = 1;
                        introTick = 0;
                        break;
                    }
                    if (loadState == 1) {
                        switch (lastAction) {
                            case -2:
                            case 56:
                                // The main menu wraps within 0..maxMenuIndex, which is 7 entries.
                                if (++selectedIndex > maxMenuIndex) {
                                    selectedIndex = 0;
                                }
                                break;
                            case -1:
                            case 50:
                                if (--selectedIndex < 0) {
                                    selectedIndex = maxMenuIndex;
                                }
                                break;
                            default:
                                if (lastAction != -6 && lastAction != -5) {
                                    break;
                                }
                                switch (selectedIndex) {
                                    case 0:
                                        changeState((byte) 19);
                                        break;
                                    case 1:
                                        changeState((byte) 9);
                                        break;
                                    case 2:
                                        helpLines = new String[]{"移动：导航键与2、4、6、8键\n系统菜单：游戏中左软键\n按5键使用能量护罩,用能量环绕自身,形成不灭金身,在一定时间内无视任何敌人的攻击!\n 按0键使用炸弹, 大范围炸伤敌人."};
                                        currentMessage = wrapText(helpLines[0], screenWidth - font.stringWidth("帮助"));
                                        changeState((byte) 4);
                                        break;
                                    case 3:
                                        helpLines = new String[]{"发行：\n示例发行商\n客服电话：\n000-00000000\n客服邮箱：\nsupport@publisher.example"};
                                        currentMessage = wrapText(helpLines[0], screenWidth - font.stringWidth("帮助"));
                                        changeState((byte) 2);
                                        break;
                                    case 4:
                                        // soundToggle starts as the opposite of paused, so the
                                        // settings screen matches the current sound state.
                                        if (!paused) {
                                            soundToggle = 1;
                                        } else {
                                            soundToggle = 0;
                                        }
                                        changeState((byte) 12);
                                        break;
                                    case 5:
                                        // These two entries set state directly, skipping
                                        // changeState. In state 16, dialogChoice decides whether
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
                case 2:
                case 4:
                case 9:
                    switch (lastAction) {
                        case -7:
                            // gameOver is set when a run starts (state 11) and cleared on return
                            // to the main menu. Help opened from the pause menu therefore returns
                            // to it.
                            if (gameOver) {
                                changeState((byte) 8);
                                break;
                            }
                            changeState((byte) 1);
                            // loadState 1 skips the press-any-key screen.
                            loadState = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    if (lastAction != 53 && lastAction != -5) {
                        // 0 key: bomb
                        if (lastAction == 48 && bombs > 0 && energy > 1 && !buttonPressed[1] && !bannerShown[0]) {
                            bombs--;
                            blinkTimer = 50;
                            bannerShown[0] = false;
                            animFrame = 0;
                            buttonPressed[1] = true;
                            // Every enemy frame is reset and all but enemy 0 are flagged for init.
                            for (int i = 0; i < enemyFrames.length; i++) {
                                enemyFrames[i] = 0;
                                enemyInit[i] = true;
                            }
                            enemyInit[0] = false;
                            enemyIndex = 0;
                            spawnBullet(4, 0, -300, screenWidth >> 1, screenHeight - 200, 0, 0, 0, 0);
                        }
                        switch (lastAction) {
                            case -4:
                            case 54:
                                aimMode = 2;
                                isLoading = true;
                                break;
                            case -3:
                            case 52:
                                aimMode = 1;
                                firePressed = true;
                                break;
                            case -2:
                            case 56:
                                aimMode = 0;
                                downHeld = true;
                                break;
                            case -1:
                            case 50:
                                aimMode = 0;
                                upHeld = true;
                                break;
                            default:
                                if (lastAction == -6) {
                                    if (energy > 0) {
                                        stopMusic(1);
                                        playMusic(0);
                                        changeState((byte) 8);
                                        selectedIndex = 0;
                                        resetKeys();
                                        lastAction = -99;
                                    } else {
                                        gameOverTimer = 1;
                                        boss.active = false;
                                        bossMode = false;
                                        gameOver2 = false;
                                        enemies = new Enemy[stageData[level - 1].length];
                                        for (int i = 0; i < enemies.length; i++) {
                                            enemies[i] = new Enemy(this, stageData[level - 1][i]);
                                        }
                                        boss = enemies[0];
                                        nextState = 0;
                                        for (int i = 0; i < buttonPressed.length; i++) {
                                            buttonPressed[i] = false;
                                        }
                                        // 99 is written to both timers of each effect that was
                                        // running.
                                        for (int i = 0; i < 20; i++) {
                                            if (effectActive[i]) {
                                                effectActive[i] = false;
                                                cooldown[i] = 99;
                                                effectTimer[i] = 99;
                                            }
                                        }
                                        for (int i = 0; i < 100; i++) {
                                            if (bulletActive2[i]) {
                                                bulletActive2[i] = false;
                                            }
                                        }
                                        for (int i = 0; i < 10; i++) {
                                            if (coinActive[i]) {
                                                coinActive[i] = false;
                                            }
                                        }
                                        insertScore();
                                        // Energy is refilled to ballRadius (12) before state 7.
                                        energy = ballRadius;
                                        changeState((byte) 7);
                                    }
                                }
                                // Checked after the -6 branch, which has already refilled energy,
                                // so -7 takes this path only from the out-of-energy screen.
                                if (lastAction == -7 && energy <= 0) {
                                    gameOverTimer = 0;
                                    changeState((byte) 1);
                                    loadState = 1;
                                    stopMusic(1);
                                    playMusic(0);
                                    selectedIndex = 0;
                                    gameOver = false;
                                    loadStep(1, false, 999);
                                    loadStep(2, false, 999);
                                    loadStep(0, true, 999);
                                    insertScore();
                                }
                                break;
                        }
                        break;
                    }
                    // 5 key or fire: shield
                    if (bannerPhase <= 0 && energy2 > 0 && energy > 0 && !buttonPressed[1]) {
                        animStep = 0;
                        bannerPhase++;
                        if (energy2 > 0 && active && !buttonPressed[1] && !buttonPressed[2]) {
                            switch (shotMode) {
                                case 0:
                                    // The shield sets up three parts around the player. With the
                                    // player at (120, 200) they sit at (126, 195), (80, 230) and
                                    // (160, 230). Each use spends one energy2 charge, and energy2
                                    // starts at 4.
                                    if (bannerPhase == 1) {
                                        for (int i = 0; i <= 0; i++) {
                                            hitPoints[0] = 10;
                                            bannerShown[0] = true;
                                            buttonY[0] = screenHeight;
                                        }
                                        buttonCooldown[0] = 0;
                                        buttonCooldown[1] = 0;
                                        buttonCooldown[2] = 0;
                                        buttonY[0] = playerY - 5;
                                        buttonY[1] = playerY + 30;
                                        buttonY[2] = playerY + 30;
                                        buttonX[0] = playerX + 6;
                                        buttonX[1] = playerX - 40;
                                        buttonX[2] = playerX + 40;
                                        bannerStart = System.currentTimeMillis();
                                        energy2--;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                // This runs on the first frame in state 5 with no key check. It advances and saves
                // progress once, then leaves.
                case 5:
                    stopMusic(1);
                    playMusic(0);
                    level++;
                    if (maxStage < level) {
                        maxStage = level;
                    }
                    saveRole();
                    changeState((byte) 7);
                    break;
                case 6:
                    if (lastAction == -7) {
                        storyDismissed = 1;
                        confirmImages[0] = null;
                        confirmImages[1] = null;
                        loadStep(0, true, 999);
                        changeState((byte) 1);
                        selectedIndex = 0;
                        loadState = 1;
                        break;
                    }
                    if (lastAction == -6) {
                        stopMusic(1);
                        playMusic(0);
                        awaitingInput = false;
                        boardLeft = 0;
                        boardTop = 0;
                        loadStory(true, 0);
                        currentMessage = wrapText(helpLines[0], 100);
                        changeState((byte) 13);
                    }
                    break;
                case 8:
                    switch (lastAction) {
                        case -2:
                            // The pause menu wraps over the 4 menuItems, whose order matches the
                            // cases below.
                            selectedIndex = (selectedIndex + 1) % menuItems.length;
                            break;
                        case -1:
                            if (--selectedIndex < 0) {
                                selectedIndex = menuItems.length - 1;
                            }
                            break;
                        default:
                            if (lastAction != -6 && lastAction != -5) {
                                if (lastAction == -7) {
                                    stopMusic(0);
                                    playMusic(1);
                                    resetKeys();
                                    changeState((byte) 3);
                                }
                                break;
                            }
                            switch (selectedIndex) {
                                case 0:
                                    stopMusic(0);
                                    playMusic(1);
                                    resetKeys();
                                    changeState((byte) 3);
                                    break;
                                case 1:
                                    helpLines = new String[]{"移动：导航键与2、4、6、8键\n系统菜单：游戏中左软键\n按5键使用能量护罩,用能量环绕自身,形成不灭金身,在一定时间内无视任何敌人的攻击!\n 按0键使用炸弹,可以大范围炸伤敌人"};
                                    currentMessage = wrapText(helpLines[0], screenWidth - font.stringWidth("帮助"));
                                    changeState((byte) 4);
                                    break;
                                case 2:
                                    toggleMusic();
                                    break;
                                case 3:
                                    state = 18;
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                    break;
                // There is no key check, so the music restart repeats on every frame spent in
                // state 10.
                case 10:
                    stopMusic(1);
                    playMusic(0);
                    break;
                case 11:
                    switch (lastAction) {
                        case -6:
                        case -5:
                        case 53:
                            boardLeft = 0;
                            boardTop = 0;
                            loadStory(false, 6);
                            // This resets run stats for a new game. combo2 1 is the single-stream
                            // volley. The three shield parts are parked at screenHeight +
                            // buttonWidth (359), below the screen.
                            energy = ballRadius;
                            gameOver = true;
                            score = 0;
                            energy2 = 4;
                            bombs = 4;
                            shotMode = 0;
                            combo2 = 1;
                            bannerPhase = 0;
                            // bannerState must have at least as many entries as bannerShown (3).
                            for (int i = 0; i < bannerShown.length; i++) {
                                bannerShown[i] = false;
                                buttonY[i] = screenHeight + buttonWidth;
                                bannerState[i] = 0;
                                bannerOffset = 0;
                            }
                            changeState((byte) 7);
                            break;
                        case -4:
                        case 54:
                            // With two weapons, both directions just flip weaponType between 0 and
                            // 1.
                            if (weaponType == 0) {
                                weaponType++;
                                break;
                            }
                            weaponType = 0;
                            break;
                        case -3:
                        case 52:
                            if (weaponType > 0) {
                                weaponType--;
                                break;
                            }
                            weaponType = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 12:
                    switch (lastAction) {
                        case -7:
                            changeState((byte) 1);
                            loadState = 1;
                            break;
                        case -2:
                        case -1:
                        case 52:
                        case 54:
                            toggleMusic();
                            // Every toggle flips soundToggle too, keeping the display in step with
                            // the music.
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
                case 13:
                    if (lastAction != -99) {
                        if (mode != 19 && !awaitingInput && mode != 6) {
                            if (layoutReady) {
                                boardLeft = 0;
                                boardTop = 0;
                                // blinkCounter is the page index. With three pages, presses move 0
                                // -> 1 -> 2, and the next press leaves for state 7.
                                if (blinkCounter >= helpLines.length - 1) {
                                    stopMusic(0);
                                    loadStory(false, level);
                                    helpLines = new String[]{""};
                                    currentMessage = wrapText(helpLines[0], screenWidth - font.stringWidth("帮助"));
                                    changeState((byte) 7);
                                    break;
                                }
                                blinkCounter++;
                                currentMessage = wrapText(helpLines[blinkCounter], 100);
                                break;
                            }
                            // Until layoutReady is set, a key only copies boardLeft into boardTop.
                            boardTop = boardLeft;
                            break;
                        }
                        // In modes 19 and 6, or while awaiting input, a key jumps the scroll to
                        // the end. For example, with panelHeight 40, 5 lines and lineHeight 12
                        // that is 40 + 5 * 24 = 160.
                        animTick = panelHeight + currentMessage.length * (lineHeight << 1);
                    }
                    break;
                case 14:
                    if (lastAction != -6 && lastAction != -5) {
                        break;
                    }
                    // deathTimer must pass 2. When entered with 1, as set during level 1 play, the
                    // second confirm resumes.
                    deathTimer++;
                    if (deathTimer > 2) {
                        resetKeys();
                        changeState((byte) 3);
                    }
                    break;
                case 16:
                    switch (lastAction) {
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
                            // platformRequest may throw. Either way, finally closes both players
                            // and ends the loop, so both must be non-null here.
                            try {
                                midlet.platformRequest(gameUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (!paused) {
                                    stopMusic(0);
                                }
                                musicPlayer.close();
                                soundPlayer.close();
                                running = false;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 17:
                    switch (lastAction) {
                        case -7:
                            if (!paused) {
                                stopMusic(0);
                            }
                            musicPlayer.close();
                            soundPlayer.close();
                            running = false;
                            break;
                        case -6:
                            try {
                                midlet.platformRequest(gameUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (!paused) {
                                    stopMusic(0);
                                }
                                musicPlayer.close();
                                soundPlayer.close();
                                running = false;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 18:
                    switch (lastAction) {
                        case -7:
                            state = 8;
                            break;
                        case -6:
                            resetKeys();
                            changeState((byte) 1);
                            selectedIndex = 0;
                            loadState = 1;
                            gameOver = false;
                            loadStep(1, false, 999);
                            loadStep(2, false, 999);
                            loadStep(0, true, 999);
                            insertScore();
                            break;
                        default:
                            break;
                    }
                    break;
                case 19:
                    switch (lastAction) {
                        case -7:
                            changeState((byte) 1);
                            break;
                        case -6:
                        case -5:
                            // level is assigned before the unlock test, so a refused pick still
                            // leaves level at menuCursor + 1. A stage is open only when menuCursor
                            // < maxStage, so maxStage must be at least 1.
                            level = menuCursor + 1;
                            if (menuCursor < maxStage) {
                                // The first stage opens with the story pages (state 13). Later
                                // stages go straight to weapon select (state 11).
                                if (menuCursor == 0) {
                                    for (int i = 0; i < sprites.length; i++) {
                                        sprites[i] = null;
                                    }
                                    awaitingInput = false;
                                    boardLeft = 0;
                                    boardTop = 0;
                                    loadStory(true, 0);
                                    currentMessage = wrapText(helpLines[0], 100);
                                    changeState((byte) 13);
                                } else {
                                    for (int i = 0; i < sprites.length; i++) {
                                        sprites[i] = null;
                                    }
                                    awaitingInput = false;
                                    boardLeft = 0;
                                    boardTop = 0;
                                    loadStory(false, 0);
                                    loadStory(true, 6);
                                    weaponType = 0;
                                    changeState((byte) 11);
                                }
                            }
                            break;
                        // The level cursor is clamped to 0..levelNames.length - 1 and does not
                        // wrap, unlike the main menu.
                        case -2:
                            menuCursor++;
                            if (menuCursor > levelNames.length - 1) {
                                menuCursor = levelNames.length - 1;
                            }
                            break;
                        case -1:
                            menuCursor--;
                            if (menuCursor < 0) {
                                menuCursor = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Each key is acted on for one frame only. -99 means no key.
            lastAction = -99;

            // per-frame game update
            switch (state) {
                case 3: {
                    animTick += baseSpeed;
                    if (firePressed) {
                        // Only the leading element of the trio is clamped; the other two just
                        // stop. The clamp snaps after crossing, so spacing can shift: buttonX[0]
                        // going 22 -> 17 -> 19 leaves the others 2 px off their old offset.
                        if (buttonX[0] <= buttonWidth >> 1) {
                            buttonX[0] = buttonWidth >> 1;
                        } else {
                            buttonX[0] -= speed;
                            buttonX[1] -= speed;
                            buttonX[2] -= speed;
                        }
                    }
                    if (isLoading) {
                        if (buttonX[2] >= screenWidth + (buttonWidth >> 1)) {
                            buttonX[2] = screenWidth + (buttonWidth >> 1);
                        } else {
                            buttonX[0] += speed;
                            buttonX[1] += speed;
                            buttonX[2] += speed;
                        }
                    }
                    if (upHeld) {
                        if (buttonY[0] <= 60) {
                            buttonY[0] = 60;
                        } else {
                            buttonY[0] -= speed;
                            buttonY[1] -= speed;
                            buttonY[2] -= speed;
                        }
                    }
                    if (downHeld) {
                        if (buttonY[2] >= screenHeight - 10) {
                            buttonY[2] = screenHeight - 10;
                        } else {
                            buttonY[0] += speed;
                            buttonY[1] += speed;
                            buttonY[2] += speed;
                        }
                    }
                    // While invulnTimer is positive, the player rises 5 px per frame and direction
                    // input is ignored.
                    if (invulnTimer > 0) {
                        playerY -= 5;
                    } else if (active && invulnTimer <= 0) {
                        // The player is kept within x 18..222 and y 60..244 on the default 240x320
                        // screen. The snap happens a frame after crossing, so a value may
                        // overshoot by up to combo - 1. For example, y 62 goes to 57, then to 60.
                        if (upHeld) {
                            if (playerY <= 60) {
                                playerY = 60;
                            } else {
                                playerY -= combo;
                            }
                        }
                        if (downHeld) {
                            if (playerY >= screenHeight - 76) {
                                playerY = screenHeight - 76;
                            } else {
                                playerY += combo;
                            }
                        }
                        if (firePressed) {
                            if (playerX <= 18) {
                                playerX = 18;
                            } else {
                                playerX -= combo;
                            }
                        }
                        if (isLoading) {
                            if (playerX >= screenWidth - 18) {
                                playerX = screenWidth - 18;
                            } else {
                                playerX += combo;
                            }
                        }
                    }
                    if (invulnTimer > 0) {
                        invulnTimer--;
                    } else if (level == 1 && invulnTimer == 0 && gameOverTimer <= 0) {
                        deathTimer = 1;
                        invulnTimer = -5;
                    }
                    // The countdown set by a bomb (50) freezes while firing is set.
                    if (blinkTimer > 0 && !firing) {
                        blinkTimer--;
                    }
                    // Shield cooldowns drop by 4 and may go negative. Starting from 6 they end at
                    // -2.
                    for (int i = 0; i < buttonCooldown.length; i++) {
                        if (bannerShown[i] && buttonCooldown[i] > 0) {
                            buttonCooldown[i] -= 4;
                        }
                    }
                    // enemyCount is the player's fire-rate counter. Each volley resets it to 3, so
                    // it reads 2, 1, 0 and then -1, and the next volley fires on every 4th frame,
                    // at least 240 ms apart at 60 ms frames. A combo2 outside 1..5 fires nothing
                    // and leaves it negative, so the test repeats every frame.
                    enemyCount--;
                    if (enemyCount < 0) {
                        switch (shotMode) {
                            case 0:
                                if (weaponType == 0) {
                                    switch (combo2) {
                                        case 1:
                                            spawnBullet(1, 0, -180, playerX, playerY - 25, 8, 18, 1, 0);
                                            enemyCount = 3;
                                            break;
                                        case 2:
                                            spawnBullet(1, 0, -180, playerX - 5, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, 0, -180, playerX + 5, playerY - 25, 8, 18, 1, 0);
                                            enemyCount = 3;
                                            break;
                                        case 3:
                                            spawnBullet(1, 0, -180, playerX, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, -15, -130, playerX - 5, playerY - 25, 8, 18, 2, 0);
                                            spawnBullet(1, 15, -130, playerX + 5, playerY - 25, 8, 18, 3, 0);
                                            enemyCount = 3;
                                            break;
                                        case 4:
                                            spawnBullet(1, 0, -180, playerX - 3, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, 0, -180, playerX + 3, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, -15, -130, playerX - 10, playerY - 25, 8, 18, 2, 0);
                                            spawnBullet(1, 15, -130, playerX + 10, playerY - 25, 8, 18, 3, 0);
                                            enemyCount = 3;
                                            break;
                                        case 5:
                                            spawnBullet(1, 0, -180, playerX, playerY - 25, 8, 18, 1, 0);
                                            spawnBullet(1, -15, -130, playerX - 15, playerY - 25, 8, 18, 2, 0);
                                            spawnBullet(1, 15, -130, playerX + 15, playerY - 25, 8, 18, 3, 0);
                                            spawnBullet(1, -25, -100, playerX - 25, playerY - 25, 8, 18, 2, 0);
                                            spawnBullet(1, 25, -100, playerX + 25, playerY - 25, 8, 18, 3, 0);
                                            enemyCount = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    // This break leaves the shotMode switch, so weapon 0 never
                                    // falls into the weapon 1 block.
                                    break;
                                }
                                if (weaponType == 1) {
                                    switch (combo2) {
                                        case 1:
                                            spawnBullet(2, 0, -150, playerX - 9, playerY - 25, 9, 13, 1, 0);
                                            spawnBullet(2, 0, -150, playerX + 9, playerY - 25 - 34, 9, 13, 1, 0);
                                            enemyCount = 3;
                                            break;
                                        case 2:
                                            spawnBullet(2, -30, -100, playerX - 15, playerY - 25, 9, 13, 2, 0);
                                            spawnBullet(2, 0, -180, playerX, playerY - 25, 9, 13, 4, 0);
                                            spawnBullet(2, 30, -100, playerX + 15, playerY - 25, 9, 13, 2, 2);
                                            enemyCount = 3;
                                            break;
                                        case 3:
                                            spawnBullet(2, -25, -100, playerX - 15, playerY - 25, 9, 13, 2, 0);
                                            spawnBullet(2, 25, -100, playerX + 15, playerY - 25, 9, 13, 2, 2);
                                            spawnBullet(2, -55, -100, playerX - 35, playerY - 25, 9, 13, 3, 0);
                                            spawnBullet(2, 55, -100, playerX + 35, playerY - 25, 9, 13, 3, 2);
                                            spawnBullet(2, 0, -180, playerX, playerY - 25, 9, 13, 4, 0);
                                            enemyCount = 3;
                                            break;
                                        case 4:
                                            spawnBullet(2, -45, -180, playerX - 15, playerY - 25, 9, 13, 5, 0);
                                            spawnBullet(2, 45, -180, playerX + 15, playerY - 25, 9, 13, 5, 2);
                                            spawnBullet(2, -55, -100, playerX - 35, playerY - 25, 9, 13, 3, 0);
                                            spawnBullet(2, 55, -100, playerX + 35, playerY - 25, 9, 13, 3, 2);
                                            spawnBullet(2, 0, -180, playerX, playerY - 25, 9, 13, 4, 0);
                                            enemyCount = 3;
                                            break;
                                        case 5:
                                            spawnBullet(2, -20, -100, playerX - 30, playerY - 25, 9, 13, 2, 0);
                                            spawnBullet(2, 20, -100, playerX + 30, playerY - 25, 9, 13, 2, 2);
                                            spawnBullet(2, -70, -180, playerX - 50, playerY - 25, 9, 13, 5, 0);
                                            spawnBullet(2, 70, -180, playerX + 50, playerY - 25, 9, 13, 5, 2);
                                            spawnBullet(2, 0, -180, playerX - 15, playerY - 25, 9, 13, 4, 0);
                                            spawnBullet(2, 0, -180, playerX + 15, playerY - 25, 9, 13, 4, 0);
                                            enemyCount = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case 1:
                                // shotMode 1 replaces a volley with a single refill of 3 energy,
                                // capped at ballRadius: 10 becomes 12, not 13. enemyCount is not
                                // reset here, so a volley follows on the next frame.
                                if (energy + 3 < ballRadius) {
                                    energy += 3;
                                } else {
                                    energy = ballRadius;
                                }
                                shotMode = 0;
                                break;
                            default:
                                break;
                        }
                    }
                    // bulletGroup holds the x step and bulletDir the y step. Types 10 to 12 speed
                    // up by -2 each frame. Type 5 speeds up by i % 5, or 1 when that is 0, so slot
                    // 7 changes by -2 each frame and slot 10 by -1.
                    for (int i = 99; i >= 0; i--) {
                        if (bulletActive[i]) {
                            if (bulletType[i] == 10 || bulletType[i] == 11 || bulletType[i] == 12) {
                                bulletDir[i] -= 2;
                            }
                            if (bulletType[i] == 5) {
                                bulletDir[i] -= i % 5 == 0 ? 1 : i % 5;
                            }
                            bulletX[i] += bulletGroup[i];
                            bulletY[i] += bulletDir[i];
                        }
                    }
                    // only the first active special state is advanced
                    int special = 0;
                    while (special < buttonPressed.length) {
                        if (!buttonPressed[special]) {
                            special++;
                            continue;
                        }
                        for (int i = 0; i < bulletActive2.length; i++) {
                            bulletActive2[i] = false;
                        }
                        switch (special) {
                            case 0:
                                if (animFrame >= 70) {
                                    buttonPressed[0] = false;
                                }
                                break;
                            case 1:
                                if (animFrame >= 20) {
                                    buttonPressed[1] = false;
                                }
                                break;
                            case 2:
                                if (animFrame >= 40) {
                                    buttonPressed[2] = false;
                                }
                                break;
                            default:
                                break;
                        }
                        animFrame++;
                        break;
                    }
                    if (bossMode && boss.active) {
                        Enemy.updateMovement(boss);
                        Enemy.updateState(boss);
                    }
                    // Waves are paced by animTick. With baseSpeed 1 this is one step every 50
                    // frames. The first step only loads the level's list. Each later step spawns
                    // one entry. The step after the last entry turns on the boss: level 4 has 29
                    // entries, so waves come on steps 2 to 30 and the boss on step 31.
                    if (animTick % 50 == 0) {
                        if (!waveLoaded) {
                            // level must be 1..4. Any other value leaves pathPoints as it was, or
                            // null, and the length test then throws.
                            switch (level) {
                                case 1:
                                    pathPoints = new int[]{42, 40, 42, 41, 46, 41, 42, 42, 48, 40, 42, 41, 42, 47, 42,
                                            41, 42, 42, 40, 42, 41, 46, 43, 41, 42, 42, 41, 43, 42, 47, 43, 41, 42,
                                            41, 42, 41, 42, 42, 43, 41, 42, 41, 43, 42, 47, 42, 46, 40, 42, 40, 42,
                                            43, 42, 40, 42, 10, 47, 42, 41, 48, 42, 41, 43, 46, 42, 40, 43, 41, 40,
                                            42, 10, 42, 46, 42, 40, 43, 42, 41, 42, 47, 42};
                                    break;
                                case 2:
                                    pathPoints = new int[]{19, 11, 16, 11, 12, 12, 18, 18, 11, 16, 19, 11, 11, 12, 12,
                                            18, 11, 15, 18, 19, 11, 20, 15, 13, 12, 18, 12, 14, 18, 13, 19, 11, 13,
                                            14, 16, 11, 19, 15, 11, 12, 11, 19, 20, 11, 12, 13, 12, 11, 20, 19, 12,
                                            16, 11, 12, 13, 14, 15, 11, 18, 20, 13, 11, 18, 16, 11, 12, 18, 12, 11,
                                            18, 12, 12, 16, 13, 11, 20, 12, 18, 15, 12, 11, 18, 11, 13, 12, 12, 13,
                                            19, 16, 20, 12, 15, 13, 11, 12, 11, 13, 14};
                                    break;
                                case 3:
                                    pathPoints = new int[]{51, 50, 52, 0, 53, 52, 59, 0, 51, 0, 52, 50, 58, 50, 52, 0,
                                            51, 0, 60, 0, 53, 51, 51, 53, 52, 0, 58, 0, 52, 52, 0, 50, 60, 0, 53,
                                            50, 0, 59, 0, 53, 0, 51, 52, 50, 51, 60, 0, 53, 52, 53, 0, 60, 0, 52,
                                            51, 0, 52, 53, 0, 59, 50, 0, 51, 0, 53, 0, 51, 60, 52, 0, 53, 58, 0, 51,
                                            0, 53, 59, 52, 0, 53, 0, 51, 0, 52, 0, 51, 0};
                                    break;
                                case 4:
                                    pathPoints = new int[]{58, 0, 59, 0, 60, 0, 58, 0, 58, 59, 0, 60, 0, 51, 58, 0, 58,
                                            0, 50, 60, 0, 53, 50, 0, 59, 0, 58, 58, 53};
                                    break;
                                default:
                                    break;
                            }
                            waveLoaded = true;
                            patternIndex = 0;
                        } else if (patternIndex < pathPoints.length) {
                            spawnWave(pathPoints[patternIndex++]);
                        } else if (patternIndex++ == pathPoints.length) {
                            bossMode = true;
                            boss.active = true;
                        }
                    }
                    updateSprites();
                    fireShots();
                    for (int i = 99; i >= 0; i--) {
                        // Effect coordinates are kept at ten times pixel scale, as the boss.x * 10
                        // anchoring shows. Type 4 effects stick to the boss until bulletFrame
                        // falls to -26 or below, then drift by their velocity. partOffsets needs
                        // at least 8 rows.
                        if (bulletActive2[i]) {
                            if (effectType[i] == 4 && bulletFrame[i] > -26) {
                                effectX[i] = boss.x * 10;
                                effectY[i] = (boss.y + boss.partOffsets[7][1] + boss.yOffsets[0] + 84) * 10;
                            } else {
                                effectX[i] += effectVx[i];
                                effectY[i] += effectVy[i];
                            }
                        }
                    }
                    updateEffects();
                    updateSparks();
                    for (int i = 9; i >= 0; i--) {
                        // The names are swapped: coinY is compared with playerX and coinValue with
                        // playerY. A pickup needs |dx| <= 21 and |dy| <= 12.
                        if (coinActive[i] && active && Math.abs(playerX - coinY[i]) <= 21
                                && Math.abs(playerY - coinValue[i]) <= 12) {
                            // A nonzero bannerOffset blocks the pickup: the coin stays active and
                            // bannerOffset is set to 200. bannerOrder[i] must be a valid index
                            // into bannerState and bannerSprites.
                            if (bannerOffset == 0) {
                                applyUpgrade(bannerOrder[i]);
                                coinActive[i] = false;
                                // Each banner slot counts up to 2. A further pickup of the same
                                // slot drops its sprite instead.
                                if (bannerState[bannerOrder[i]] < 2) {
                                    bannerState[bannerOrder[i]]++;
                                } else {
                                    bannerSprites[bannerOrder[i]] = null;
                                }
                            } else {
                                bannerOffset = 200;
                            }
                        }
                    }
                    checkCollisions();
                    break;
                }
                case 13:
                    animTick += baseSpeed;
                    break;
                default:
                    break;
            }
            // serviceRepaints blocks until paint finishes, so the frame is drawn before the sleep.
            repaint();
            serviceRepaints();
            // keep each frame at least 60 ms long
            long elapsed = System.currentTimeMillis() - startTime;
            // A 25 ms frame sleeps 35 ms. Frames over 60 ms are not made up.
            if (elapsed < 60L) {
                try {
                    Thread.sleep(60L - elapsed);
                } catch (Exception e) {
                    logMessage("sleep error in run()");
                }
            }
        }
        if (!running) {
            try {
                // destroyApp may throw. Either way run returns and the thread ends.
                midlet.destroyApp(false);
                return;
            } catch (Exception e) {
                logMessage("app.destroyApp(false) app.notifyDestroyed();");
                return;
            }
        }
    }
}
