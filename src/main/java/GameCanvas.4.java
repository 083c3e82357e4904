import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
  /**
   * The arguments are the MIDP constants FACE_PROPORTIONAL (64), STYLE_PLAIN (0) and SIZE_MEDIUM
   * (8).
   */
  private final Font font = Font.getFont(64, 0, 8);
  private static short screenWidth = 240;
  private static short screenHeight = 320;
  private int level = 0;
  private boolean paused = false;
  private int[] hitEffectTimers = new int[5];
  private Enemy player;
  private byte[] hitMargin = {10, 13};
  private int selectedIndex = 0;
  private Image gauzeImage;
  private Image mapImage;
  private Image[] playerImages = new Image[3];
  private Image[][] shotImages = new Image[7][2];
  private Image[] hitImages = new Image[5];
  private Image[] iconImages = new Image[4];
  private int buttonWidth = 39;
  private int buttonHeight = 56;
  private boolean[] bannerShown = {false, false, false};
  private int[] hitPoints = {4, 4, 4};
  /**
   * Instance initializers run in textual order, so buttonWidth must stay declared above this line.
   * The values are {39, 78, 159}, where 159 = 39 + 240 / 2.
   */
  private int[] buttonX = {buttonWidth, buttonWidth << 1, buttonWidth + screenWidth / 2};
  private int[] buttonY =
      {screenHeight, screenHeight, screenHeight, screenHeight};
  private int[] buttonCooldown = new int[3];
  private int bannerPhase;
  private Image[] bannerImages2 = new Image[3];
  private Image[] bombImages = new Image[4];
  private boolean[] defeated = {false, false, false, false};
  private int playerX;
  private int playerY;
  private int bonusTimer = 0;
  private boolean active = true;
  private boolean firing;
  private int hitX;
  private int hitY;
  private static Image[] bombEnemyImages = new Image[6];
  private static Image[][] enemyImages = new Image[60][6];
  private boolean[] effectActive = new boolean[20];
  private int[] effectX2 = new int[20];
  private int[] effectY2 = new int[20];
  private int[] enemyWidth = new int[20];
  private int[] enemyHeight = new int[20];
  private Image[][] effectImages = new Image[5][2];
  private static Image[] digitImages = new Image[4];
  private byte nextState = 0;
  /**
   * Row level - 1 lists the Enemy kinds for that level. Level 1 has one enemy and level 4 has
   * four, so level must be in 1..4.
   */
  private byte[][] stageData = {{1}, {2}, {3, 4}, {1, 2, 3, 4}};
  private Enemy[] enemies;
  /**
   * Row kind - 1 holds the half-extents used in checkCollisions. Kind 1's {-1, -1} shrinks its box
   * below hitMargin, so the tolerance is 9 x 12.
   */
  private short[][] hitBoxes = {{-1, -1}, {27, 27}, {27, 27}, {27, 27}};
  private String[] menuItems = {"回到游戏", "游戏帮助", "声音", "回主菜单"};
  private Image[] buttonImages3 = new Image[2];
  private int mapHeight;
  private Image dtImage;
  private Image[] bannerSprites;

  // Loads (load == true) one resource group per call, or releases all of them.
  private boolean loadImages(boolean load, int group) {
    if (group < 0) {
      System.out.println("error in loadData_1 guage < 0");
      return false;
    }
    // loadImage skips slots that are already filled. Images whose path depends on bonusTimer
    // therefore keep their old variant until a release call (load == false) clears them.
    if (load) {
      switch (group) {
        case 0:
          for (int index = 0; index < playerImages.length; index++) {
            playerImages[index] = loadImage(playerImages[index], new StringBuffer().append("/player").append(bonusTimer)
                .append("_").append(index).append(".png").toString());
          }
          break;
        case 1:
          shotImages[0][0] = loadImage(shotImages[0][0], "/shotw_0.png");
          shotImages[0][1] = loadImage(shotImages[0][1], "/shotw_1.png");
          break;
        case 2:
          shotImages[1][0] =
              loadImage(shotImages[1][0], new StringBuffer().append("/shot").append(bonusTimer).append("1_0.png")
                  .toString());
          shotImages[1][1] =
              loadImage(shotImages[1][1], new StringBuffer().append("/shot").append(bonusTimer).append("1_0.png")
                  .toString());
          break;
        case 3:
          shotImages[2][0] =
              loadImage(shotImages[2][0], new StringBuffer().append("/shot").append(bonusTimer).append("2_0.png")
                  .toString());
          shotImages[2][1] =
              loadImage(shotImages[2][1], new StringBuffer().append("/shot").append(bonusTimer).append("2_1.png")
                  .toString());
          break;
        case 4:
          shotImages[3][0] =
              loadImage(shotImages[3][0], new StringBuffer().append("/shot").append(bonusTimer).append("3_0.png")
                  .toString());
          shotImages[3][1] =
              loadImage(shotImages[3][1], new StringBuffer().append("/shot").append(bonusTimer).append("3_1.png")
                  .toString());
          break;
        case 5:
          // Shot types 4 to 6 are loaded only when bonusTimer is 1. For other values those slots
          // stay null.
          if (bonusTimer == 1) {
            shotImages[4][0] =
                loadImage(shotImages[4][0], new StringBuffer().append("/shot").append(bonusTimer).append("4_0.png")
                    .toString());
            shotImages[4][1] =
                loadImage(shotImages[4][1], new StringBuffer().append("/shot").append(bonusTimer).append("4_1.png")
                    .toString());
            shotImages[5][0] =
                loadImage(shotImages[5][0], new StringBuffer().append("/shot").append(bonusTimer).append("5_0.png")
                    .toString());
            shotImages[5][1] =
                loadImage(shotImages[5][1], new StringBuffer().append("/shot").append(bonusTimer).append("5_1.png")
                    .toString());
            shotImages[6][0] =
                loadImage(shotImages[6][0], new StringBuffer().append("/shot").append(bonusTimer).append("6_0.png")
                    .toString());
            shotImages[6][1] =
                loadImage(shotImages[6][1], new StringBuffer().append("/shot").append(bonusTimer).append("6_1.png")
                    .toString());
          }
          break;
        case 6:
          for (int index = 0; index < bombEnemyImages.length; index++) {
            bombEnemyImages[index] = loadImage(bombEnemyImages[index],
                new StringBuffer().append("/bomb_enemy_").append(index).append(".png")
                    .toString());
          }
          break;
        // There is no case for groups 7 to 10 or 17, so they pass through without loading
        // anything.
        case 11:
          for (int index = 0; index < 5; index++) {
            hitImages[index] = loadImage(hitImages[index], new StringBuffer().append("/hited_").append(index)
                .append(".png").toString());
          }
          break;
        case 12:
          for (int index = 0; index < effectImages.length; index++) {
            effectImages[index][0] =
                loadImage(effectImages[index][0], new StringBuffer().append("/eshot").append(index).append("_")
                    .append(0).append(".png").toString());
            effectImages[index][1] =
                loadImage(effectImages[index][1], new StringBuffer().append("/eshot").append(index).append("_")
                    .append(1).append(".png").toString());
          }
          break;
        case 13:
          for (int index = 0; index < digitImages.length; index++) {
            digitImages[index] = loadImage(digitImages[index], new StringBuffer().append("/item_").append(index)
                .append(".png").toString());
          }
          dtImage = loadImage(dtImage, "/dt.png");
          break;
        case 14:
          for (int index = 0; index < bannerImages2.length; index++) {
            bannerImages2[index] =
                loadImage(bannerImages2[index], new StringBuffer().append("/p").append(bonusTimer).append("_")
                    .append(index).append(".png").toString());
          }
          for (int index = 0; index < bombImages.length; index++) {
            bombImages[index] = loadImage(bombImages[index],
                new StringBuffer().append("/zhadan").append((index + 1)).append(".png")
                    .toString());
          }
          break;
        case 15:
          for (int index = 0; index < iconImages.length; index++) {
            iconImages[index] = loadImage(iconImages[index], new StringBuffer().append("/ui").append(index)
                .append(".png").toString());
          }
          gauzeImage = loadImage(gauzeImage, "/gauze.png");
          break;
        case 16:
          buttonImages3[0] = loadImage(buttonImages3[0], "/xit1.png");
          buttonImages3[1] = loadImage(buttonImages3[1], "/xit2.png");
          break;
        case 18:
          return true;
      }
    } else {
      // Release nulls every reference and then asks for a collection. bombEnemyImages and
      // digitImages are static, so this also clears them for any other instance.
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
      for (int index = 0; index < effectImages.length; index++) {
        effectImages[index][0] = null;
        effectImages[index][1] = null;
      }
      for (int index = 0; index < bannerImages2.length; index++) {
        bannerImages2[index] = null;
      }
      for (int index = 0; index < bombImages.length; index++) {
        bombImages[index] = null;
      }
      for (int index = 0; index < digitImages.length; index++) {
        digitImages[index] = null;
      }
      dtImage = null;
      for (int index = 0; index < 5; index++) {
        hitImages[index] = null;
      }
      for (int index = 0; index < iconImages.length; index++) {
        iconImages[index] = null;
      }
      gauzeImage = null;
      buttonImages3[0] = null;
      buttonImages3[1] = null;
      System.gc();
    }
    return false;
  }

  // Loads the current level's resources one group per call, or releases them.
  private boolean loadStageImages(boolean load, int group) {
    if (group < 0) {
      System.out.println("error in loadData_2 guage < 0");
      return false;
    }
    if (load) {
      switch (group) {
        case 2:
          // Enemies are built once per level. A second call with group 2 keeps the existing set
          // until a release sets enemies back to null.
          if (enemies == null) {
            enemies = new Enemy[this.stageData[(level - 1)].length];
            for (int index = 0; index < enemies.length; index++) {
              enemies[index] = new Enemy(this, this.stageData[(level - 1)][index]);
            }
            // The first enemy of the level doubles as the one checkCollisions tests against
            // directly.
            player = enemies[0];
            nextState = 0;
          }
          break;
        case 7:
          mapImage = loadImage(mapImage, new StringBuffer().append("/map").append((level - 1)).append(".png")
              .toString());
          // This assumes the level's map resource exists. If the load fails, mapImage stays null
          // and getHeight is called on it.
          mapHeight = mapImage.getHeight();
          break;
      }
      switch (level) {
        case 1:
          switch (group) {
            case 10:
              for (int index = 0; index < bannerSprites.length; index++) {
                bannerSprites[index] = loadImage(bannerSprites[index], new StringBuffer().append("/item").append(index)
                    .append(".png").toString());
              }
              break;
            case 11:
              for (int index = 0; index <= 0; index++) {
                enemyImages[40][0] =
                    loadImage(enemyImages[40][0], new StringBuffer().append("/enemy/e40_").append(0).append(".png")
                        .toString());
                // Kinds 41 and 42 share kind 40's image object rather than loading their own.
                enemyImages[41][0] = enemyImages[40][0];
                enemyImages[42][0] = enemyImages[40][0];
              }
              break;
            case 12:
              for (int index = 0; index <= 0; index++) {
                enemyImages[10][0] =
                    loadImage(enemyImages[10][0], new StringBuffer().append("/enemy/e10_").append(0).append(".png")
                        .toString());
              }
              break;
            case 13:
              for (int index = 0; index <= 0; index++) {
                enemyImages[46][0] =
                    loadImage(enemyImages[46][0], new StringBuffer().append("/enemy/e46_").append(0).append(".png")
                        .toString());
              }
              break;
          }
          break;
        case 2:
          switch (group) {
            case 10:
              for (int index = 0; index < bannerSprites.length; index++) {
                bannerSprites[index] = loadImage(bannerSprites[index], new StringBuffer().append("/item").append(index)
                    .append(".png").toString());
              }
              for (int index = 0; index <= 0; index++) {
                enemyImages[11][index] =
                    loadImage(enemyImages[11][index], new StringBuffer().append("/enemy/e11_").append(index)
                        .append(".png").toString());
              }
              break;
            case 11:
              for (int index = 0; index <= 0; index++) {
                enemyImages[12][0] =
                    loadImage(enemyImages[12][0], new StringBuffer().append("/enemy/e12_").append(0).append(".png")
                        .toString());
              }
              break;
            case 12:
              for (int index = 0; index <= 0; index++) {
                enemyImages[13][0] =
                    loadImage(enemyImages[13][0], new StringBuffer().append("/enemy/e13_").append(0).append(".png")
                        .toString());
              }
              break;
          }
          break;
        // Levels 3 and 4 use the same stage resources.
        case 4:
        case 3:
          switch (group) {
            case 10:
              for (int index = 0; index < bannerSprites.length; index++) {
                bannerSprites[index] = loadImage(bannerSprites[index], new StringBuffer().append("/item").append(index)
                    .append(".png").toString());
              }
              for (int index = 0; index <= 0; index++) {
                enemyImages[50][index] =
                    loadImage(enemyImages[50][index], new StringBuffer().append("/enemy/e50_").append(index).append(".png")
                        .toString());
              }
              break;
            case 11:
              enemyImages[51][0] = loadImage(enemyImages[51][0], "/enemy/e51_0.png");
              break;
            case 12:
              for (int index = 0; index <= 0; index++) {
                enemyImages[52][0] =
                    loadImage(enemyImages[52][0], new StringBuffer().append("/enemy/e52_").append(0).append(".png")
                        .toString());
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
      // Each enemy's hitTimers rows are cleared before the array itself, and then the enemies and
      // player references are dropped.
      if (enemies != null) {
        for (int index = 0; index < enemies.length; index++) {
          if (enemies[index].hitTimers != null) {
            for (int subIndex = 0; subIndex < enemies[index].hitTimers.length; subIndex++) {
              enemies[index].hitTimers[subIndex] = null;
            }
            enemies[index].hitTimers = null;
          }
        }
        enemies = null;
        player = null;
      }
      mapImage = null;
      // This clears every slot of the static enemyImages table, including the aliased 41 and 42
      // entries.
      for (int index = 0; index < enemyImages.length; index++) {
        for (int subIndex = 0; subIndex < enemyImages[index].length; subIndex++) {
          enemyImages[index][subIndex] = null;
        }
      }
      for (int index = 0; index < bannerSprites.length; index++) {
        bannerSprites[index] = null;
      }
      System.gc();
    }
    return false;
  }

  // Creates the image only if it has not been loaded yet; on failure the old value is kept.
  private static Image loadImage(Image image, String path) {
    if (image == null) {
      try {
        image = Image.createImage(path);
      } catch (Exception exception) {
        String err = new StringBuffer().append("create Image error").append(path).toString();
        System.out.println(err);
      }
    }
    return image;
  }

  private void checkCollisions() {
    // Each of the 20 effect slots is tested with a box-overlap check: |dx| <= width/2 +
    // hitMargin[0] and |dy| <= height/2 + hitMargin[1]. For a 20 x 30 effect, a hit needs |dx| <=
    // 20 and |dy| <= 28.
    for (int index = 0; index < 20; index++) {
      if (effectActive[index]) {
        // The player is hit only while bannerShown[0] is false. While it is true, the check below
        // runs against button 0 instead.
        if (active && Math.abs(effectX2[index] - playerX) <= enemyWidth[index] / 2 + hitMargin[0]
            && Math.abs(effectY2[index] - playerY) <= enemyHeight[index] / 2 + hitMargin[1] && !bannerShown[0]) {
          hitX = effectX2[index];
          hitY = effectY2[index];
          handlePlayerHit();
        }
        if (bannerPhase != 2) {
          // This loop runs only for index1 == 0. The box margins are (39 - 15) >> 1 = 12 and (56 -
          // 10) >> 1 = 23.
          for (int index1 = 0; index1 <= 0; index1++) {
            if (effectActive[index] && bannerShown[0] && Math.abs(effectX2[index] - buttonX[index1]) <= enemyWidth[index] / 2 + (buttonWidth - 15 >> 1)
                && Math.abs(effectY2[index] - buttonY[index1]) <= enemyHeight[index] / 2 + (buttonHeight - 10 >> 1)
                && buttonCooldown[index1] <= 0) {
              hitX = effectX2[index];
              hitY = effectY2[index];
              firing = true;
              // Nothing here lowers hitPoints. The banner is removed and marked defeated only once
              // hitPoints already reads zero or less.
              if (hitPoints[index1] <= 0) {
                bannerShown[index1] = false;
                defeated[index1] = true;
              }
            }
          }
        }
      }
    }
    // player.kind must be 1..4 to index hitBoxes. For kind 1, the tolerance is |dx| <= 9 and |dy|
    // <= 12.
    if (active && player.alive && Math.abs(player.x - playerX) <= hitBoxes[(player.kind - 1)][0] + hitMargin[0]
        && Math.abs(player.y - playerY) <= hitBoxes[(player.kind - 1)][1] + hitMargin[1] && !bannerShown[0]) {
      hitX = player.x;
      hitY = player.y;
      handlePlayerHit();
    }
    // When bannerPhase is 2, button hits are not checked at all, for either effects or the player.
    if (bannerPhase != 2) {
      for (int index = 0; index <= 0; index++) {
        if (player.alive && bannerShown[0] && Math.abs(player.x - buttonX[index]) <= hitBoxes[(player.kind - 1)][0] + (buttonWidth - 15 >> 1)
            && Math.abs(player.y - buttonY[index]) <= hitBoxes[(player.kind - 1)][1] + (buttonHeight - 10 >> 1) && buttonCooldown[index] <= 0) {
          hitX = player.x;
          hitY = player.y;
          firing = true;
          if (hitPoints[index] <= 0) {
            bannerShown[index] = false;
            defeated[index] = true;
          }
        }
      }
    }
  }

  /**
   * Rows are spaced 45 pixels apart starting at a quarter of the screen height: y = 80, 125, 170
   * and 215 on a 320-pixel screen. Each label sits 10 pixels below its button.
   */
  private void drawMenu(Graphics graphics) {
    graphics.setFont(font);
    for (int index = 0; index < menuItems.length; index++) {
      // The label for item 2 is rebuilt on every draw, with its suffix chosen by the paused flag.
      if (index == 2) {
        menuItems[index] = new StringBuffer().append("声音").append((paused ? "开" : "关")).toString();
      }
      if (selectedIndex == index) {
        // Anchor 17 is HCENTER | TOP. Image 1 marks the selected row and image 0 the others, so
        // group 16 must be loaded before this draws.
        graphics.drawImage(buttonImages3[1], screenWidth >> 1, screenHeight / 4 + index * 45, 17);
        // The colours passed are 0xFFFFFF and 0.
        drawOutlinedText(graphics, menuItems[index], screenWidth >> 1, screenHeight / 4 + index * 45 + 10, 16777215,
            0, 17);
      } else {
        graphics.drawImage(buttonImages3[0], screenWidth >> 1, screenHeight / 4 + index * 45, 17);
        drawOutlinedText(graphics, menuItems[index], screenWidth >> 1, screenHeight / 4 + index * 45 + 10, 16777215,
            0, 17);
      }
    }
    drawBottomBar(graphics, "确定", "返回");
  }

}
