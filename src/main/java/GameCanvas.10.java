import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Face 64 is proportional, style 0 is plain and size 8 is small.
    */
   private final Font font = Font.getFont(64, 0, 8);
   private static short screenWidth = 240;
   private static short screenHeight = 320;
   private int level = 0;
   private boolean paused = false;
   private Player musicPlayer;
   private Player soundPlayer;
   private Vector effectList = new Vector();
   private int[] hitEffectTimers = new int[5];
   private int score = 0;
   private Main midlet;
   private Thread gameThread;
   private Random random = new Random();
   private Enemy player;
   private int frame = 0;
   private byte state = 0;

   private final byte[] cosTable = {10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3,
         -2, 0, 2, 3, 6, 7, 8, 9, 10, 10};
   private final byte[] sinTable = {0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9,
         10, 10, 10, 9, 8, 7, 6, 3, 2, 0};
   /**
    * Horizontal and vertical margins added to each effect type's box in the player hit test.
    */
   private byte[] hitMargin = {10, 13};

   private int selectedIndex = 0;
   private Image[] buttonImages2 = new Image[2];
   private Image[] iconImages = new Image[4];
   private int buttonWidth = 39;
   private int buttonHeight = 56;
   private boolean[] bannerShown = {false, false, false};
   private int[] hitPoints = {4, 4, 4};
   /**
    * Evaluated once at construction from the static screen size: 39, 78 and 159.
    */
   private int[] buttonX = {buttonWidth, buttonWidth << 1, buttonWidth + screenWidth / 2};
   private int[] buttonY = {screenHeight, screenHeight, screenHeight, screenHeight};
   private int[] buttonCooldown = new int[3];
   private int bannerPhase;
   private int lives = 5;
   private boolean[] defeated = {false, false, false, false};
   private int playerX;
   private int playerY;
   private int combo = 5;
   private int bonusTimer = 0;
   private boolean active = true;
   private int bonusCount = 0;
   private int invulnTimer = 0;
   private int energy;
   private boolean firing;
   private int hitX;
   private int hitY;
   private boolean isPaused = false;
   private boolean downHeld = false;
   private boolean firePressed = false;
   private boolean isLoading = false;
   private static Image[] bombEnemyImages = new Image[6];
   private boolean[] effectActive = new boolean[20];
   private int[] effectType2 = new int[20];
   private boolean[] effectDone2 = new boolean[20];
   private Image[][] effectImages = new Image[5][2];
   private boolean[] bulletActive2 = new boolean[100];
   private int[] effectType = new int[100];
   private int[] effectX = new int[100];
   private int[] effectY = new int[100];
   private int[] effectVx = new int[100];
   private int[] effectVy = new int[100];
   private int[] bulletFrame = new int[100];
   private int[] pairBuffer = new int[2];
   private static Image[] digitImages = new Image[4];
   private boolean[] coinActive = new boolean[10];
   private int[] bannerOrder = new int[10];
   private int[] coinY = new int[10];
   private int[] coinValue = new int[10];
   private int[] coinFrame = new int[10];
   private int[] coinSpeed = new int[10];
   private int[] coinTimer = new int[10];
   private int aimMode;
   private byte[][] collisionBoxes;
   private int lastAction;
   private Image backgroundImage;
   private int dialogChoice;
   private String[] levelNames;
   private int menuCursor;
   private int maxStage;

   private void spawnEffect(int type, int x, int y, int vx, int vy, int index) {
      // Slots are searched from 99 downward and the first free one is taken. When all 100 are busy
      // nothing is spawned and the index is not marked.
      int slot = 99;

      while(slot >= 0) {
         if (this.bulletActive2[slot]) {
            --slot;
         } else {
            this.bulletActive2[slot] = true;
            this.effectType[slot] = type;
            // Positions are kept in tenths of a pixel; readers divide by 10 to get screen
            // coordinates.
            this.effectX[slot] = x * 10;
            this.effectY[slot] = y * 10;
            this.effectVx[slot] = vx;
            this.effectVy[slot] = vy;
            if (type == 3) {
               // Type 3 starts a 10-frame fuse that updateEffects counts down before it bursts.
               this.bulletFrame[slot] = 10;
            } else {
               this.bulletFrame[slot] = 0;
            }

            // 999 means there is no effectDone2 entry to mark.
            if (index != 999) {
               this.effectDone2[index] = true;
            }
            break;
         }
      }

   }

   private void drawEffects2(Graphics graphics) {
      for(int i = 99; i >= 0; --i) {
         if (this.bulletActive2[i]) {
            switch(this.effectType[i]) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               // frame % 4 / 2 alternates the two images every two frames: frames 0 and 1 show
               // image 0, frames 2 and 3 show image 1. Anchor 3 centres the image on the point.
               // Types outside 0 to 4 are not drawn.
               graphics.drawImage(this.effectImages[this.effectType[i]][this.frame % 4 / 2], this.effectX[i] / 10, this.effectY[i] / 10, 3);
            default:
            }
         }
      }

   }

   private void updateEffects() {
      for(int i = 99; i >= 0; --i) {
         if (this.bulletActive2[i]) {
            --this.bulletFrame[i];
            if (this.effectType[i] == 3 && this.bulletFrame[i] < 0) {
               this.bulletActive2[i] = false;
               int x = this.effectX[i] / 10;
               int y = this.effectY[i] / 10;

               // Steps of 2 over the 33 entries give 17 shards, k = 0 through 32. Both tables are
               // indexed by cosTable.length, so they must keep the same length.
               for(int k = 0; k < this.cosTable.length; k += 2) {
                  this.spawnEffect(0, x, y, this.cosTable[k] << 1, this.sinTable[k] << 1, 999);
               }
            }

            if (this.effectX[i] / 10 < 0 || this.effectX[i] / 10 > screenWidth || this.effectY[i] / 10 < 0 || this.effectY[i] / 10 > screenHeight) {
               this.bulletActive2[i] = false;
            }

            // Hit test on overlapping boxes: the horizontal reach is hitMargin[0] plus the
            // per-type half-width from collisionBoxes. Collisions with the player are skipped
            // while bannerShown[0] is set.
            if (this.active && Math.abs(this.effectX[i] / 10 - this.playerX) <= this.hitMargin[0] + this.collisionBoxes[this.effectType[i]][0] && Math.abs(this.effectY[i] / 10 - this.playerY) <= this.hitMargin[1] + this.collisionBoxes[this.effectType[i]][1] && !this.bannerShown[0]) {
               // Type 4 stays alive after hitting, so it can hit again on later frames.
               if (this.effectType[i] != 4) {
                  this.bulletActive2[i] = false;
               }

               this.hitX = this.effectX[i] / 10;
               this.hitY = this.effectY[i] / 10;
               this.handlePlayerHit();
            }

            if (this.bannerPhase != 2) {
               for(int pass = 0; pass <= 0; ++pass) {
                  // With buttonWidth 39 the horizontal reach is (39 - 15) >> 1 = 12 plus the
                  // type's box. With buttonHeight 56 the vertical reach is (56 - 10) >> 1 = 23
                  // plus the box. The shift binds after the subtraction.
                  if (this.bannerShown[0] && Math.abs(this.effectX[i] / 10 - this.buttonX[0]) <= (this.buttonWidth - 15 >> 1) + this.collisionBoxes[this.effectType[i]][0] && Math.abs(this.effectY[i] / 10 - this.buttonY[0]) <= (this.buttonHeight - 10 >> 1) + this.collisionBoxes[this.effectType[i]][1]) {
                     if (this.effectType[i] != 4) {
                        this.bulletActive2[i] = false;
                     }

                     // A hit while buttonCooldown[0] is positive still consumes the effect but
                     // records no hit point or firing.
                     if (this.buttonCooldown[0] <= 0) {
                        this.hitX = this.effectX[i] / 10;
                        this.hitY = this.effectY[i] / 10;
                        this.firing = true;
                        if (this.hitPoints[0] <= 0) {
                           this.bannerShown[0] = false;
                           this.defeated[0] = true;
                        }
                     }
                  }
               }
            }
         }
      }

   }

   private void drawSparks(Graphics graphics) {
      for(int i = 9; i >= 0; --i) {
         // Only four digit images exist, so bannerOrder above 3 is not drawn. coinY is drawn as
         // the horizontal position and coinValue as the vertical one.
         if (this.coinActive[i] && this.bannerOrder[i] <= 3) {
            graphics.drawImage(digitImages[this.bannerOrder[i]], this.coinY[i], this.coinValue[i], 3);
         }
      }

   }

   private void updateSparks() {
      for(int i = 9; i >= 0; --i) {
         if (this.coinActive[i]) {
            // While the timer runs, sparks bounce inside [10, width - 10] by [10, height - 40] by
            // reversing velocity. Once it expires they fly on and are removed only after passing
            // the wider margins.
            if (--this.coinTimer[i] > 0) {
               if (this.coinY[i] < 10 || this.coinY[i] > screenWidth - 10) {
                  if (this.coinY[i] < 10) {
                     this.coinY[i] = 10;
                  }

                  if (this.coinY[i] > screenWidth - 10) {
                     this.coinY[i] = screenWidth - 10;
                  }

                  this.coinFrame[i] = -this.coinFrame[i];
               }

               if (this.coinValue[i] < 10 || this.coinValue[i] > screenHeight - 40) {
                  if (this.coinValue[i] < 10) {
                     this.coinValue[i] = 10;
                  }

                  if (this.coinValue[i] > screenHeight - 40) {
                     this.coinValue[i] = screenHeight - 40;
                  }

                  this.coinSpeed[i] = -this.coinSpeed[i];
               }
            } else if (this.coinY[i] < -10 || this.coinY[i] > screenWidth + 10 || this.coinValue[i] < -10 || this.coinValue[i] > screenHeight - 20) {
               this.coinActive[i] = false;
            }

            this.coinY[i] += this.coinFrame[i];
            this.coinValue[i] += this.coinSpeed[i];
         }
      }

   }

   // Step towards the target: the dominant axis moves 4 units, the other proportionally, both scaled by speed
   public static int[] computeVelocity(int fromX, int fromY, int toX, int toY, int speed) {
      int dx;
      int dy;
      if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
         if (toX < fromX) {
            dx = -4;
         } else {
            dx = 4;
         }

         if (toY < fromY) {
            // The minor axis scales as |minor| * 4 / |major|, truncated toward zero. From (0,0) to
            // (10,5) at speed 3 this gives dy = 20 / 10 = 2, so the result is {12, 6}. The divisor
            // is never zero here because the major distance is strictly larger.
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
         // Equal distances, including from == to, step 4 on both axes. When the points coincide
         // both components come out positive.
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

      int[] velocity;
      return velocity = new int[]{dx * speed, dy * speed};
   }

   private String[] wrapText(String text, int maxWidth) {
      int start = 0;
      int lineWidth = 0;
      Vector vector = new Vector();
      String padded = new StringBuffer().append(text).append('\n').toString();

      for(int i = 0; i < padded.length(); ++i) {
         // The appended newline makes the loop flush the last line. A break on width starts the
         // next line at the overflowing character, but that character's width is not counted
         // again. '&' and '\n' are dropped and force a break, so consecutive separators yield
         // empty lines.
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

   protected final void keyPressed(int keyCode) {
      this.lastAction = keyCode;
   }

   protected final void keyReleased(int keyCode) {
      // -99 marks that no key is held.
      this.lastAction = -99;
      switch(this.state) {
      case 3:
         // Only in state 3 do releases of UP, LEFT, RIGHT and DOWN clear their held flag and reset
         // aimMode.
         switch(this.getGameAction(keyCode)) {
         case 1:
            this.aimMode = 0;
            this.isPaused = false;
            return;
         case 2:
            this.aimMode = 0;
            this.firePressed = false;
            return;
         case 5:
            this.aimMode = 0;
            this.isLoading = false;
            return;
         case 6:
            this.aimMode = 0;
            this.downHeld = false;
            return;
         default:
            return;
         }
      default:
      }
   }

   private void loadScores() {
      int count = 0;
      RecordStore store = null;

      try {
         // effectList is rebuilt with every record ID in the store, but only the first five
         // records are parsed into hitEffectTimers.
         this.effectList.removeAllElements();
         store = RecordStore.openRecordStore("baiChi999", true);
         RecordEnumeration enumeration = store.enumerateRecords(null, null, true);

         while(enumeration.hasNextElement()) {
            int nextRecordId = enumeration.nextRecordId();
            String text = new String(store.getRecord(nextRecordId));
            if (count <= 4) {
               this.hitEffectTimers[count++] = Integer.parseInt(text);
            }

            this.effectList.addElement(new Integer(nextRecordId));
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
         // Four passes of a bubble sort fully order the five entries.
         for(int j = 0; j < 4 - pass; ++j) {
            if (this.hitEffectTimers[j] < this.hitEffectTimers[j + 1]) {
               int tmp = this.hitEffectTimers[j];
               this.hitEffectTimers[j] = this.hitEffectTimers[j + 1];
               this.hitEffectTimers[j + 1] = tmp;
            }
         }
      }

   }

   private boolean saveRecord(int slot, String text) {
      RecordStore store = null;

      boolean saved;
      try {
         store = RecordStore.openRecordStore("baiChi999", true);
         int sizeAvailable = store.getSizeAvailable();
         byte[] bytes = text.getBytes();
         if (sizeAvailable >= bytes.length) {
            int addRecord = store.addRecord(bytes, 0, bytes.length);
            this.effectList.addElement(new Integer(addRecord));
            return true;
         }

         saved = false;
      } catch (RecordStoreException e) {
         return true;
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

   private void insertScore() {
      for(int rank = 0; rank <= 4; ++rank) {
         // The comparison is strict, so a score equal to an existing entry does not displace it.
         // Entries below the rank shift down and the fifth is dropped.
         if (this.score > this.hitEffectTimers[rank]) {
            for(int shift = 4; shift > rank; --shift) {
               this.hitEffectTimers[shift] = this.hitEffectTimers[shift - 1];
            }

            this.hitEffectTimers[rank] = this.score;
            // The slot argument is not read by saveRecord; the score is stored as its decimal text
            // in a new record.
            this.saveRecord(-1, new StringBuffer().append("").append(this.score).toString());
            return;
         }
      }

   }

   private void drawExitDialog(Graphics graphics) {
      if (this.backgroundImage == null) {
         try {
            // The image is loaded once. If loading fails it stays null and a later call tries
            // again.
            this.backgroundImage = Image.createImage("/last.png");
         } catch (IOException e) {
            System.out.println("图片加载错误！");
         }
      }

      graphics.drawImage(this.backgroundImage, 0, 0, 0);
      // 16777215 is 0xFFFFFF, white. Anchors 33, 36 and 40 are bottom edge with centre, left and
      // right alignment, which places the two soft-key labels in the corners.
      graphics.setColor(16777215);
      if (this.dialogChoice == 1) {
         graphics.drawString("你确认要访问游戏", screenWidth >> 1, screenHeight >> 1, 33);
         graphics.drawString("频道并退出游戏？", screenWidth >> 1, (screenHeight >> 1) + 20, 33);
         graphics.drawString("确定", 3, screenHeight - 2, 36);
         graphics.drawString("返回", screenWidth - 3, screenHeight - 2, 40);
      } else {
         graphics.drawString("退出游戏", screenWidth >> 1, screenHeight >> 1, 33);
         graphics.drawString("否", 3, screenHeight - 2, 36);
         graphics.drawString("是", screenWidth - 3, screenHeight - 2, 40);
      }

   }

   private void drawPromoScreen(Graphics graphics) {
      String[] lines = new String[]{"更多精彩游戏", "尽在游戏频道", "wap.games.example"};
      // Reuses the image loaded by drawExitDialog.
      graphics.drawImage(this.backgroundImage, 0, 0, 0);
      graphics.setColor(16777215);

      for(int i = 0; i < lines.length; ++i) {
         graphics.drawString(lines[i], screenWidth >> 1, screenHeight / 3 + i * (this.font.getHeight() + 4), 17);
      }

      graphics.drawString("确定", 3, screenHeight - 2, 36);
      graphics.drawString("退出", screenWidth - 3, screenHeight - 2, 40);
   }

   private void drawOptionsMenu(Graphics graphics) {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);

      for(int i = 0; i < this.levelNames.length; ++i) {
         if (this.menuCursor == i) {
            graphics.setColor(16776960);
         } else {
            graphics.setColor(16777215);
         }

         // Rows are 32 pixels apart (i << 5); the row under the cursor is yellow (0xFFFF00).
         graphics.drawString(this.levelNames[i], screenWidth / 2 - 60, screenHeight / 4 + (i << 5), 0);
      }

      int i;
      // The first maxStage rows are tagged in red (0xFF0000) and the rest in white.
      for(i = 0; i < this.maxStage; ++i) {
         graphics.setColor(16711680);
         graphics.drawString("（已开启）", screenWidth / 2 + 60, screenHeight / 4 + (i << 5), 17);
      }

      for(i = this.maxStage; i < this.levelNames.length; ++i) {
         graphics.setColor(16777215);
         graphics.drawString("（未开启）", screenWidth / 2 + 60, screenHeight / 4 + (i << 5), 17);
      }

   }

   private void saveRole() {
      try {
         RecordStore store = RecordStore.openRecordStore("ssdate", true);
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(stream);
         // Stored as a 4-byte big-endian int. Later saves overwrite record ID 1.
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

   static Image getImage(GameCanvas canvas, Image image, String path) {
      return loadImage(image, path);
   }

   static short getScreenWidth() {
      return screenWidth;
   }

   static int getFrame(GameCanvas canvas) {
      return canvas.frame;
   }

   static void drawBombEnemy(GameCanvas canvas, Graphics graphics, int frameIndex, int x, int y) {
      // each of the six images covers three consecutive frame indices
      if (frameIndex >= 0 && frameIndex < 18) {
         graphics.drawImage(bombEnemyImages[frameIndex / 3], x, y, 3);
      }
   }

   static Enemy getPlayer(GameCanvas canvas) {
      return canvas.player;
   }

   static short getScreenHeight() {
      return screenHeight;
   }

   static void drawSpriteFor(GameCanvas canvas, Graphics graphics, int frameIndex, int x, int y) {
      drawSprite(graphics, frameIndex, x, y);
   }

   static int[] setPairBuffer(GameCanvas canvas, int[] values) {
      // The caller's array is kept as is, not copied, so later writes through either reference are
      // shared.
      canvas.pairBuffer = values;
      return values;
   }

   static int[] getPairBuffer(GameCanvas canvas) {
      return canvas.pairBuffer;
   }

   static int[] getEffectType2(GameCanvas canvas) {
      return canvas.effectType2;
   }

   static boolean[] getEffectActive(GameCanvas canvas) {
      return canvas.effectActive;
   }

   // the index argument is ignored: spawned effects never mark a slot as done
   static void spawnEffectFor(GameCanvas canvas, int type, int x, int y, int vx, int vy, int index) {
      canvas.spawnEffect(type, x, y, vx, vy, 999);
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

   static void triggerEventFor(GameCanvas canvas, int value) {
      canvas.triggerEvent(value);
   }
}
