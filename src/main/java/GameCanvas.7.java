import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 主游戏画布
public final class GameCanvas extends Canvas implements Runnable {
    private final Font font = Font.getFont(64, 0, 8);
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private int level = 0;  // 当前关卡
    private Vector effectList = new Vector();
    private int score = 0;  // 当前分数
    private Enemy player;
    private boolean gameOver =false;
    private int frame = 0;  // 帧计数
    private int cursor = 0;
    private byte state = 0;  // 游戏状态
    private byte loadState = 0;  // 加载状态
    private int selectedIndex = 0;  // 选中索引
    private int speed = 6;  // 当前速度
    private Image[] frameImages = new Image[4];
    private Image[] playerImages = new Image[3];
    private Image[] hitImages = new Image[5];
    private static Image[] bannerImages = new Image[1];
    private Image[] iconImages = new Image[4];
    private int animFrame = 0;  // 动画帧
    private boolean[] buttonPressed = new boolean[]{ false, false, false};  // 按钮状态
    private boolean[] bannerShown = new boolean[]{ false, false, false };  // 横幅显示状态
    private int[] buttonX = new int[]{ buttonBaseX, buttonBaseX << 1, buttonBaseX + screenWidth / 2 };
    private int[] buttonY = new int[]{ screenHeight, screenHeight, screenHeight, screenHeight };
    private int bannerPhase;
    private int lives = 5;  // 当前生命数
    private Image[] bannerImages2 = new Image[3];
    private int playerX;  // 玩家 X
    private int playerY;  // 玩家 Y
    private int combo = 5;  // 连击数
    private boolean active = true;  // 玩家活动状态
    private int bonusCount = 0;
    private int invulnTimer = 0;  // 无敌计时器
    private int blinkTimer = 0;  // 闪烁计时器
    private int energy;  // 能量
    private int ballRadius = 12;
    private int energy2 = 4;  // 二级能量
    private int bombs = 4;  // 炸弹数
    private boolean firing;  // 发射状态
    private int hitX;  // 击中 X
    private int hitY;  // 击中 Y   
	private int fadeAlpha = 0;
	private int combo2=1;
    private boolean[] bulletActive = new boolean[100];// 子弹活动状态数组
    private int enemyCount;         // 敌人基准数量
    private int animTick;           // 动画帧计数器
    private int baseSpeed = 1;      // 基础速度
    private static Image[][] enemyImages = new Image[60][6]; // 敌人图片数组，第一维是类型，第二维是帧
    private boolean[] effectActive = new boolean[20];  // 特效活动状态
    private int[] effectType2 = new int[20];  // 特效类型
    private int[] effectX2 = new int[20];  // 特效 X
    private int[] effectY2 = new int[20];  // 特效 Y
    private int[] effectValue = new int[20];// 特效值（如分数）
    private int[] effectTimer = new int[20];  // 特效计时器
    private int[] cooldown = new int[20];  // 冷却时间
    private boolean[] effectDone = new boolean[20];// 特效完成状态
    private boolean[] effectDone2 = new boolean[20];// 特效完成状态2
   
    private boolean[] bulletActive2 = new boolean[100]; // 子弹活动状态
    private boolean[] coinActive = new boolean[10];  // 金币活动状态

    private int[] bannerOrder = new int[10]; //Banner 显示顺序
    private int frameIndex = 0; // 加载步骤计数
    private boolean needRedraw = false;
    private boolean bossMode = false;   // 标记当前是否为 Boss 关模式
    private boolean gameOver2 = false;   // 关卡结束状态
    private byte nextState = 0; // 当前 Boss 段索引
    private Enemy[] enemies; // Boss 敌人对象数组（分段移动逻辑）
    private int deathTimer;
    private Image[] titleImages; // 标题画面资源（logo、背景等）
    private String[] helpLines; // 帮助界面文字行数组
    private String[] currentMessage; // 当前显示的对话信息
    private int blinkCounter;
    private int baseY; // 基准坐标（UI布局用）
    private int lineHeight; // 对话行高（UI布局用）
    private int bottomY; // UI底部坐标控制
    private boolean awaitingInput; // 是否等待用户按键继续
    byte lastDirection;  // 坐标动画状态：-1=初始，1=移向终点，2=移回起点，127=静止
    private short[][] jumpTable; // 坐标动画表：[0,1] 起点，[2,3] 终点，[4..7] 步长，[8,9] 当前位置
    private Image[] dialogImages;
    private Image[] bossImages; // boss 来袭提示图
    private int bossFlash; // boss 来袭动画闪烁显示
    private Image[] loadingImages; // loading 画面
    private int comboTimer; // 击中动画播放计时器
    private int bannerBlink; 
    private int animTick2;  // 动画滚动计数器 1
    private int animStep;  // 动画步进控制  
    private int flashTimer; // 每 4 帧推进一次动画计数
    private Image dtImage;
    private int aimMode;
    private long bannerStart; // banner 开始时间
    private long currentTime;  // 当前时间
    private int bossCount; // boss 模式下的爆炸动画帧
    private int[] bossPosX; //boss 模式下，爆炸坐标 X Y
    private int[] bossPosY;
    private boolean[] bossAlive; // boss 模式下是否在该位置播放爆炸动画
    private int bannerOffset; //banner 横移距离
    private int[] bannerState; //banner 出现状态，1为出现中，2为已消失
    private Image[] bannerSprites; // 横幅图片


    // 游戏画面绘制
  private void renderGame(Graphics g) {
      drawBackground(g);

        // Banners are walked from bannerOrder[9] down to [0], and only those in state 1 advance.
        // All showing banners add to the one shared bannerOffset.
        for(int i = 9;i>=0;i--)
	{
            if(bannerState[bannerOrder[i]]==1)
            {
                // Per-frame step by banner index: index 0 adds 1, index 1 adds 6, any other index
                // adds twice its index (index 3 adds 6). Index 1 passes the 200 limit in 34
                // frames, index 0 in 201.
                if(bannerOrder[i]==0) bannerOffset+=bannerOrder[i]+1;
                else 
                if(bannerOrder[i]==1) bannerOffset+=bannerOrder[i]*6;
                else 
                bannerOffset+=bannerOrder[i]*2;
                // Under the limit the banner blinks, drawn on 4 of every 8 frames. Past it, the
                // offset resets and the banner is marked 2, so it stays hidden until its state is
                // set back to 1.
                if(bannerOffset<201)
                {
                    if((frame%8)<4) g.drawImage(bannerSprites[bannerOrder[i]],  GameCanvas.screenWidth>>1,   (GameCanvas.screenHeight-25)>>1, Graphics.VCENTER | Graphics.HCENTER); 
                } 
                else
                {
                   bannerOffset=0;
                   bannerState[bannerOrder[i]]=2;
                }
            }
        }

      // Coordinate animation runs only on level 3. A negative lastDirection (resetGame sets -1)
      // means first use: every entry snaps to its start point [0],[1] and the state goes to 127,
      // which no case handles, so entries stay still.
      if(level==3)
       if(lastDirection<0) 
       {lastDirection=127;
         for(int i = 0;i<jumpTable.length;i++) 
         {
         jumpTable[i][8]=jumpTable[i][0];
         jumpTable[i][9]=jumpTable[i][1]; 
         }
       }
       else
          switch(lastDirection)  
           { 
            // Moving toward the end point: each axis adds its step [4]/[5] unless the remaining
            // distance is smaller than the step's size, in which case it snaps to the end so it
            // never overshoots. For example, at 10 with target 14 and step 6 it snaps to 14. Step
            // signs must point toward the end point or the entry never arrives.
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
                 // The state becomes 0 only when every entry sits exactly on its end point;
                 // otherwise it stays 1 for another frame. State 0 matches no case, so entries
                 // rest at the end until something sets 2.
                 lastDirection=0;
                 for(int i = 0;i<jumpTable.length;i++) 
                 {
                   if(!((jumpTable[i][8]==jumpTable[i][2])&&(jumpTable[i][9]==jumpTable[i][3])))
                   {  lastDirection=1;break;  }
                 }
                 
                break;
            
           // Moving back uses steps [6]/[7] with the same snap rule, and the state returns to 127
           // once all entries are back at their start points.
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
                 lastDirection=127;
                 for(int i = 0;i<jumpTable.length;i++) 
                  { 
                    if(!((jumpTable[i][8]==jumpTable[i][0])&&(jumpTable[i][9]==jumpTable[i][1])))
                    {  lastDirection=2;
                       break;
                    }
                  }
            default:break;
           }                 

     // The screen flashes on animFrame 2, 4, 6 and 8. fadeAlpha 0 to 2 picks the tint, and any
     // other value keeps the current colour.
     if( animFrame > 0 &&  animFrame < 10&& animFrame % 2 == 0) { // 闪烁效果：动画帧在1到9之间且为偶数时触发屏幕闪烁
            switch(fadeAlpha) { // 选择背景颜色
                case 0: g.setColor(205,243,250); break; // 淡淡的蓝色
                case 1: g.setColor(207,255,172); break; // 淡淡的绿色
                case 2: g.setColor(252,241,143); break; // 淡淡的黄色
            }
            g.fillRect(0,0,screenWidth,screenHeight); // 覆盖整个屏幕
            g.setColor(0xffffff); // 恢复白色
        }

       // Slots with type 10 to 29: active ones draw their sprite (only types 10 to 13 have one)
       // and clear both done flags. Inactive ones play an 18-frame explosion and show their value
       // rising 3 px per frame for the first 8 frames.
       for(int i_CUBE = 19;i_CUBE>=0;i_CUBE--)
        {
            if(effectType2[i_CUBE]>=10 && effectType2[i_CUBE]<=29)
            {
                if(effectActive[i_CUBE])
                {
                    switch(effectType2[i_CUBE]) {

                        case 10:case 11:case 12:case 13:
                            g.drawImage(enemyImages[effectType2[i_CUBE]][0], effectX2[i_CUBE], effectY2[i_CUBE], 3); 
                            break;


                    }
                    effectDone2[i_CUBE]=false;effectDone[i_CUBE]=false;
                }
                else 
                {
                    if(cooldown[i_CUBE]<18)
                        {drawEnemyIcon( g, cooldown[i_CUBE], effectX2[i_CUBE], effectY2[i_CUBE]);

                        if(cooldown[i_CUBE]<8)
                          drawGlyphs(g, 1,effectValue[i_CUBE]+"", effectX2[i_CUBE], effectY2[i_CUBE]-cooldown[i_CUBE]*3);	
                        cooldown[i_CUBE]++;
                        }
                }
            } 
        }

               if(bossMode==true) 
                 {
                  // A segment dies only when hp drops below zero; hp 0 still counts as alive. The
                  // alive flag makes the score award and bullet clearing happen once.
                  if(player.hp<0)
                  {
                     if(player.alive==true)
                     {
                        player.alive=false;
                        this.addScore(player.scoreValue); 
                        for(int i_d = 0;i_d<100;i_d++)
                        bulletActive2[i_d]=false;
                        
                     }
                  } 
                  if(player.alive==true) {
                  
                    Enemy.drawAlive(player,g);
                    for(int i_3 = 0;i_3<100;i_3++)  
                    {
                      if(bossAlive[i_3]==true)
                      {
                       // bossCount is one counter shared by all explosion positions. Each active
                       // position advances it, and when it reaches 18 the position being visited
                       // is cleared and the counter restarts.
                       if(bossCount<18)  
                    {
                     bossCount++;
                     drawEnemyIcon(g, bossCount, bossPosX[i_3], bossPosY[i_3]);
                    }  
                    else  
                    { bossCount=0;
                      bossAlive[i_3]=false;                 
                    }
                      }
                    }
                    
                  } 
                  else
                  {   
                   // When a segment's defeat animation finishes, the next segment takes over at
                   // the previous one's position. Kind 4 starts the coordinate animation moving
                   // back. After the last segment, cursor=100 starts the level exit countdown.
                   if(Enemy.drawDefeated(player,g)) // 当前段结束后切换到下一段
                   {
                    if(nextState<enemies.length-1)
                    {
                       player=enemies[++nextState];
                       player.alive=true;
                       player.x=enemies[nextState-1].x;
                       player.y=enemies[nextState-1].y;
                       switch(player.kind) {

                            case 4:   
                                lastDirection=2;
                            break;
                           default:break;
                       }
                    }
                    else 
                    {
                        bossMode=false;gameOver2=true;
                        
                        this.cursor=100;
                    }
                   }
                }
            }
        drawEffects(g);

        updateAndDrawBullets(g);
       // flashTimer wraps every 4 frames, so animTick2 and animStep advance once per 4 frames.
       flashTimer++;

          if(flashTimer>3) { flashTimer=0;     
         animTick2++;
         animStep++;
         }
        // This label lets the banner timeout skip the hit animation for that frame.
        playerBlock:
        if(active) { 
              g.setClip(0, 0, screenWidth, screenHeight);
              // While blinkTimer is positive the player is drawn only when it is a multiple of 3,
              // which makes it blink. The player is hidden while bannerShown[0] is set.
              if (blinkTimer > 0 && blinkTimer % 3 == 0&&bannerShown[0]==false) {
                  g.drawImage(playerImages[aimMode], playerX, playerY, 3);
              } else if (blinkTimer <= 0&&bannerShown[0]==false) {
                  g.drawImage(playerImages[aimMode], playerX, playerY, 3);
              }


              if(bannerShown[0]) {
                  g.drawImage(bannerImages2[aimMode], buttonX[0], buttonY[0], 3);
                  // The banner lasts 17 s from bannerStart. The hint image shows steadily for the
                  // first 15 s, then blinks for at most 16 drawn frames. currentTime is read after
                  // these checks, so each frame decides on the previous frame's time.
                  if( currentTime - bannerStart > 17000 )  {bannerShown[0]=false; bannerPhase=0; bannerBlink=0; break playerBlock; }
                  else  {
             
                      if( (frame % 8) < 4 ) 
                       {  if( bannerBlink<16 && (currentTime - bannerStart>15000) )  {
                           bannerBlink++;
                           g.drawImage(dtImage, screenWidth>>1, screenHeight-20-dtImage.getHeight()/2, 3); }
                       }
                      if( currentTime - bannerStart<=15000)   
                       { 
                           g.drawImage(dtImage, screenWidth>>1, screenHeight-20-dtImage.getHeight()/2, 3); 
                       }

                  }

                  currentTime=System.currentTimeMillis();
                  }

              if(firing==true) {
                      if(comboTimer<15) { // 击中动画效果（前15帧）
                        // comboTimer 0 to 14 divided by 3 gives indices 0 to 4, matching the five
                        // hit images.
                        g.drawImage(hitImages[comboTimer/3], hitX, hitY, 3); // 每3帧切换一张动画帧
                            comboTimer++;
                          } else {
                            firing=false; // 动画结束
                              comboTimer=0; // 重置动画计时器
                          }
               }
          } else {
              // The death animation runs 40 frames. The first 6 rise 2 px and drift right 1 px
              // with a spawn flash. Later frames fall bonusCount-1 px each, accelerating from 5 px
              // to 38 px.
              if(bonusCount<40) { // 玩家死亡动画（前40帧）
                  g.drawImage(playerImages[1], playerX, playerY, 3); // 绘制死亡图像
                  if(bonusCount<6) { // 初始死亡效果
                      drawSpawnFlash(g,bonusCount,playerX, playerY);
                      playerY -= 2; // 上移少许
                      playerX++; // 向右移动一点点
                  } else {
                      playerY+=bonusCount-1 ; // 后续下落
                  }
                  bonusCount++;
              } else {
                  // Respawn needs energy above zero. Otherwise bonusCount stays at 40 and the
                  // player stays inactive.
                  if(energy>0) { // 死亡后重生，初始化玩家属性
                      System.out.println("初始化玩家");
                      active=true; // 设置玩家为活动状态
                      needRedraw = false;
                      energy=ballRadius; // 恢复能量
                      animTick=0; // 重置动画计时器
                      // 重置状态后在屏幕中央重新开始
                      bonusCount=0;
                      energy2 = 4;
                      bombs = 4;
                      blinkTimer = 60;   // 初始无敌闪烁持续60帧
                      // This sets invulnTimer to 20 and enemyCount to 10 in one expression.
                      enemyCount = (invulnTimer=20)>>1;
                      playerX = screenWidth / 2;
                      playerY = screenHeight - 50; // 玩家位置
					  score = 0;  // 当前分数
					  fadeAlpha = 0;
					  combo2=1;
                  }
              }
          }

         drawEffects2(g);
         drawSparks(g);
        
       g.drawImage(iconImages[0], 0, screenHeight-iconImages[0].getHeight(), 0);
       // The bar clip widths scale the fill: energy 12 (ballRadius) gives 84 px, and energy2 4
       // gives 84 px.
       g.setClip(103, screenHeight + 38-iconImages[0].getHeight(), energy * 7, 4);
       g.drawImage(iconImages[2], 103, screenHeight + 38-iconImages[0].getHeight(), 0);
       g.setClip(90, screenHeight + 48-iconImages[0].getHeight(), energy2 * 21, 4);
       g.drawImage(iconImages[1], 91, screenHeight + 48-iconImages[0].getHeight(), 0);
       g.setClip(-10, screenHeight-iconImages[0].getHeight()-10, 76, 76);
       g.drawImage(iconImages[3], -10, screenHeight-iconImages[0].getHeight()-10, 0);
       drawGlyphs(g, 0, score+"", 150, 280);
       g.setClip(0, 0, screenWidth, screenHeight);
       drawGlyphs(g, 1,bombs+"", 20, 285);
        if(bossMode && player.alive)
        {
            bossImages[0] = loadImage(bossImages[0],"/bosst0.png"); 
            bossImages[1] = loadImage(bossImages[1],"/bosst1.png"); 
            
            // The boss warning shows for the first 40 frames of a boss, blinking on 4 of every 8
            // frames. bossFlash resets once the boss is gone.
            if(bossFlash < 40) {
                   bossFlash++;
               if((frame % 8 ) < 4 ) {
                   g.drawImage(bossImages[0],0,screenHeight>> 1,36);
                   g.drawImage(bossImages[1],screenWidth>>1,(screenHeight>>1) - bossImages[0].getHeight()/2 ,3);
               }
            }
        }
        else {
            bossFlash=0;
            bossImages[1]=bossImages[0]=null;

        }
      if(state==14) { 
      // deathTimer must be at least 1 in state 14, since the image index is deathTimer-1.
      g.drawImage(dialogImages[deathTimer-1],  GameCanvas.screenWidth>>1, GameCanvas.screenHeight>>1, Graphics.VCENTER | Graphics.HCENTER); //用来返回主界面的tipsimg
     
     drawBottomBar(g, "确定", "");}
      drawGameOver(g);
      
      // Level exit: cursor counts down from 100. Below 70, the player rises (70-cursor)/10 px per
      // frame, so 0 px at 69 and 1 px from 60. Exit happens at cursor 0 or once the player is
      // above the top edge.
      if(gameOver2)
      {
         if(cursor>0) cursor--;  
         if(cursor<70) if(playerY+10>0) playerY-=(70-cursor)/10;
         if(cursor<=0 || playerY+10< 0) {

         if (level<4) {//如果不是最后一关
                 changeState((byte) 5);
               }else{//如果是最后一关
				 insertScore();
			  	 loadStory(false, 5);
              
                 loadStep(1, false, 999);//加载前置资源
                 loadStep(2, false, 999);//加载后置资源
                 gameOver=false;
                 awaitingInput = true;
                 stopMusic(1);
                 playMusic(0);
                 loadStory( true,level+1 );
                 currentMessage = wrapText(helpLines[blinkCounter],100);
                 bottomY = baseY + lineHeight;
                 changeState((byte) 13);
               }
         }
      }

      if(state==8) {
          drawMenu(g);
      }//菜单界面
  }

 private void renderLoading(Graphics g) {
     
     
          // Loading images are loaded once, using a null first slot as the test. The array needs
          // at least 5 entries, since slots 0 to 3 spin and slot 4 is fixed.
          if(loadingImages[0]==null) {
              for(int i = 0; i < loadingImages.length; i++)
                  loadingImages[i] = loadImage(loadingImages[i], "/loading" + i + ".png");//加载loading画面
          }
          
        frameIndex++;

       g.setColor( 0 );
       g.fillRect(0, 0, screenWidth, screenHeight);
     
       g.setClip(0, screenHeight/4, screenWidth, screenHeight/2 );
       g.drawImage(titleImages[0],GameCanvas.screenWidth>>1, GameCanvas.screenHeight>>1, Graphics.VCENTER | Graphics.HCENTER);
        g.setClip(0, 0, screenWidth, screenHeight );
        
        g.drawImage(loadingImages[(frame % 8) / 2], screenWidth>>1, ((screenHeight>>1)-30), Graphics.TOP | Graphics.HCENTER );  

        g.drawImage(loadingImages[4], screenWidth/2, (screenHeight/2)+50, 3 );   
      
          // State 0 calls every step with false and 999. Steps 1 and 2 are then polled each frame
          // with true and frameIndex until they return true. frameIndex is incremented before this
          // switch and set to -1 on each transition, so the next call sees 0.
          switch(loadState) {  
              case 0:  
                  loadStep(0, false, 999);
                  loadStep(1, false, 999);//加载前置资源
                  loadStep(2, false, 999);//加载后置资源
                  frameIndex=-1;
                  loadState++;
                  break;
              case 1:
                 if(loadStep(1, true, frameIndex)) {
                     frameIndex=-1;
                     loadState++;
                 }
                 break;
              case 2:
                  if(loadStep(2, true, frameIndex)) {
                    // The game is reset before the state switch so play starts clean.
                    resetGame();
                    frameIndex=-1;
                    changeState((byte) 3);
                    stopMusic(0);
                    playMusic(1);
                  }
          }
          
      }
 private void resetGame() {
     //重置各种开始时候状态
                resetKeys();//重置按键
                active = true; // 设置玩家为活动状态
                bonusCount = 0;
                blinkTimer = 60; // 无敌闪烁持续60帧
                invulnTimer = 20; // 无敌计时20帧（启动）
                enemyCount = 20;
                playerX = screenWidth >> 1;
                playerY = screenHeight-50; // 玩家位置
                needRedraw = false;
                bossMode = false;
                frame = 0;
                animTick=0;
                baseSpeed = 2;
				lastDirection =-1;
				gameOver2 =false;
                for(int i = 0; i < buttonPressed.length; i++)
                    buttonPressed[i] = false;
                for(int i = 0; i < 100; i++)
                    bulletActive[i] = false; // 初始设置所有子弹都未激活
                for(int i = 0; i< effectActive.length; i++) {
                    effectActive[i] = false;
                    // 99 is above the 18-frame explosion limit, so idle slots draw nothing until
                    // their timers are reset.
                    cooldown[i]=99; // 初始化effect动画的倒计时等于99 方便触发判断
                    effectTimer[i] = 99; // 初始化effect的2个动画的计时器
                }
                for(int i = 0; i < 100; i++)
                    bulletActive2[i] = false;
               
                for(int i = 0; i < 10; i++)
                    coinActive[i] = false;
                    
     
 }

 /**
  * An empty label shows only the bar right of x=168, and an empty second label shows only the left
  * 72 px. The clip is always restored to the full screen.
  */
 private void drawBottomBar(Graphics g, String label, String label2) {
  if(label.equals("")) {
      g.setClip(168, screenHeight-frameImages[2].getHeight(), screenWidth, screenHeight-frameImages[2].getHeight());
      g.drawImage(frameImages[2], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
  }else if(label2.equals("")) {
      g.setClip(0, screenHeight-frameImages[2].getHeight(), 72, screenHeight-frameImages[2].getHeight());
      g.drawImage(frameImages[2], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT );
  }else {
      g.setClip(0, screenHeight-frameImages[2].getHeight(), screenWidth, screenHeight-frameImages[2].getHeight());
      g.drawImage(frameImages[2], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT );
  }
  g.setClip(0, 0, screenWidth, screenHeight);
}

}
