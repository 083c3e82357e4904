import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private static short screenWidth = 240;

    private static short screenHeight = 320;

    private int level = 0;

    private int counter = 0;

    private byte mode = 0;

    private int selectedIndex = 0;

    private Image[] sprites = new Image[8];

    private Image[] backgroundLayers = new Image[3];

    private Image[] hitImages = new Image[5];

    private Image[] extraImages = new Image[4];

    private int stepCount;

    private int bonusTimer = 0;

    private int ballRadius = 12;

    private int animTick;

    private static Image[][] enemyImages = new Image[60][6];

    private boolean[] effectActive = new boolean[20];

    private int[] effectType2 = new int[20];

    private int[] effectX2 = new int[20];

    private int[] effectY2 = new int[20];

    private int[] effectSubtype = new int[20];

    private int[] effectValue = new int[20];

    private int[] cooldown = new int[20];

    private boolean[] effectDone = new boolean[20];

    private boolean[] effectDone2 = new boolean[20];

    private Image[] titleImages;

    private Image[] cloudImages;

    private int fallSpeed;

    private String[] currentMessage;

    private Image[] confirmImages;

    private int blinkCounter;

    private int barWidth;

    private int barHeight;

    private int panelWidth;

    private int panelHeight;

    private int barX;

    private int barY;

    private int barWidth2;

    private int barHeight2;

    private int lineHeight;

    private int centerX;

    private int bottomY;

    private int firstLine;

    private int boardTop;

    private boolean layoutReady;

    private boolean awaitingInput;

    private int bombCount;

    /**
     * Intro sequence driven by fallSpeed, one step per call, in 10-frame phases; each phase
     * redraws the clouds already placed at their fixed positions and moves in the next one.
     */
    private void drawIntro(Graphics g) {
        // Cloud images are loaded on the first frame only and released when the intro ends.
        if (cloudImages == null) {
            cloudImages = new Image[8];
            for (int i = 0; i < 8; i++) {
                cloudImages[i] = loadImage(cloudImages[i], "/cg" + i + ".png");
            }
        }
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        fallSpeed++;
        if (fallSpeed < 10) {
            // Cloud 0 slides in from off the left edge at 5 px and 1 px down per frame.
            g.drawImage(cloudImages[0], -cloudImages[0].getWidth() + fallSpeed * 5, 40 + fallSpeed, 0);
        } else if (fallSpeed < 20) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 5 + (fallSpeed - 10) * 5, -cloudImages[0].getHeight() + (fallSpeed - 10) * 9, 0);
        } else if (fallSpeed < 30) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 85 + (fallSpeed - 20), -cloudImages[0].getHeight() + (fallSpeed - 20) * 10, 0);
        } else if (fallSpeed < 40) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 155 - (fallSpeed - 30), -cloudImages[0].getHeight() + (fallSpeed - 30) * 9, 0);
        } else if (fallSpeed < 50) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], screenWidth - (fallSpeed - 40) * 5, 60 - (fallSpeed - 40), 0);
        } else if (fallSpeed < 60) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, screenHeight - (fallSpeed - 50) * 21, 0);
        } else if (fallSpeed < 70) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
        } else if (fallSpeed < 80) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
            g.drawImage(cloudImages[6], -screenWidth / 2 + (fallSpeed - 70) * 12, screenHeight / 2 + 20, 0);
            g.drawImage(cloudImages[7], screenWidth - (fallSpeed - 70) * 12, screenHeight / 2 + 20, 0);
        } else if (fallSpeed < 90) {
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
            g.drawImage(cloudImages[6], 0, screenHeight / 2 + 20, 0);
            g.drawImage(cloudImages[7], screenWidth / 2, screenHeight / 2 + 20, 0);

            if (fallSpeed < 85) {
                // Frames 80 to 84 and 85 to 89 both map to hitImages 0 to 4, so the five-frame hit
                // animation plays twice; hitImages must hold at least five images here.
                g.drawImage(hitImages[fallSpeed - 80], screenWidth / 2 - 20, screenHeight / 2 + 40, 3);
                g.drawImage(hitImages[fallSpeed - 80], screenWidth / 2 + 20, screenHeight / 2 + 40, 3);
            } else {
                g.drawImage(hitImages[fallSpeed - 85], screenWidth / 2 - 20, screenHeight / 2 + 40, 3);
                g.drawImage(hitImages[fallSpeed - 85], screenWidth / 2 + 20, screenHeight / 2 + 40, 3);
            }

        } else if (fallSpeed < 105) {
            g.drawImage(titleImages[0], screenWidth >> 1, 0, 1 | 16);
            g.drawImage(sprites[5], screenWidth / 2, 10, 1 | 16);
            // The curtain opens from the centre: each half's clip narrows by 6 px per frame, e.g.
            // with screenWidth 240 the width goes from 120 at frame 85 to 6 at frame 104, exposing
            // the title drawn underneath.
            g.setClip(0, 0, screenWidth / 2 - (fallSpeed - 85) * 6, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth / 2 - (fallSpeed - 85) * 6, screenHeight);
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
            g.drawImage(cloudImages[6], 0, screenHeight / 2 + 20, 0);
            g.drawImage(cloudImages[7], screenWidth / 2, screenHeight / 2 + 20, 0);
            g.setClip(screenWidth / 2 + (fallSpeed - 85) * 6, 0, screenWidth / 2 - (fallSpeed - 85) * 6, screenHeight);
            g.setColor(0);
            g.fillRect(screenWidth / 2 + (fallSpeed - 85) * 6, 0, screenWidth / 2 - (fallSpeed - 85) * 6, screenHeight);
            g.drawImage(cloudImages[0], 15, 50, 0);
            g.drawImage(cloudImages[1], 55, 40, 0);
            g.drawImage(cloudImages[2], 95, 50, 0);
            g.drawImage(cloudImages[3], 145, 40, 0);
            g.drawImage(cloudImages[4], 185, 50, 0);
            g.drawImage(cloudImages[5], 78, 110, 0);
            g.drawImage(cloudImages[6], 0, screenHeight / 2 + 20, 0);
            g.drawImage(cloudImages[7], screenWidth / 2, screenHeight / 2 + 20, 0);

        } else if (fallSpeed >= 105) {
            selectedIndex = 0;
            fallSpeed = 0;
            changeState((byte) 1);
            cloudImages = null;
            for (int i = 0; i < 5; i++) {
                hitImages[i] = null;
            }
            System.gc();
        }
        // Restores the full clip, which the curtain phase narrowed; later drawing would be cut off
        // without it.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws either the paged message box or, for modes 19 and 6 or while awaitingInput is set, the
     * large scrolling text.
     */
    private void drawScroll(Graphics g) {
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(barWidth, barHeight, panelWidth, panelHeight);
        drawPlayerShip(g);
        g.setClip(0, 0, screenWidth, screenHeight);


        g.setColor(0);
        for (int i = 0; i < 7; i++) {
            // Seven black bands shrinking from 7 px to 1 px, 8 px apart, soften the top and bottom
            // edges of the panel.
            g.fillRect(barWidth, barHeight + 1 + (i << 3), panelWidth, 7 - i);
            g.fillRect(barWidth, screenHeight - 7 - (i << 3), panelWidth, 7 - i);
        }

        if (mode != 19 && !awaitingInput && mode != 6) {
            //------------------------内容框----------------------------------------------
            g.setClip(barX, barY, barWidth2 + 1, screenHeight);
            g.setColor(5921370);
            g.drawRect(barX, barY, barWidth2, barHeight2);

            if (blinkCounter % 2 == 0) {
                g.drawImage(backgroundLayers[1], barWidth2, barY + barHeight2 + 6, 24);
                g.drawRegion((Image) null, 0, 0, ((Image) null).getWidth(), ((Image) null).getHeight(), 2, 20, barHeight2 + barY, 0);
            } else {
                g.drawImage(backgroundLayers[2], barX, barY + barHeight2 + 5, 0);
                g.drawImage((Image) null, 105, barHeight2 + barY, 1 | 16);
            }
            g.setColor(16777215);

            int offsetY;
            for (offsetY = 0; offsetY < currentMessage.length - boardTop; ++offsetY) {
                // A line fits only while its slot stays inside the box, e.g. barHeight2 60 and
                // lineHeight 12 gives 49 >= (n+1)*14, so three lines (offsetY 0 to 2) per page.
                if (barHeight2 + 1 - lineHeight >= (offsetY + 1) * (lineHeight + 2)) {
                    g.drawString(currentMessage[offsetY + boardTop], centerX, bottomY + (offsetY * lineHeight + 2), 1 | 16);
                    if (boardTop + offsetY + 1 == currentMessage.length &&
                            !layoutReady) {
                        layoutReady = true;
                        break;
                    }
                } else {
                    // the box is full: remember where the next page starts
                    if (boardTop == firstLine) {
                        firstLine += offsetY;
                        layoutReady = false;
                    }
                    break;
                }
            }
        }
        //------------------------------大字-----------------------------------------
        else {//剧情提示
            g.setClip(0, barHeight, screenWidth, panelHeight);
            g.setColor(0, 200, 250);
            // Text moves up one pixel per animTick, starting at the bottom of the panel.
            bottomY = panelHeight - animTick;
            // Scrolling ends once the last line has passed the top, e.g. panelHeight 200, 5 lines
            // and lineHeight 12 end at animTick 320.
            if (animTick >= panelHeight + currentMessage.length * (lineHeight << 1)) {//大字播放结束
                if (mode == 19 || mode == 6) {
                    loadStory(false, 0);
                    loadStory(true, 6);
                    bonusTimer = 0;
                    changeState((byte) 11);
                } else {

                    // bombCount doubles only while the doubled value stays below ballRadius, e.g.
                    // with 12: 3 becomes 6, but 6 stays 6; 0 stays 0.
                    if ((bombCount << 1) < ballRadius) {
                        bombCount <<= 1;
                    }
                    loadStory(false, level + 1);
                    confirmImages[0] = loadImage(confirmImages[0], "/win0.png");
                    confirmImages[1] = loadImage(confirmImages[1], "/win1.png");

                    changeState((byte) 6);
                }
            }

            for (int i = firstLine; i < currentMessage.length; i++) {
                // Lines already above the clip are skipped in later frames; this frame still draws
                // the current line.
                if (bottomY + i * (lineHeight << 1) < -lineHeight) {
                    firstLine += 1;
                }
                // Each line appears only when animTick reaches its offset of i * 2 * lineHeight,
                // so lines enter one after another.
                if (animTick < i * (lineHeight << 1)) {
                    break;
                }
                g.drawString(currentMessage[i], centerX, bottomY + i * (lineHeight << 1), 1 | 16);
            }
        }

    }

    /**
     * Draws effect slots: active ones as their image, finished ones as an icon animation with
     * their value.
     */
    private void drawEffects(Graphics g) {
        // Walking from 19 down to 0 draws lower slots last, so they appear on top.
        for (int i = 19; i >= 0; i--) {
            // Only slots with type 40 or above are drawn here; lower types are ignored.
            if (effectType2[i] >= 40) {
                if (effectActive[i]) {
                    switch (effectType2[i]) {
                        case 40:
                        case 41:
                        case 42:
                        case 50:
                            g.drawImage(enemyImages[effectType2[i]][0], effectX2[i], effectY2[i], 3);
                            break;
                        case 46:
                            g.drawImage(enemyImages[effectType2[i]][0], effectX2[i], effectY2[i], 3);
                            break;

                        case 51:
                            g.drawImage(enemyImages[effectType2[i]][0], effectX2[i], effectY2[i], 3);
                            break;
                        case 52:
                            switch (effectSubtype[i]) {
                                case 1:
                                case 2:
                                case 3:
                                    g.drawImage(enemyImages[effectType2[i]][0], effectX2[i], effectY2[i], 3);
                                    break;
                                case 4:
                                    g.drawImage(enemyImages[effectType2[i]][0], effectX2[i], effectY2[i], 3);
                                    break;
                            }
                        default:
                            break;
                    }
                    // While an effect is active, both done flags are kept cleared each frame.
                    effectDone[i] = effectDone2[i] = false;
                } else {
                    // finished effect: play its icon animation and float its value upwards
                    if (cooldown[i] < 18) {
                        drawEnemyIcon(g, cooldown[i], effectX2[i], effectY2[i]);
                        // The value is shown for the first 8 frames only, rising 3 px per frame,
                        // e.g. 21 px above the effect at cooldown 7.
                        if (cooldown[i] < 8) {
                            drawGlyphs(g, 1, new StringBuffer().append(effectValue[i]).append("").
                                    toString(), effectX2[i], effectY2[i] - cooldown[i] * 3);
                        }
                        cooldown[i]++;
                    }
                }
            }
        }
    }

}
