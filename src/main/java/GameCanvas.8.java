import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Proportional face (64), plain style (0), small size (8).
    */
   private final Font font = Font.getFont(64, 0, 8);
   private static short SCREEN_W = 240;
   private static short SCREEN_H = 320;
   private Vector objectList = new Vector<>();
   private int score = 0;
   private Enemy player;
   private int frame = 0;
   private int counter = 0;
   private byte gameState = 0;
   private int selectedIndex = 0;
   private Image background;
   private Image gauzeImage;
   private Image mapImage;
   private Image[][] shotImages = new Image[7][2];
   private Image[] hitImages = new Image[5];
   private static Image[] bannerImages = new Image[1];
   private Image[] buttonImages2 = new Image[2];
   private Image[] iconImages = new Image[4];
   private int animFrame = 0;
   private boolean[] buttonPressed = {false, false, false};
   private boolean[] bannerShown = {false, false, false};
   private int timer;
   private int maxCount = 5;
   private Image[] bombImages = new Image[4];
   private int offset;
   private int bonusTimer = 0;
   private boolean active = true;
   private int blinkTimer = 0;
   private int energy;
   private int energy2 = 4;
   private int bombs = 4;
   private boolean firing;
   private int fadeAlpha = 0;
   private int combo2 = 1;
   private boolean[] bulletActive = new boolean[100];
   private int[] bulletType = new int[100];
   private int[] bulletX = new int[100];
   private int[] bulletY = new int[100];
   private int[] bulletGroup = new int[100];
   private int[] bulletDir = new int[100];
   private int[] bulletHalfW = new int[100];
   private int[] bulletHalfH = new int[100];
   private int[] bulletFrame2 = new int[100];
   private int[] bulletAngle = new int[100];
   private int animTick;
   private static Image[] bombEnemyImages = new Image[6];
   private static Image[][] enemyImages = new Image[60][6];
   private boolean[] effectActive = new boolean[20];
   private int[] effectType2 = new int[20];
   private int[] effectX2 = new int[20];
   private int[] effectY2 = new int[20];
   private int[] effectSubtype = new int[20];
   private int[] enemyHitTimer = new int[20];
   private int[] enemyFrame = new int[20];
   private int[] enemyWidth = new int[20];
   private int[] enemyHeight = new int[20];
   private int[] effectHealth = new int[20];
   private int[] effectTimer = new int[20];
   private int[] effectValue = new int[20];
   private int[] cooldown = new int[20];
   private int[] age = new int[20];
   private boolean[] effectDone = new boolean[20];
   private boolean[] effectDone2 = new boolean[20];
   private int gameOverTimer = 0;
   private Image[] titleImages;
   private String[] currentMessage;
   private int lineHeight;
   private int MACHI_H;
   private Image[] dropImages;
   private int aimMode;
   private int glyphW;
   private int bombCount;
   private final short[][] bossSizes;
   private int[] bossPosX;
   private int[] bossPosY;
   private boolean[] bossAlive;
   private int[] explosionPos;
   private int[] enemyFrames;
   private boolean[] enemyInit;
   private int enemyIndex;
   private int MACHI_X;
   private byte difficultyLevel;
   private final int[] scoreThresholds;
   private short[] enemyHealthTable;

// ヘルプ・背景
   private void drawBackground(Graphics graphics, int x, int y, int width, int height, boolean flag) {
	   graphics.setColor(0);
	   graphics.fillRect(0, 0, SCREEN_W, SCREEN_H);
	   // The title image is clipped to the middle half of the screen.
	   graphics.setClip(0, (SCREEN_H / 4), SCREEN_W, (SCREEN_H / 2));
	   graphics.drawImage(this.titleImages[0], SCREEN_W >> 1, (SCREEN_H >> 1), Graphics.VCENTER | Graphics.HCENTER);
	   graphics.setClip(0, 0, width, height);
	   // ガーゼ画像を指定範囲にタイル状に描画
	   for(int row = 0; row < height / 10 + 1; ++row) {
	      for(int col = 0; col < width / 60 + 1; ++col) {
	         graphics.drawImage(this.gauzeImage, 0 + col * 60, 0 + row * 10, Graphics.TOP | Graphics.LEFT);
		 }
	   }
	   graphics.setClip(0, 0, SCREEN_W, SCREEN_H);
	}
   private void drawHelpScreen(Graphics graphics) {
		graphics.setClip(0, 0, SCREEN_W, SCREEN_H);
		graphics.drawImage(this.background, 0, 0,  0);
		drawOutlinedText(graphics, "帮助", SCREEN_W >> 1, 5, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
		graphics.setFont(this.font);
		for(int line = 0; line < this.currentMessage.length; ++line) {
			drawOutlinedText(graphics, this.currentMessage[line], 10, line * this.lineHeight + 40, 16777215, 0, 0);
		}
		drawBottomBar(graphics, "", "返回");
	}
   private void drawAboutScreen(Graphics graphics) {
		graphics.setClip(0, 0, SCREEN_W, SCREEN_H);
		graphics.drawImage(this.background, 0, 0, 0);
		drawOutlinedText(graphics, "关于", SCREEN_W >> 1, 5, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
		graphics.setFont(this.font);
		for(int line = 0; line < this.currentMessage.length; ++line) {
			drawOutlinedText(graphics, this.currentMessage[line], 10, line * this.lineHeight + 90, 16777215, 0, 0);
		}
		drawBottomBar(graphics, "", "返回");
   }

   // 縦スクロールするマップ（被弾直後は横に揺らす）
   private void drawPlayerShip(Graphics graphics) {
	   // The screen shakes only while animFrame is 1 to 9, alternating -2 and +4 px sideways.
	   if(this.animFrame > 0 && this.animFrame < 10){
	       if(this.animFrame % 2 == 0){
		        MACHI_X = -2;
	        }else{
		        MACHI_X = 4;
	        }
	    }else{
			MACHI_X = 0;
		}
	    // The map is drawn twice, the second copy MACHI_H higher, so the vertical scroll wraps
	    // without a gap. For example, with MACHI_H = 400 and animTick = 810, the offset is 405 %
	    // 401 = 4.
	    graphics.drawImage(this.mapImage, 0 + MACHI_X, (this.animTick / 2 % (MACHI_H + 1)), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(this.mapImage, 0 + MACHI_X, (this.animTick / 2 % (MACHI_H + 1)) - MACHI_H, Graphics.TOP | Graphics.LEFT);
	}

	private void drawGameOver(Graphics graphics) {
	    // The game-over screen is drawn only once energy has run out.
	    if(this.energy <= 0) {
		for(int n = 0; n < dropImages.length; ++n) {
				dropImages[n] = loadImage(dropImages[n], "/gameover_" + n + ".png");

			}
		// アニメーション
			if(this.gameOverTimer >= 18) {
				graphics.drawImage(dropImages[0], SCREEN_W >> 1, (SCREEN_H >> 1) - 12, Graphics.VCENTER | Graphics.HCENTER);
				// 点滅
				if(this.gameOverTimer % 10 < 5){
					graphics.drawImage(dropImages[1], SCREEN_W >> 1, (SCREEN_H >> 1) + 42, Graphics.VCENTER | Graphics.HCENTER);
				}
				drawBottomBar(graphics, "确定", "返回");
			}
			// アニメーションタイマー
			this.gameOverTimer++;
		}
	}

   // カスタマイズされた文字の描画（文字コードから画像内の位置を求め、1文字ずつクリップして描画）
   private void drawGlyphs(Graphics graphics, int fontIndex, String text, int x, int y) {
	   for(int n = 0; n < text.length(); ++n) {
		   String ch = text.substring(n, n + 1);
		   int drawX = n * glyphW + x;
		   // For a one-character String, hashCode() is the character code. So code - 16 is the
		   // cell index counted from '0'. For example, '3' (51) gives 51 - 32 - 16 = 3, so the
		   // strip is shifted left by 3 * glyphW.
		   int code = ch.hashCode() - 32;
		   if(fontIndex == 0) {
			   glyphW = 9;
			   // The clip is one glyph cell wide. The whole strip is drawn shifted left so that
			   // only the wanted cell falls inside it.
			   graphics.setClip(drawX, y, glyphW, buttonImages2[0].getHeight());
			   graphics.drawImage(buttonImages2[0], drawX - (code - 16) * glyphW, y, Graphics.TOP | Graphics.LEFT );
		   }
		   if(fontIndex == 1) {
			   glyphW = 13;
			   graphics.setClip(drawX, y, glyphW, buttonImages2[1].getHeight());
			   graphics.drawImage(buttonImages2[1], drawX - (code - 16) * glyphW, y, Graphics.TOP | Graphics.LEFT );
		   }
	   }
	   graphics.setClip(0, 0, SCREEN_W, SCREEN_H);
	}
   // 爆発画像
   private static void drawFire(Graphics graphics, int tick, int x, int y) {
      // The cycle is 21 ticks, 3 ticks per step, showing images 0, 0, 1, 1, 2, 3, 4. For example,
      // tick 25 gives 25 % 21 = 4, which shows image 0.
      if(tick % 21 < 3) {
         graphics.drawImage(bombEnemyImages[0], x, y, 3);
      } else if(tick % 21 < 6) {
         graphics.drawImage(bombEnemyImages[0], x, y, 3);
      } else if(tick % 21 < 9) {
         graphics.drawImage(bombEnemyImages[1], x, y, 3);
      } else if(tick % 21 < 12) {
         graphics.drawImage(bombEnemyImages[1], x, y, 3);
      } else if(tick % 21 < 15) {
         graphics.drawImage(bombEnemyImages[2], x, y, 3);
      } else if(tick % 21 < 18) {
         graphics.drawImage(bombEnemyImages[3], x, y, 3);
      } else if(tick % 21 < 21) {
         graphics.drawImage(bombEnemyImages[4], x, y, 3);
      }

   }

   private static void drawEnemyIcon(Graphics graphics, int tick, int x, int y) {
      // Ticks 0 to 17 map to images 0 to 5 (tick / 3). Any other tick draws nothing.
      if(tick >= 0 && tick < 18) {
         graphics.drawImage(bombEnemyImages[tick / 3], x, y, 3);
      }

   }

// アイテム
   private void applyUpgrade(int item) {
      if(item < 2) {
           // Picking up the weapon already held raises combo2, up to 5. Past 5, it gives 1000
           // points instead. A different weapon switches type and keeps the level.
           if(this.fadeAlpha == item) {
	      if(this.combo2 >= 5) {
	          this.score += 1000;
	      } else {
	          ++this.combo2;
	      }
	   } else {
	      this.fadeAlpha = item;
	   }
      } else if(item == 2) {
         ++this.bombs;
      } else if(item == 3 && this.energy2 < 4) {
         ++this.energy2;
      }

   }

   // 被弾処理
   private void handlePlayerHit() {
	   // While blinkTimer is above 0, further hits are ignored.
	   if(this.blinkTimer <= 0) {
	      // A hit with more than 1 energy costs bombCount energy and one combo level, and starts
	      // 60 frames of blinking. Otherwise the last energy is lost and play stops.
	      if(this.energy > 1 ) {
	          this.energy -= this.bombCount;
	      	  if(this.combo2 > 1) --this.combo2;
		  this.blinkTimer = 60;
		  this.firing = true;
	      } else {
		  --this.energy;
		  this.active = false;

		  // バナー表示リセット
		  for(int n = 0; n < this.bannerShown.length; ++n) {
		     this.bannerShown[n] = false;
		  }
	      }
	   }

   }

   private void spawnBullet(int type, int group, int dir, int x, int y, int halfW, int halfH, int frameIndex, int angle) {
	   if(!this.active) return;
	   // When all 100 slots are in use, the bullet is silently dropped. Nothing spawns while
	   // inactive.
	   for(int n = 0; n < 100; ++n) {
	      if(!this.bulletActive[n]) {
	         this.bulletActive[n] = true;
		 	 this.bulletType[n] = type;
		     this.bulletGroup[n] = group;
		     this.bulletDir[n] = dir;
		     // Positions are kept in tenths of a pixel so slow movement keeps its fraction. For
		     // example, x = 120 is stored as 1200 and read back as 1200 / 10 = 120 for hit tests
		     // and drawing.
		     this.bulletX[n] = x * 10;
		     this.bulletY[n] = y * 10;
		     this.bulletHalfW[n] = halfW;
		     this.bulletHalfH[n] = halfH;
		     this.bulletFrame2[n] = frameIndex;
		     this.bulletAngle[n] = angle;
		     return;
		 }
	   }

	}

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
	            	 if(this.bulletY[bullet] / 10 >= -10 && this.bulletX[bullet] / 10 >= 0 && this.bulletX[bullet] / 10 <= SCREEN_W) {
		             // 弾と敵との当たり判定
		             for(int target = 0; target < 20; ++target) {
                            if(this.effectActive[target] && Math.abs(this.bulletX[bullet] / 10 - this.effectX2[target]) <= (this.enemyWidth[target] >> 1) + this.bulletHalfW[bullet] && Math.abs(this.bulletY[bullet] / 10 - this.effectY2[target]) <= (this.enemyHeight[target] >> 1) + this.bulletHalfH[bullet]) {
	                // The hit spark steps through 5 images over each 10-frame cycle.
	                if(this.frame % 10 > 8) graphics.drawImage(this.hitImages[4], this.effectX2[target], this.effectY2[target], Graphics.BOTTOM | Graphics.HCENTER);
	                else if(this.frame % 10 > 6) graphics.drawImage(this.hitImages[3], this.effectX2[target], this.effectY2[target], Graphics.BOTTOM | Graphics.HCENTER);
	                else if(this.frame % 10 > 4) graphics.drawImage(this.hitImages[2], this.effectX2[target], this.effectY2[target], Graphics.BOTTOM | Graphics.HCENTER);
	                else if(this.frame % 10 > 2) graphics.drawImage(this.hitImages[1], this.effectX2[target], this.effectY2[target], Graphics.BOTTOM | Graphics.HCENTER);
	                else graphics.drawImage(this.hitImages[0], this.effectX2[target], this.effectY2[target], Graphics.BOTTOM | Graphics.HCENTER);

	                       // もし敵の体力が0以下なら破壊し、1以上ならダメージを与える
                            if(this.effectHealth[target] <= 0){
                                this.destroyEffect(target);
                            }else{
								this.effectDone[target] = true;
								if(this.bulletType[bullet] == 0){
									this.effectHealth[target] -= 2;
								}else if(this.bonusTimer == 1){
									this.effectHealth[target] -= 8;
								}else{
									// Damage grows by 5 per level: 12 at combo2 1 up to 32 at
									// combo2 5. Any other value deals no damage.
									switch(this.combo2){
										case 1:
										this.effectHealth[target] -= 12;
										break;
										case 2:
										this.effectHealth[target] -= 17;
										break;
										case 3:
										this.effectHealth[target] -= 22;
										break;
										case 4:
										this.effectHealth[target] -= 27;
										break;
										case 5:
										this.effectHealth[target] -= 32;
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
				if(this.player.alive && Math.abs(this.bulletX[bullet] / 10 - this.player.posX) <= this.bossSizes[this.player.level - 1][0] + this.bulletHalfW[bullet] && Math.abs(this.bulletY[bullet] / 10 - this.player.posY) <= this.bossSizes[this.player.level - 1][1] + this.bulletHalfH[bullet]) {
						this.bossAlive[bullet] = true;
						this.bossPosX[bullet] = this.bulletX[bullet] / 10;
						this.bossPosY[bullet] = this.bulletY[bullet] / 10;

				        if(this.bulletType[bullet] == 0){
							Enemy.applyAction(this.player, 2);
						}else if(this.bonusTimer == 1){
							Enemy.applyAction(this.player, 10);
						}else{
							switch(this.combo2){
								case 1:
								Enemy.applyAction(this.player, 10);
								break;
								case 2:
								Enemy.applyAction(this.player, 15);
								break;
								case 3:
								Enemy.applyAction(this.player, 20);
								break;
								case 4:
								Enemy.applyAction(this.player, 25);
								break;
								case 5:
								Enemy.applyAction(this.player, 30);
								break;
								default:
								break;
							}
						}
				        this.bulletActive[bullet] = false;
				}
			    // Only in-bounds bullets leave here. Bullets past the screen edges, or more than
			    // 10 px above the top, fall through and are cleared below.
			    break;
				     }
				     // 画面外に出た弾を消す
	               	 this.bulletActive[bullet] = false;
				     break;
				case 3:
				case 4:
				case 5:
		     	// Bomb types 3 to 5 stay alive only while their matching button (type - 3) is
		     	// held. While held, they hit every active enemy for 65 on every frame.
		     	if(!this.buttonPressed[this.bulletType[bullet] - 3]) {
		        	this.bulletActive[bullet] = false;
		        	break;
		     	}

		        // 全ての敵にダメージ
		        for(int target = 0; target < 20; ++target) {
                    if(this.effectActive[target]) {
                        if(this.effectHealth[target] <= 0){
                            this.destroyEffect(target);
						}else{
							this.effectDone[target] = true;
							this.effectHealth[target] -= 65;
						}
		            }
		        }
			    // The boss is hit when it lies within half a screen of the bomb, plus its own
			    // size.
			    if(this.player.alive && Math.abs(this.bulletX[bullet] / 10 - this.player.posX) <= this.bossSizes[this.player.level - 1][0] + (SCREEN_W >> 1) && Math.abs(this.bulletY[bullet] / 10 - this.player.posY) <= this.bossSizes[this.player.level - 1][1] + (SCREEN_H >> 1)) {
					Enemy.applyAction(this.player, 250);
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
		        int width = this.shotImages[this.bulletFrame2[bullet]][0].getWidth();
		        int height = this.shotImages[this.bulletFrame2[bullet]][0].getHeight();
				switch(this.aimMode) {
						case 0:
						// The bullet image alternates every 2 frames (frame % 4 / 2 is 0 or 1).
						// bulletAngle is passed as the drawRegion transform. The x offset depends
						// on aimMode.
						graphics.drawRegion(this.shotImages[this.bulletFrame2[bullet]][this.frame % 4 / 2], 0, 0, width, height, this.bulletAngle[bullet], this.bulletX[bullet] / 10 + 7, this.bulletY[bullet] / 10, Graphics.VCENTER | Graphics.HCENTER);
						break;
						case 1:
						graphics.drawRegion(this.shotImages[this.bulletFrame2[bullet]][this.frame % 4 / 2], 0, 0, width, height, this.bulletAngle[bullet], this.bulletX[bullet] / 10 - 2, this.bulletY[bullet] / 10, Graphics.VCENTER | Graphics.HCENTER);
						break;
						case 2:
						graphics.drawRegion(this.shotImages[this.bulletFrame2[bullet]][this.frame % 4 / 2], 0, 0, width, height, this.bulletAngle[bullet], this.bulletX[bullet] / 10 + 25, this.bulletY[bullet] / 10, Graphics.VCENTER | Graphics.HCENTER);
						break;
						default:
						break;
		        }
		        break;
		        }
			 case 3:
    		 graphics.setClip(0, 0, SCREEN_W, SCREEN_H);
		    		 if(this.bulletGroup[bullet] == 0 && this.bulletDir[bullet] < 0) {
	        			 graphics.drawImage(bannerImages[0], this.bulletX[bullet] / 10, this.bulletY[bullet] / 10, Graphics.TOP | Graphics.HCENTER);
				 }
			 break;
			 case 4:
				 // 爆発を順番に連鎖させる
				 for(int n = 0; n < this.enemyInit.length; ++n) {
		           	if(!this.enemyInit[n]) {
						graphics.drawImage(this.bombImages[this.enemyFrames[n]], this.explosionPos[n << 1], this.explosionPos[(n << 1) + 1], 3);
		              	if((this.frame & 1) == 0) {
		                    ++this.enemyFrames[n];
                                    if(this.enemyFrames[n] > 3) {
                                        this.enemyInit[n] = true;
		                     } else if(this.enemyFrames[n] == 2) {
		                    	++this.enemyIndex;
                                        if(this.enemyIndex < this.enemyFrames.length) {
                                            this.enemyInit[this.enemyIndex] = false;
                                            this.enemyFrames[this.enemyIndex] = 0;
                                        }
		                     }
		              	}
		           	}
		         }
                            // animFrame 70 is set only after every explosion in the chain has
                            // finished.
                            if(this.enemyIndex > this.enemyInit.length - 1 && this.enemyInit[this.enemyInit.length - 1]) {
		            	this.animFrame = 70;
		         }
				 break;
			 default:
				 break;
			}
      	}
    	graphics.setClip(0, 0, SCREEN_W, SCREEN_H);
	 }
	}

   private void addScore(int points) {
	   this.score += points;
	   // A score that falls below the first threshold drops the level straight back to 0.
	   if(this.score < this.scoreThresholds[0] && this.difficultyLevel != 0) {
	      this.difficultyLevel = 0;
	   }

	   // The level rises by at most one step per call. For example, with thresholds {1000, 3000},
	   // jumping from 0 to 3500 gives level 1 now and level 2 on the next call.
	   if(this.difficultyLevel < this.scoreThresholds.length && this.score >= this.scoreThresholds[this.difficultyLevel]) {
	      ++this.difficultyLevel;
	   }

	}

   private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor) {
	   graphics.setColor(0);

	   // The text is drawn at all 9 one-pixel offsets in black to form the outline, then once in
	   // white (16777215 = 0xFFFFFF) on top.
	   for(byte dx = -1; dx <= 1; ++dx) {
	      for(byte dy = -1; dy <= 1; ++dy) {
	         graphics.drawString(text, x + dx, y + dy, anchor);
		 }

	   }
       graphics.setColor(16777215);
	   graphics.drawString(text, x, y, anchor);
	}

   private void spawnEnemyAt(int type, int x, int y, int subtype, int value) {
       for(int n = 19; n >= 0; --n) {
		  // Slots are scanned from 19 down. A slot is reused only when it is inactive and its
		  // cooldown has reached at least 18. When no slot qualifies, the spawn is silently
		  // dropped.
		  if(this.effectActive[n] || this.cooldown[n] < 18) continue;
	   	  this.effectActive[n] = true;
	   	  this.cooldown[n] = 99;
		  this.age[n] = 0;
          this.effectDone[n] = false;
		  this.effectDone2[n] = false;
          this.effectType2[n] = type;
		  this.effectX2[n] = x;
		  this.effectY2[n] = y;
		  this.effectSubtype[n] = subtype;
		  this.effectValue[n] = value;
		  this.enemyHitTimer[n] = this.enemyFrame[n] = 0;
          this.enemyWidth[n] = enemyImages[type][0].getWidth();
          this.enemyHeight[n] = enemyImages[type][0].getHeight();
          // The health table starts at type 10, so the type must be 10 or more. enemyImages[type]
          // must also be loaded.
          this.effectHealth[n] = this.enemyHealthTable[type - 10];
          // The starting health is remembered separately, because effectHealth is reduced by hits.
          this.effectTimer[n] = this.effectHealth[n];
          break;
	     }

	}

   private void spawnEnemy(int type, int x, int y, int subtype) {
	   this.spawnEnemyAt(type, x, y, subtype, 99);
	}

   private void queueEnemy(int type, int x, int y, int subtype, int value) {
	   this.spawnEnemyAt(type, x, y, subtype, value);
	}
}
