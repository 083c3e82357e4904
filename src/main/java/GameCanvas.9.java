import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Main canvas class for the game
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * In MIDP these values are FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
     */
    private final Font font = Font.getFont(64, 0, 8);

    private static short screenWidth = 240;
    private static short screenHeight = 320;

    private Main midlet;
    private Random random = new Random();

    // Game state
    private Enemy player;
    private int frame = 0;
    private byte scoreDigits = 0;
    private int selectedIndex = 0;
    private int speed = 6;
    
    // Graphics resources
    private static Image[] bannerImages = new Image[1];
    private Image[] iconImages = new Image[4];

    private int playerX;
    private int playerY;
    
    private int fadeAlpha = 0;
    private int baseSpeed = 1;
    
    // Enemy sprite arrays
    private boolean[] effectActive = new boolean[20];
    private int[] effectType2 = new int[20];
    private int[] effectX2 = new int[20];
    private int[] effectY2 = new int[20];
    private int[] effectSubtype = new int[20];
    private int[] enemyFrame = new int[20];
    private int[] enemyHitTimer = new int[20];
    private int[] effectValue = new int[20];
    private int[] effectTimer = new int[20];
    private int[] cooldown = new int[20];
    private int[] age = new int[20];
    private boolean[] effectDone2 = new boolean[20];

    private int[] pairBuffer = new int[2];

    private boolean[] coinActive = new boolean[10];
    private int[] bannerOrder = new int[10];
    private int[] coinY = new int[10];
    private int[] coinValue = new int[10];
    private int[] coinFrame = new int[10];
    private int[] coinSpeed = new int[10];
    private int[] coinTimer = new int[10];
    
    private byte[][] directionTable;

    /**
     * Wave ids without a case, and the empty cases, spawn nothing.
     */
    private void spawnWave(int wave) {
        switch (wave) {
            case 0:
                break;
            case 10:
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
                spawnEnemy(13, -10, 0, 1);
                spawnEnemy(13, -90, 0, 1);
                spawnEnemy(13, screenWidth+10, 0, -1);
                spawnEnemy(13, screenWidth+90, 0, -1);
                break;
            case 14:
                queueEnemy(13, screenWidth/3, -22, 14, 3);
                break;
            case 15:
                // 1+(frame%2) gives 1 or 2 while frame is non-negative.
                queueEnemy(13, screenWidth/2, -22, 15, 1+(frame%2));
                break;
            case 16:
                queueEnemy(13, screenWidth/3*2, -22, 16, fadeAlpha);
                break;
            case 17:
                spawnEnemy(11, screenWidth/3, -22, 1);
                spawnEnemy(12, screenWidth/2, -80, 3);
                spawnEnemy(11, screenWidth/3*2, -66, 2);
                spawnEnemy(12, screenWidth/3, -22, 2);
                break;  
            case 18: {
                // The remainder is taken before Math.abs, so the value is -2..2 and abs never
                // meets Integer.MIN_VALUE.
                byte spawnCount = (byte)(3 + Math.abs(random.nextInt() % 3)); // 3-5 enemies
                for (int i=1; i<=spawnCount; i++) {
                    // Enemies are spaced evenly: with width 240 and 5 enemies, x is 40, 80, ...,
                    // 200. nextInt()%70+22 lies in -47..91, so y starts between -91 and 0. The
                    // 1..4 subtype becomes extra downward speed in updateSprites.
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
                // x steps by screenWidth/8, so at most 7 enemies reach 7/8 of the width (210 at
                // 240). A negative nextInt picks type 12, about half the time.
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
                queueEnemy(46, screenWidth/3, 0, 0, fadeAlpha);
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
                // These fixed x positions do not scale with screenWidth.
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
                queueEnemy(50, screenWidth/3, -18, 58, 3);
                break;
            case 59:
                queueEnemy(50, screenWidth/2, -18, 59, fadeAlpha);
                break;
            case 60:
                queueEnemy(50, screenWidth/3*2, -18, 60, 1+(frame%2));
                break;
            default:
        }
    }

    // Moves the active enemies; those that leave the play area are deactivated
    private void updateSprites() {
        for (int a = 0; a < 20; a++) {
          // Slots outside a box reaching 100 px past the left and right edges, 100 px above and 50
          // px below the screen are cleared before moving, active or not. Spawn positions in
          // spawnWave stay inside it (for example screenWidth+90 or y -91), or the enemy would
          // vanish on its first update.
          if(!(effectX2[a] >=-100 && effectX2[a] <=screenWidth+100
          && effectY2[a] >=-100 && effectY2[a] <=screenHeight+50)) {
              effectActive[a] = false;
          }
          else {
            if(effectActive[a]!=false) {
              switch (effectType2[a]) {
                
                case 10:
                  enemyHitTimer[a] = baseSpeed+1;
                  switch(effectSubtype[a]) {
                    case 0:
                      // Subtype 1 lasts one update and fireShots fires only at 1, giving one
                      // volley once y reaches screenHeight/10 (32 at 320).
                      if(effectY2[a]>=screenHeight/10)
                        effectSubtype[a]++;
                      break;
                    case 1:
                      effectSubtype[a]++;
                      break;
                  }
                  break;
                    
                case 11:
                case 12:
                  // Subtypes 0..99 given at spawn are used once as extra downward speed, then
                  // replaced by 100 so the speed is not set again.
                  if(effectSubtype[a]<100 && effectSubtype[a]>=0) {
                    enemyHitTimer[a] = baseSpeed + effectSubtype[a];
                    effectSubtype[a]=100;
                  }
                  switch(effectSubtype[a]) {
                    // 100 descends until y reaches screenHeight/12 (26 at 320). 101 lasts exactly
                    // one update, and fireShots fires only at 101, so each enemy shoots one
                    // volley.
                    case 100:
                      if(effectType2[a]==11)
                        if(effectY2[a]>=screenHeight/12)
                          effectSubtype[a]++;
                      if(effectType2[a]==12)
                        if(effectY2[a]>=screenHeight/12)
                          effectSubtype[a]++;
                      break;
                    case 101:
                      effectSubtype[a]++;
                      break;
                  }
                  break;

                case 13:
                  switch(effectSubtype[a]) {
                    case -1:
                    case 1:
                      enemyHitTimer[a] = baseSpeed + 1;
                      // Shifting the entry direction -1 or 1 left by one gives an x speed of -2 or
                      // 2.
                      enemyFrame[a] = effectSubtype[a]<<1;
                      effectSubtype[a] = 0;
                      break;
                    // Queued subtypes 14 to 16 become 99, which fireShots ignores; only side
                    // entrants (subtype 0) shoot at age 30.
                    case 14:
                    case 15:
                    case 16:
                      enemyHitTimer[a] = baseSpeed + 2;
                      effectSubtype[a] = 99;
                      break;
                  }
                  break;
                  
                case 39:
                  // follows the player at its attachment offset
                  if(player.state == 1 && (player.state != 1 || player.active)) {
                    effectX2[a]=player.x+player.offsets[effectSubtype[a]][0];
                    effectY2[a]=player.y+player.offsets[effectSubtype[a]][1];
                  } else
                    effectActive[a] = false;
                  break;
              
                case 40:
                  enemyHitTimer[a] = 3;
                  switch(effectSubtype[a]) {
                    case 0:
                      // screenHeight>>10 is 0 for any height below 1024, so this advances once y
                      // reaches 0.
                      if(effectY2[a]>=screenHeight>>10)
                        effectSubtype[a]++;
                      break;
                    case 1:
                      effectSubtype[a]++;
                      break;
                  }
                  break;
                  
                case 41:
                case 42:
                  switch(effectSubtype[a]) {
                    case 0:
                      enemyFrame[a] = 3;
                      enemyHitTimer[a] = 5;
                      // Entering from the left (subtype 0) moves right at 3 until x reaches
                      // screenWidth/6 (40 at 240); subtype 1 mirrors this from the right down to
                      // screenWidth/6*5 (200).
                      if(effectX2[a]>=screenWidth/6)
                        effectSubtype[a] = 2;
                      break;
                    case 1:
                      enemyFrame[a] = -3;
                      enemyHitTimer[a] = 5;
                      if(effectX2[a]<=screenWidth/6*5)
                        effectSubtype[a] = 2;
                      break;
                    case 2:
                      effectSubtype[a]++;
                      break;
                    case 3:
                      // Speed drops by one each time y lands on a multiple of 4, so the enemy
                      // slows, reverses and leaves through the top margin.
                      if(effectY2[a]%4==0)
                        --enemyHitTimer[a];
                      break;
                    default:
                  }
                  break;
                  
                case 46:
                  enemyHitTimer[a] = (baseSpeed<<1)+1;
                  break;
                
                case 50:
                  if(effectSubtype[a]>=0 && effectSubtype[a]<10) {
                    enemyFrame[a] = 0;
                    enemyHitTimer[a] = baseSpeed + effectSubtype[a];
                    effectSubtype[a] = 10;
                  }
                  // 58 lies outside 0..9, so queued enemies take this branch instead. 59 then
                  // matches no case and the enemy keeps its speed.
                  if(effectSubtype[a]==58) {
                    enemyFrame[a] = 0;
                    enemyHitTimer[a] = baseSpeed + 1;
                    effectSubtype[a]++;
                  }
                  switch(effectSubtype[a]) {
                    case 10:
                      if(effectY2[a]>=screenHeight/10)
                        effectSubtype[a] = 11;
                      break;
                    case 11:
                      effectSubtype[a] = 12;
                      break;
                  }
                  break;
                  
                case 51:
                  switch(effectSubtype[a]) {
                    case 0:
                      enemyHitTimer[a] = 4;
                      // Stops at screenHeight/3 (106 at 320). The default branch then counts the
                      // subtype up one per update, fireShots shoots at 5, and from 10 on it climbs
                      // at speed 4 until it leaves.
                      if(effectY2[a]>=screenHeight/3) {
                        enemyHitTimer[a] = 0;
                        effectSubtype[a]++;
                      }
                      break;
                    case 10:
                      enemyHitTimer[a] = -4;
                      break;
                    default:
                      effectSubtype[a]++;
                      break;
                  }
                  break;
                
                case 52:
                  switch(effectSubtype[a]) {
                    case 1:
                      enemyHitTimer[a] = baseSpeed+1;
                      effectSubtype[a]++;
                      break;
                    case 2:
                      // The window is less than one step wide on each side of screenHeight/3, so
                      // with a speed of 1 or more at least one update lands in it.
                      if(Math.abs(effectY2[a]-screenHeight/3)<enemyHitTimer[a])
                        effectSubtype[a]++;
                      break;
                    case 3:
                      enemyHitTimer[a] = baseSpeed<<2;
                      // effectDone2 is not cleared in this class, so fireShots fires shape 1 on
                      // every later update of this slot.
                      effectDone2[a] = true;
                      effectSubtype[a]++;
                      break;
                  }
                  break;  
              }
              // Movement comes after the state switch, so a speed set this update applies at once.
              // enemyFrame is added to x and enemyHitTimer to y.
              effectX2[a] += enemyFrame[a];
              effectY2[a] += enemyHitTimer[a];
            }
          }
        }
    }

    // Fires one of the enemy bullet patterns from (xin, yin)
    private void spawnShot(int shape, final int xin, final int yin, final int owner) {
        switch (shape) {
            case 0:
              spawnEffect(2, xin, yin, -40, 20, owner);
              spawnEffect(2, xin, yin, -10, 25, owner);
              spawnEffect(2, xin, yin, 10, 25, owner);
              spawnEffect(2, xin, yin, 40, 25, owner);
                break;
            case 1:
              spawnEffect(1, xin, yin, -8, 15, owner);
              spawnEffect(1, xin, yin, 0, 25, owner);
              spawnEffect(1, xin, yin, 8, 15, owner);
                break;
            case 2:
              // two shots aimed at the player
              pairBuffer = computeVelocity(xin, yin, playerX, playerY, 4);
              spawnEffect(0, xin, yin, pairBuffer[0] * 3, pairBuffer[1] * 3, owner);
              pairBuffer = computeVelocity(xin, yin, playerX+10, playerY, 4);
              spawnEffect(0, xin, yin, pairBuffer[0] * 3, pairBuffer[1] * 3, owner);
                break;
          }
    }

    private void fireShots() {
        for (int a = 0; a < 20; a++) {
            if(effectActive[a] != false) {
                switch(effectType2[a] ) {
                  case 10:
                    if(effectSubtype[a]==1)
                      if(random.nextInt() < 0)
                        spawnShot(1,effectX2[a],effectY2[a],a);
                      else
                        spawnShot(2,effectX2[a],effectY2[a],a);
                      break;
                  case 11:
                  case 12:
                    if(effectSubtype[a]==101)
                      if(random.nextInt() < 0)
                        spawnShot(1,effectX2[a],effectY2[a],a);
                      else
                        spawnShot(2,effectX2[a],effectY2[a],a);
                      break;
                  case 13:
                    // age counts up every update, so this fires only on the update where it equals
                    // exactly 30.
                    if(++age[a]==30)
                      if(effectSubtype[a]==0)
                        spawnShot(1,effectX2[a],effectY2[a],a);
                      break;
                  case 20:
                    ++age[a];
                    break;
                  case 39:
                    if(player.state == 1 && player.mode == 1) {
                      age[a]++;
                      // age wraps to 0..119, so the pattern repeats every 120 updates. It advances
                      // only while player.state and player.mode are both 1.
                      age[a]=age[a]%120;
                      switch(effectSubtype[a]) {
                        case 0:
                          if(age[a]==1)
                            spawnShot(0,effectX2[a],effectY2[a],a);
                          // Three staggered runs of four shots (ages 20-32, 28-40 and 36-48 in
                          // steps of 4), placed 40, 20 and 0 px to the right.
                          if(age[a]>=20 && age[a]<=32 && age[a]%4==0)
                            spawnEffect(2,effectX2[a]+40,effectY2[a],30,40,a);
                          if(age[a]>=28 && age[a]<=40 && age[a]%4==0)
                            spawnEffect(2,effectX2[a]+20,effectY2[a],30,40,a);
                          if(age[a]>=36 && age[a]<=48 && age[a]%4==0)
                            spawnEffect(2,effectX2[a],effectY2[a],30,40,a);
                          if(age[a]==52 || age[a]==84)
                            spawnShot(1,effectX2[a],effectY2[a],a);
                          break;
                        case 1:
                          if(age[a]==5)
                            spawnShot(1,effectX2[a],effectY2[a],a);
                          if(age[a]==60 || age[a]==90)
                            spawnShot(1,effectX2[a],effectY2[a],a);
                          break;
                        case 2:
                          if(age[a]==5)
                            spawnShot(1,effectX2[a],effectY2[a],a);
                          if(age[a]==68 || age[a]==98)
                            spawnShot(1,effectX2[a],effectY2[a],a);
                          break;
                        case 3:
                          if(age[a]==1)
                            spawnShot(0,effectX2[a],effectY2[a],a);
                          if(age[a]>=24 && age[a]<=36 && age[a]%4==0)
                            spawnEffect(2,effectX2[a]-40,effectY2[a],-30,40,a);
                          if(age[a]>=32 && age[a]<=44 && age[a]%4==0)
                            spawnEffect(2,effectX2[a]-20,effectY2[a],-30,40,a);
                          if(age[a]>=40 && age[a]<=52 && age[a]%4==0)
                            spawnEffect(2,effectX2[a],effectY2[a],-30,40,a);
                          if(age[a]==76 || age[a]==106)
                            spawnShot(1,effectX2[a],effectY2[a],a);
                          break;
                      }
                    }
                    break;
                  case 40:
                    if(effectSubtype[a]==1)
                      spawnShot(2,effectX2[a],effectY2[a],a);
                    break;
                  case 41:
                    if(effectSubtype[a]==2)
                      spawnShot(1,effectX2[a],effectY2[a],a);
                    break;
                  case 50:
                    if(effectSubtype[a]==11)
                      if(random.nextInt()<0)
                        spawnShot(2,effectX2[a],effectY2[a],a);
                      else
                        spawnShot(1,effectX2[a],effectY2[a],a);
                      break;
                  case 51:
                    if(effectSubtype[a]==5)
                      if(random.nextInt()<0)
                        spawnShot(1,effectX2[a],effectY2[a],a);
                      else
                        spawnShot(2,effectX2[a],effectY2[a],a);
                      break;
                  case 52:
                    if(effectDone2[a]==true)
                      spawnShot(1,effectX2[a],effectY2[a],a);
                      break;
              }
          }
        }
    }
  
  /**
   * Frees the slot, adds effectValue to the score and zeroes the slot's cooldown.
   */
  private void destroySprite(int a) {
    int ix2=effectTimer[a];
    int x=effectX2[a];
    int y=effectY2[a];
    int s=0;
    // drop a coin into the first free slot, moving in a random direction
    if(ix2<4)
      for(int m=9;m>=0;m--)
    if(!coinActive[m]) {
        coinActive[m]=true;
        bannerOrder[m]=ix2;
        coinTimer[m]=500;
      // coinY receives the x coordinate and coinValue the y.
      coinY[m]=x;
      coinValue[m]=y;
        // s is 0..7. Values 0..3 read a directionTable row and 4..7 negate row s-4, so four rows
        // give eight directions; the table needs at least 4 rows of 2 entries.
        if((s=(byte)Math.abs((random.nextInt()%8)))<4) {
          coinFrame[m]=directionTable[s][0];
          coinSpeed[m]=directionTable[s][1]; }
        else {
          coinFrame[m]=-directionTable[s-4][0];
          coinSpeed[m]=-directionTable[s-4][1]; }
        break;
    }
    addScore(effectValue[a]);
    effectActive[a] = false;
    cooldown[a]=0;
  }

}
