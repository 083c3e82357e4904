import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable{
	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	private int level = 0;
	private boolean musicOn = false;
	private Player musicPlayer;
	private Player soundPlayer;
	private byte state = 0;
	private Image[] sprites = new Image[8];		// title images and /ui3.png
	private Image hpImage;
	private Image menuImages[] = new Image[4];
	private Image onOffImages[] = new Image[2];	// off / on
	private Image gauzeImage;
	private Image[] bgUi = new Image[3];
	private int uiWidths[] = new int[6];
	private int uiHeights[] = new int[6];
	private Image bgGround;
	private Image bgPlayer[] = new Image[3];
	private Image[][] bgShot = new Image[7][2];
	private Image numImages[] = new Image[2];
	private int hp;
	private int mapScroll;
	private int scale = 1;
	private boolean r2hold = false;
	private boolean r6hold = false;
	private boolean menu = false;
	private boolean isHit = false;
	private byte savedState = (byte) -2;	// state saved while the canvas is hidden
	private String storyLines[];
	private int hpt;
	private int bgHeight;
	private int bgBegin;

	private void resetKeys() {
		r2hold = false;
		r6hold = false;
		menu = false;
		isHit = false;
	}

	// Starts the music player (0) or the sound player (other), looping forever.
	private void startPlayer(int which) {
		if (musicOn) {
			try {
				if (which == 0) {
					if (musicPlayer.getState() == Player.PREFETCHED) {
						musicPlayer.start();
						return;
					}
					musicPlayer.prefetch();
					// -1 makes the track repeat until stopped. A player that is already STARTED
					// throws here, the catch returns, and the call does nothing.
					musicPlayer.setLoopCount(-1);
					musicPlayer.start();
					return;
				}
				if (soundPlayer.getState() == Player.PREFETCHED) {
					soundPlayer.start();
					return;
				}
				// Prefetch and loop count are set only on the first start. setLoopCount(-1) must
				// come before start(), because MMAPI rejects it on a started player.
				soundPlayer.prefetch();
				soundPlayer.setLoopCount(-1);
				soundPlayer.start();
				return;
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Stops the music player (0) or the sound player (other), but only one that is STARTED.
	 * Errors, including an unset player, are ignored.
	 */
	private void stopPlayer(int which) {
		try {
			if (which != 0) {
				if (soundPlayer.getState() == Player.STARTED) {
					soundPlayer.stop();
				}
				return;
			}
			if (musicPlayer.getState() != Player.STARTED) {
				return;
			}
			musicPlayer.stop();
		} catch (Exception e) {}
	}

	/**
	 * The flag is flipped first because startPlayer refuses to play while musicOn is false.
	 */
	private void toggleMusic() {
		musicOn = !musicOn;
		if (!musicOn) {
			stopPlayer(0);
			return;
		}
		startPlayer(0);
	}

	/**
	 * Keeps the running state in savedState and parks the canvas in state -1 while it is hidden.
	 * Players are stopped only when music is on, since they are never started otherwise.
	 */
	protected final void hideNotify() {
		savedState = state;
		state = -1;
		if (musicOn) {
			stopPlayer(0);
			stopPlayer(1);
		}
		bgBegin = -99;
	}

	protected final void showNotify() {}

	final void setScale(int value) {
		scale = value;
	}

	/**
	 * Step 0 loads or frees the shared title and menu images, and steps 1 and 2 are passed on. An
	 * unknown step is logged and returns false.
	 */
	private boolean loadData(int step, boolean load, int index) {
		switch (step) {
		case 0:
			if (load) {
				// Fills sprites[0..6] from offset names: i = 0 gives "/title_2.png" and i = 6
				// gives "/title_8.png". Slot 7 is loaded separately.
				for (int i = 0; i < sprites.length - 1; i++) {
					sprites[i] = loadImage(sprites[i],
							new StringBuffer().append("/title_").append(i + 2).append(".png").toString());
				}
				sprites[7] = loadImage(sprites[7], "/ui3.png");
				// Loads menu_0 to menu_2. Slot 3 takes a differently named file.
				for (int i = 0; i < menuImages.length - 1; i++) {
					menuImages[i] = loadImage(menuImages[i],
							new StringBuffer().append("/menu_").append(i).append(".png").toString());
				}
				menuImages[3] = loadImage(menuImages[3], "/xit2.png");
				onOffImages[0] = loadImage(onOffImages[0], "/off.png");
				onOffImages[1] = loadImage(onOffImages[1], "/on.png");
				numImages[0] = loadImage(numImages[0], "/num_0.png");
				numImages[1] = loadImage(numImages[1], "/num_1.png");
				gauzeImage = loadImage(gauzeImage, "/gauze.png");
				hpImage = loadImage(hpImage, "/hp.png");
			} else {
				// Unloading frees only sprites. Menu, on/off, number, gauze and hp images stay
				// loaded.
				for (int i = 0; i < sprites.length; i++) {
					sprites[i] = null;
				}
				System.gc();
			}
			return true;
		case 1:
			return loadGameData(load, index);
		case 2:
			return loadLevelData(load, index);
		default:
			System.out.println("error in loadData(int step,boolean is)");
			String s = new StringBuffer().append("step = ").append(step).toString();
			System.out.println(s);
			return false;
		}
	}

	// Loads (load == true) or releases the story text and the images of a story scene.
	private boolean loadStory(boolean load, int index) {
		if (load) {
			switch (index) {
			// Indexes 0 and 5 load the map, then reset scroll and scale. bgHeight must be read
			// after the image is loaded.
			case 0:
				level = 1;
				storyLines = new String[]{"  \u81ea\u661f\u9645\u8054\u76df\u7ec4\u6210\u4ee5\u6765\uff0c\u8054\u76df\u4fbf\u80a9\u8d1f\u7740\u6d88\u706d\u661f\u9645\u4fb5\u7565\u8005\u7684\u4f7f\u547d\u3002\u4e00\u65e5\uff0c\u8054\u76df\u5de1\u903b\u5175\u53d1\u73b0\uff0c\u57df\u5916\u4fb5\u7565\u8005\u57fa\u5730\u521d\u73b0\u3002\u5404\u79cd\u673a\u68b0\u5175\u6d6e\u4e8e\u5176\u9762\u3002\u7980\u660e\u7edf\u5e05\u540e\uff0c\u547d\uff1a\u7b2c8\u5c0f\u961f\u524d\u53bb\u52d8\u5bdf\u3002\n \u4e34\u884c\u524d\uff0c\u7edf\u5e05\u8bf4\uff1a\u654c\u4eba\u5f3a\u5927\uff0c\u4e0d\u77e5\u6df1\u6d45\u3002\u4e0d\u53ef\u8d38\u7136\u8fdb\u5165\u654c\u540e\u3002"};
				bgGround = loadImage(bgGround, "/map1.png");
				bgHeight = bgGround.getHeight();
				mapScroll = 0;
				scale = 1;
				break;
			case 1:
				level = 1;
				storyLines = new String[]{"  \u51cc\u971c\uff1a\u9752\u5cf0\u5c71\u5996\u6c14\u5f25\u6f2b\uff0c\u5f1f\u5b50\u73b0\u5728\u4fbf\u524d\u5f80\u4e00\u63a2\u7a76\u7adf\u3002",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u4e16\u95f4\u592a\u5e73\u65f6\u65e5\u592a\u4e45\uff0c\u6b64\u65f6\u9752\u5cf0\u5c71\u5996\u6c14\u5f25\u6f2b\uff0c\u5fc5\u6709\u5f02\u4e8b\u53d1\u751f\u3002\u4e07\u4e07\u4e0d\u53ef\u5927\u610f\u3002",
						"  \u51cc\u971c\uff1a\u5f92\u513f\u660e\u767d",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u8700\u5c71\u4ed9\u6cd5\u5148\u5929\u7f61\u6c14\u548c\u5929\u5251\uff0c\u8db3\u4ee5\u52a9\u4f60\u8361\u5e73\u5996\u9b54\uff0c\u4e3a\u5e08\u7b49\u4f60\u7684\u597d\u6d88\u606f\u3002"};
				break;
			case 2:
				storyLines = new String[]{"  \u51cc\u971c\uff1a\u5080\u5121\u5047\u9762\u4e0d\u662f\u4e5d\u9b3c\u5b50\u6bcd\u7684\u624b\u4e0b\u4e48\uff0c\u600e\u4e48\u4f1a\u51fa\u73b0\u5728\u8fd9\u91cc\uff1f",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u2026\u4e5f\u8bb8\u662f\u5c01\u5370\u88ab\u7834\u574f\u4e86\u3002",
						"  \u51cc\u971c\uff1a\u5c01\u5370\uff1f",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u524d\u4efb\u638c\u95e8\u5386\u5c3d\u5343\u8f9b\u5c06\u9b3c\u6bcd\u4e00\u65cf\u8001\u5996\u5c01\u5165\u4e86\u8840\u6c60\u6df1\u8c37\uff0c\u73b0\u5728\u5080\u5121\u5047\u9762\u91cd\u73b0\uff0c\u6211\u6000\u7591\u662f\u5c01\u5370\u53d7\u5230\u4e86\u7834\u574f\u3002\u65e2\u7136\u8fd9\u4ef6\u4e8b\u843d\u5728\u4e86\u4f60\u7684\u80a9\u4e0a\uff0c\u4e5f\u7b97\u662f\u547d\u4e2d\u6ce8\u5b9a\u7684\u52ab\u6570\u3002\u53bb\u5427\uff0c\u51cc\u971c\u3002\u627e\u5230\u4e5d\u9b3c\u5b50\u6bcd\uff0c\u518d\u6b21\u628a\u5979\u5c01\u5370\u4f4f\uff01"};
				break;
			case 3:
				storyLines = new String[]{" \u51cc\u971c\uff1a\u638c\u95e8\uff0c\u6211\u9664\u6389\u4e86\u4e5d\u9b3c\u5b50\u6bcd\u7684\u5f92\u5f1f\u3002",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u6bd4\u8d77\u5f53\u5e74\u6765\uff0c\u5b83\u5df2\u7ecf\u8fdb\u5316\u4e86\u5f88\u591a\uff0c\u4e5d\u9b3c\u5b50\u6bcd\u80af\u5b9a\u66f4\u96be\u5bf9\u4ed8\uff0c\u4e07\u4e07\u4e0d\u53ef\u5927\u610f\u3002"};
				break;
			case 4:
				storyLines = new String[]{"  \u51cc\u971c\uff1a\u4e5d\u9b3c\u5b50\u6bcd\u5df2\u7ecf\u9664\u6389\uff0c\u4f46\u662f\u6211\u53d1\u73b0\u5996\u6c14\u5374\u8d8a\u6765\u8d8a\u91cd\uff01",
						"  \u8700\u5c71\u638c\u95e8\uff1a\u6069\u2026\u60f3\u6765\u4e5d\u9b3c\u5b50\u6bcd\u4e0d\u53ef\u80fd\u81ea\u5df1\u6323\u8131\u5c01\u5370\uff0c\u4e00\u5b9a\u662f\u6709\u522b\u7684\u5996\u9b54\u5728\u4f5c\u795f\uff0c\u51cc\u971c\uff0c\u627e\u5230\u5e76\u9664\u6389\u5b83\uff01"};
				break;
			case 5:
				storyLines = new String[]{"\u6b64\u57fa\u5730\u88ab\u661f\u9645\u8054\u76df\u9664\u6389\u4e86\uff0c\u4f46\u662f\u57df\u5916\u4fb5\u7565\u8005\u5374\u6ca1\u6709\u6d88\u5931\uff0c\u4ed6\u4eec\u4f9d\u7136\u9690\u85cf\u5728\u8fd9\u4e2a\u4e16\u95f4\u7684\u67d0\u4e2a\u89d2\u843d\u91cc\uff0c\u6697\u6697\u7684\u6253\u78e8\u4ed6\u4eec\u7684\u7360\u7259\u3002\u8054\u76df\u6d88\u706d\u661f\u9645\u4fb5\u7565\u8005\u7684\u4f7f\u547d\uff0c\u8fd8\u5f88\u6f2b\u957f\u2026\u2026."};
				bgGround = loadImage(bgGround, "/map1.png");
				bgHeight = bgGround.getHeight();
				mapScroll = 0;
				scale = 1;
				break;
			case 6:
				// Only slots 0 to 2 of the six-entry size arrays are filled here.
				for (int i = 0; i < bgUi.length; i++) {
					bgUi[i] = loadImage(bgUi[i], new StringBuffer().append("/xuanui_").append(i).append(".png").toString());
					uiWidths[i] = bgUi[i].getWidth();
					uiHeights[i] = bgUi[i].getHeight();
				}
				// Both frames of shot 0 use the same file.
				bgShot[0][0] = loadImage(bgShot[0][0], "/shot01_0.png");
				bgShot[0][1] = loadImage(bgShot[0][1], "/shot01_0.png");
				bgShot[1][0] = loadImage(bgShot[1][0], "/shot12_0.png");
				bgShot[1][1] = loadImage(bgShot[1][1], "/shot12_1.png");
				bgShot[2][0] = loadImage(bgShot[2][0], "/shot14_0.png");
				bgShot[2][1] = loadImage(bgShot[2][1], "/shot14_1.png");
				bgPlayer[0] = loadImage(bgPlayer[0], "/player0_0.png");
				bgPlayer[1] = loadImage(bgPlayer[1], "/player1_0.png");
				break;
			// An unknown index loads nothing but still reports success.
			default:
				break;
			}
		} else {
			// Unloading resets scroll and hpt. It drops the story text and every per-scene image,
			// whichever index was loaded.
			mapScroll = 0;
			hpt = 0;
			if (storyLines != null) {
				for (int i = 0; i < storyLines.length; i++) {
					storyLines[i] = null;
				}
			}
			bgGround = null;
			if (bgUi != null) {
				for (int i = 3; i < bgUi.length - 1; i++) {
					bgUi[i] = null;
					uiWidths[i] = 0;
					uiHeights[i] = 0;
				}
			}
			if (bgPlayer != null) {
				for (int i = 0; i < bgPlayer.length; i++) {
					bgPlayer[i] = null;
				}
			}
			if (bgUi != null) {
				for (int i = 0; i < bgUi.length; i++) {
					bgUi[i] = null;
				}
			}
			if (bgShot != null) {
				for (int i = 0; i < bgShot.length; i++) {
					bgShot[i][0] = null;
					bgShot[i][1] = null;
				}
			}
		}
		return true;
	}
}
