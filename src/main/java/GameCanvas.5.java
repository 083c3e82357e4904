import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * 64, 0 and 8 are FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
     */
    private final Font FONT_LARGE = Font.getFont(64, 0, 8);
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private boolean paused = false;
    private Player player;
    private int[] scores = new int[5];//排行榜分数
    private int tick = 0;
    private int gamingTickFrames = 0;
    private byte state = 0;//状态
    private byte initState = 0;//初始化界面状态
    private int step = 0;
    private int speedX = 6;
    private Image[] imgA = new Image[8];
    private Image imgC;
    private Image[] imgMenuList = new Image[4];
    private Image[] imgBonus = new Image[3];
    private int[] imageWidths = new int[6];
    private Image[] imgForward = new Image[3];
    private Image[][] imgShot = new Image[7][2];
    private static Image[] bombImg = new Image[1];
    private Image[] imgBonusRight = new Image[2];
    private Image[] imgFocus = new Image[4];
    private int bonusTick = 0;
    private int gameScore = 0;
    private int heroEnergy = 0;
    private int menuAnim;
    private Image imgInit = null;//初始界面图片
    private Image[] imgMask = new Image[2];//声音设置选项图片
    private Image[] imgTitle;
    private int startFrame;
    private long splashTimer;
    private int introFrame;
    private int optionsMenuY;
    private Image[] imgPrompt;
    private int upperY;
    private int lowerY;
    private int anim;
    private int upperOffset;
    private int lowerOffset;
    private Image[] imgMenu;//载入画面图片
    private int lastKey;

    protected final void paint(Graphics graphics) {
        // Wrapping one below Integer.MAX_VALUE keeps tick from overflowing to a negative, so tick
        // % 4 and tick % 10 stay non-negative for every blink test below.
        tick = ((tick + 1) % 2147483646);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));//默认 中
        switch (state) {
            case 0:
                drawSplash(graphics);
                return;
            case 1:
                // introFrame rises once per paint, so all intro timings below count paints.
                introFrame++;
                if (initState == 0) {
                    // Anchor 17 is TOP | HCENTER.
                    graphics.drawImage(imgTitle[0], (screenWidth >> 1), 0, 17);//半个屏幕宽度
                    graphics.drawImage(imgA[5], screenWidth / 2, 10, 17);
                    if (introFrame < 12) {
                        // Slides in from the right by 20 pixels per paint; with width 240, x goes
                        // from 260 at frame 0 to 40 at frame 11.
                        graphics.drawImage(imgA[1], screenWidth + 20 - introFrame * 20, 70, 0);
                    } else if (introFrame < 20) {
                        graphics.drawImage(imgA[1], 20, 70, 0);
                    } else if (introFrame < 30) {
                        // Frames 20 to 29 drift right from x 40 to 49; frame 30 then sits at 50.
                        graphics.drawImage(imgA[1], 20 + introFrame, 70, 0);
                    } else if (introFrame == 30) {
                        graphics.drawImage(imgA[1], 50, 70, 0);
                    } else if (introFrame == 31) {
                        // Frames 30 to 33 alternate imgA[1] and imgA[2] once before settling on
                        // imgA[2].
                        graphics.drawImage(imgA[2], 50, 70, 0);
                    } else if (introFrame == 32) {
                        graphics.drawImage(imgA[1], 50, 70, 0);
                    } else if (introFrame >= 33) {
                        graphics.drawImage(imgA[2], 50, 70, 0);
                    }
                    // Shown for two paints, hidden for two.
                    if (introFrame >= 33 && tick % 4 < 2) {
                        // 闪烁提示
                        graphics.drawImage(imgA[0], screenWidth >> 1, 295, Graphics.TOP | Graphics.HCENTER);
                    }
                } else if (initState == 1) {
                    graphics.setColor(0, 0, 24);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(imgTitle[0], screenWidth >> 1, 0, 17);
                    graphics.drawImage(imgA[5], screenWidth / 2, 10, 17);
                    graphics.drawImage(imgA[2], 50, 70, 0);
                    if (introFrame < 20) {
                        // Moves left 12 pixels per paint; at frame 19 with width 240, x is 12.
                        graphics.drawImage(imgA[3], screenWidth - 12 * introFrame, screenHeight - imgA[3].getHeight(), 0);
                        graphics.drawImage(imgA[6], screenWidth - 12 * introFrame - 12, screenHeight - imgA[3].getHeight() - 10, 0);
                    } else if (introFrame < 30) {
                        graphics.drawImage(imgA[4], 0, screenHeight - (introFrame - 20) * 25, 0);
                        // The clip rises with the list image, 25 pixels per paint, so only its 83
                        // by 140 window is visible while it slides.
                        graphics.setClip(25, screenHeight + 50 - (introFrame - 20) * 25, 83, 140);
                        graphics.drawImage(imgMenuList[0], 25, screenHeight + 50 - (introFrame - 20) * 25, 0);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(imgA[3], 0, screenHeight - imgA[3].getHeight(), 0);
                        graphics.drawImage(imgA[6], -12, screenHeight - imgA[3].getHeight() - 10, 0);
                    } else if (introFrame >= 30) {
                        // After frame 30 the panel and list stay fixed, and the list clip grows to
                        // 164 pixels.
                        graphics.drawImage(imgA[4], 0, 70, 0);
                        graphics.setClip(25, 110, 83, 164);
                        graphics.drawImage(imgMenuList[0], 25, 110, 0);
                        // 高亮当前选中的一行
                        graphics.setClip(25, 110 + step * 23, 83, 23);
                        graphics.drawImage(imgMenuList[1], 25, 110, 0);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(imgA[3], 0, screenHeight - imgA[3].getHeight(), 0);
                        // tick % 4 / 2 gives 0, 0, 1, 1 in turn, so imgA[6] and imgA[7] swap every
                        // two paints.
                        if (tick % 4 / 2 == 0) {
                            graphics.drawImage(imgA[6], -12, screenHeight - imgA[3].getHeight() - 10, 0);
                        } else if (tick % 4 / 2 == 1) {
                            graphics.drawImage(imgA[7], -12, screenHeight - imgA[3].getHeight() - 10, 0);
                        }
                    }
                }
                return;
            case 2:
                drawAboutScreen(graphics);
                return;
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

                String prompt = "按任意键继续";
                int centerX = screenWidth >> 1;
                int centerY = screenHeight >> 1;
                int anchorFlags1 = Graphics.TOP | Graphics.HCENTER;
                graphics.setColor(0);//色黑
                // Four black copies offset by one pixel under a white copy give the prompt a
                // one-pixel outline.
                graphics.drawString(prompt, centerX + 1, centerY, anchorFlags1);
                graphics.drawString(prompt, centerX - 1, centerY, anchorFlags1);
                graphics.drawString(prompt, centerX, centerY + 1, anchorFlags1);
                graphics.drawString(prompt, centerX, centerY - 1, anchorFlags1);
                graphics.setColor(16777215);//色白
                graphics.drawString(prompt, centerX, centerY, anchorFlags1);//提示
                return;
            case 6:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // Limits drawing to the middle half of the screen; with height 320 that is y 80 to
                // 240.
                graphics.setClip(0, screenHeight / 4, screenWidth, screenHeight / 2);
                graphics.drawImage(imgTitle[0], screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(imgPrompt[0], screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
                if (tick % 10 < 5) {
                    graphics.drawImage(imgPrompt[1], screenWidth >> 1, (screenHeight >> 1) + 5, Graphics.TOP | Graphics.HCENTER);
                }
                drawBottomBar(graphics, "确定", "返回");
                return;
            case 7:
                renderLoading(graphics);
                return;
            case 9:
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(imgC, 0, 0, 0);
                drawOutlinedText(graphics, "排行榜", screenWidth >> 1, 5, 16777215, 0, 17);
                for (int i = 0; i < scores.length; i++) {
                    // Rank numbers 1 to 5 go on rows 20 pixels apart, starting at y 98.
                    drawGlyphs(graphics, 1, (i + 1) + "", 20, 98 + i * 20);
                    drawGlyphs(graphics, 0, scores[i] + "", (screenWidth >> 1) + 10, 98 + i * 20);
                }
                drawBottomBar(graphics, "", "返回");
                return;
            case 10:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // The state change and music switch run only on the paint where startFrame equals
                // 1.
                if (startFrame == 1) {
                    paused = GameSettings.paused;
                    changeState((byte) 15);
                    loadStep(0, true, 999);
                    stopMusic(1);
                    playMusic(0);
                }
                startFrame++;
                return;
            case 11:
                anim++;
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(imgBonus[0], 0, 0, 0);
                // 移出屏幕顶部后从下方重新开始
                if (upperY < -60) {
                    upperY = 55;
                    upperOffset = 40;
                } else if (lowerY < -60) {
                    lowerY = 55;
                    lowerOffset = 40;
                }
                // bonusTick 0 selects the first layout; any other value selects the second.
                if (bonusTick == 0) {
                    graphics.drawImage(imgBonus[1], (screenWidth >> 1) - imageWidths[1] - 1, 136, 0);
                    graphics.drawImage(imgShot[0][tick % 4 / 2], (screenWidth >> 1) - (imageWidths[1] >> 1) - 1, upperY, 17);
                    graphics.drawImage(imgShot[0][tick % 4 / 2], (screenWidth >> 1) - (imageWidths[1] >> 1) - 1 + 20, upperY, 17);
                    graphics.drawImage(imgShot[0][tick % 4 / 2], (screenWidth >> 1) - (imageWidths[1] >> 1) - 1 + 5, lowerY, 17);
                    graphics.drawImage(imgShot[0][tick % 4 / 2], (screenWidth >> 1) - (imageWidths[1] >> 1) - 1 + 15, lowerY, 17);
                } else {
                    graphics.drawImage(imgBonus[2], (screenWidth >> 1) + 1, 136, 0);
                    graphics.drawImage(imgShot[1][tick % 4 / 2], (screenWidth >> 1) - lowerOffset + 68, lowerY - 10, 0);
                    // 2: 镜像
                    graphics.drawRegion(imgShot[1][tick % 4 / 2], 0, 0, imgShot[1][tick % 4 / 2].getWidth(), imgShot[1][tick % 4 / 2].getHeight(),
                            2, (screenWidth >> 1) + lowerOffset + 250, lowerY - 10, 0);
                    graphics.drawImage(imgShot[1][tick % 4 / 2], (screenWidth >> 1) - upperOffset + 68, upperY - 5, 0);
                    graphics.drawRegion(imgShot[1][tick % 4 / 2], 0, 0, imgShot[1][tick % 4 / 2].getWidth(), imgShot[1][tick % 4 / 2].getHeight(),
                            2, (screenWidth >> 1) + upperOffset + 25, upperY - 5, 0);
                    graphics.drawImage(imgShot[2][tick % 4 / 2], (screenWidth >> 1) + 40, upperY, 0);
                    graphics.drawImage(imgShot[2][tick % 4 / 2], (screenWidth >> 1) + 40, lowerY, 0);
                }
                graphics.drawImage(imgForward[0], (screenWidth >> 1) - (imageWidths[1] >> 1) - 1, 90, 17);
                graphics.drawImage(imgForward[1], (screenWidth >> 1) + 25, 90, 0);
                upperY -= 15;
                lowerY -= 15;
                upperOffset += 5;
                lowerOffset += 5;
                drawBottomBar(graphics, "确定", "");
                return;
            case 12:
                // Both sound images load on first entry; only imgMask[0] is checked, so the pair
                // must load together.
                if (imgMask[0] == null) {
                    imgMask[0] = loadImage(imgMask[0], "/xit1.png");
                    imgMask[1] = loadImage(imgMask[1], "/xit2.png");
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(imgC, 0, 0, 0);
                drawOutlinedText(graphics, "声音设置", screenWidth >> 1, 5, 16777215, 0, 17);
                graphics.drawImage(imgMask[0], screenWidth >> 1, screenHeight / 2 - 55, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(imgMask[0], screenWidth >> 1, screenHeight / 2 + 15, Graphics.TOP | Graphics.HCENTER);
                // optionsMenuY 0 highlights the upper option; any other value highlights the lower
                // one.
                if (optionsMenuY == 0) {
                    graphics.drawImage(imgMask[1], screenWidth >> 1, screenHeight / 2 - 55, Graphics.TOP | Graphics.HCENTER);
                } else {
                    graphics.drawImage(imgMask[1], screenWidth >> 1, screenHeight / 2 + 15, Graphics.TOP | Graphics.HCENTER);
                }
                drawOutlinedText(graphics, "开", screenWidth >> 1, screenHeight / 2 - 55 + 10, 16777215, 0, 17);
                drawOutlinedText(graphics, "关", screenWidth >> 1, screenHeight / 2 + 15 + 10, 16777215, 0, 17);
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
                graphics.drawString("确认回主菜单", screenWidth / 2, screenHeight / 2, 17);
                // Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, placing the two answers in
                // the bottom corners.
                graphics.drawString("是", 3, screenHeight - 2, 36);
                graphics.drawString("否", screenWidth - 3, screenHeight - 2, 40);
                return;
            case 19:
                drawOptionsMenu(graphics);
                return;
            case -1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("按任意键继续", screenWidth / 2, screenHeight / 2, 33);//bottom-hcenter
                // lastKey is reset to -99 on every paint of this screen.
                lastKey = -99;
                return;
            default:
                return;
        }
    }

    private void drawSplash(Graphics graphics) {
        // Any exception, from loadImage, Thread.sleep or elsewhere, is swallowed here, so a
        // failure just leaves this frame partly drawn.
        try {
            switch (initState) {
                case 0:
                    splashTimer += 1L;
                    imgInit = loadImage(imgInit, "/logo1.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);//白
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(imgInit, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    // splashTimer counts paints, not milliseconds, so each logo stays for 20 paint
                    // calls.
                    if (splashTimer >= 20L) {//时间到了，改变界面状态
                        initState = 1;
                        splashTimer = 0L;
                        // break leaves the switch without drawing the next logo; it first appears
                        // on the next paint.
                        break;
                    } else {
                        return;
                    }
                case 1:
                    splashTimer += 1L;
                    imgInit = null;
                    imgInit = loadImage(imgInit, "/logo2.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);//白
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(imgInit, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    if (splashTimer >= 20L) {
                        splashTimer = 0L;
                        initState = 2;
                        break;
                    } else {
                        return;
                    }
                case 2:
                    splashTimer += 1L;
                    imgInit = null;
                    imgInit = loadImage(imgInit, "/logo3.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(imgInit, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    if (splashTimer >= 20L) {
                        initState = 3;
                        splashTimer = 0L;
                        break;
                    } else {
                        return;
                    }
                case 3:
                    imgInit = null;
                    // The last logo is dropped and collection requested before the loading images
                    // are read in.
                    System.gc();
                    // imgMenu must already be allocated; its length sets how many files
                    // /loading0.png onward are loaded.
                    for (int i = 0; i < imgMenu.length; i++) {
                        imgMenu[i] = loadImage(imgMenu[i], "/loading" + i + ".png");
                    }
                    // The state changes before the optional sleep, so the next paint draws state
                    // 10.
                    changeState((byte) 10);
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

}
