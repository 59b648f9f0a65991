/*
 * Runs a scrolling crossing game on a full-screen MIDP canvas: a dog moves up through seven car
 * lanes, four ant rows and four log rows over water toward three home slots at the top. A
 * background thread started by the constructor drives run(), which on each pass advances the phase
 * held in the shared GameSettings object. In play it moves cars, ants and logs, scrolls, counts
 * down time and checks collisions; other phases play a short animation and then reset or end.
 * keyPressed and pointerPressed move the dog and decide home arrival, and paint draws every layer
 * through toScreenY. Setting destroyed suspends the loop, and saveRequested makes it save and show
 * the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
  
  private int screenWidth = 240;
  private int screenHeight = 320;
  /**
   * Seconds allowed per round, indexed by round - 1; each entry is 600. Phase 4 copies the next
   * round's entry into timeLeft, and paint divides by it to size the red time bar.
   */
  final int[] stageTimeLimits = { 20 * 30, 20 * 30, 20 * 30 };
  final int[][] obstacleSpawnOffsets = { 
      { 10, -50 }, { 120, 50 }, { 80, 0 }, 
      { 10, 120 }, { 10, -50 }, { 10, -50 },
      { 50, 10 } };
  /**
   * Starting x of the two ants in each row; resetGame copies only rows 0 to 3, one per ant row,
   * into savedPositions.
   */
  final int[][] startPositions = { 
      { 5, 70 }, { 70, 130 }, { 45, 110 }, 
      { 40, 120 }, { 45, 110 }, { 40, 120 } };
  /**
   * World y of the seven car lanes, 30 px apart. Even lanes carry right-moving cars and odd lanes
   * left-moving ones, two cars per lane, with their x kept in savedGrid.
   */
  private int[] carLaneY = { 195, 225, 255, 285, 315, 345, 375 };
  /**
   * World y of the four log rows over the water. Rows 0 and 2 drift right and rows 1 and 3 drift
   * left, with x kept in savedPieces.
   */
  private int[] woodRowY = { 27, 49, 71, 93 };
  /**
   * World y of the four ant rows. Rows 0 and 3 crawl right and rows 1 and 2 crawl left, with x
   * kept in savedPositions.
   */
  private int[] antRowY = { 402, 121, 145, 169 };
  private Image carRightImage;
  private Image carLeftImage;
  private Image treeImage;
  private Image grassImage;
  private Image grassImage2;
  private Image grassImage3;
  private Image redCrossImage;
  private Image dogImage;
  Image boneImage;
  private Image woodImage;
  private Image[] waterImages = new Image[2];
  private Image[] blastImages = new Image[4];
  private Image[] dogPaniImages = new Image[2];
  private Image[] antImages = new Image[2];
  private Image[] rightAntImages = new Image[2];
  private Image boardImage;
    
  private CleverDog cleverDog;
  /**
   * Shared game state, read and written by the input handlers, the run loop and paint; its
   * destroyed flag gates the run loop.
   */
  GameSettings state;
  /**
   * Start of the current one-second period for the countdown; the run loop advances it in whole
   * seconds.
   */
  private long lastTickTime = System.currentTimeMillis();
  private Thread gameThread;
  /**
   * Set together with destroyed, so the idle branch of the run loop saves state and returns to the
   * main menu exactly once.
   */
  private boolean saveRequested = false;
  /**
   * Drives the "Pause" label in paint; resetGame sets it and drawOverlayScreen clears it.
   */
  private boolean paused = true;
  /**
   * Time of the last warmUp call while suspended, which limits that call to once every 2 seconds.
   */
  private long lastPeriodicTime = 0;
  /**
   * Animation counter that cycles from 0 to 3 in paint; animFrame % 2 picks between the two water
   * and ant frames.
   */
  private int animFrame = 0;
  private long lastFrameTime = System.currentTimeMillis();

  /**
   * Puts the dog back at the start (x 120 and y 405 on a 240 px screen), scrolls the view to the
   * bottom and rewinds the ant rows. Cars, logs, timeLeft and the home flags are left as they are,
   * so callers that start a new round restore those themselves.
   */
  final void resetGame() {

    state.scrollOffset = screenHeight;
    state.dogX = screenWidth / 2;
    state.dogY = 9 * 45;
    paused = true;
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 2; j++) {
        state.savedPositions[i][j] = startPositions[i][j];
      }
    }
  }

  /**
   * Only the first call while active has any effect: it flags a save and suspends the loop, which
   * then saves and opens the main menu. Later calls while suspended do nothing.
   */
  public final void pause() {
    if (!state.destroyed) {
      saveRequested = true;
      state.destroyed = true;
    }
  }

  private boolean allHomesFilled() {
    for (int i = 0; i < 3; i++) {
      if (!state.flags[i]) {
        return false;
      }
    }

    return true;
  }

  /**
   * Maps a touch to the key codes keyPressed handles. The 22 by 20 box at the bottom right acts as
   * -7 (pause). In the dog's row band (2 px above to 20 px below its screen y), a touch more than
   * 5 px left of dogX goes left and one beyond dogX goes right. Anything else goes down if below
   * the dog's screen y and up if above. A touch exactly at that y that matches neither side sends
   * nothing.
   */
  protected final void pointerPressed(int x, int y) {
    if ((x >= 220 && x < 242) && (y >= 300 && y < 320)) {
      keyPressed(-7);
    } else if ((x < state.dogX - 5)
        && y >= toScreenY(state.dogY) - 2 && y <= toScreenY(state.dogY) + 20) {
      keyPressed(KEY_NUM4);
    } else if ((x > state.dogX)
        && y >= toScreenY(state.dogY) - 2 && y <= toScreenY(state.dogY) + 20) {
      keyPressed(KEY_NUM6);
    } else if ((y > toScreenY(state.dogY))) {
      System.out.println("down");
      keyPressed(-2);
    } else if ((y < toScreenY(state.dogY))) {
      System.out.println("g1=" + y);
      keyPressed(-1);
    }
  }

  /**
   * Moves the dog only in phase 1 while active. The codes -1 to -4 act like KEY_NUM2, KEY_NUM8,
   * KEY_NUM4 and KEY_NUM6 (up, down, left, right). After any listed key, including KEY_NUM5, which
   * moves nothing, it repaints and runs the ant, water and home checks in that order; each check
   * can change the phase.
   */
  public final void keyPressed(int key) {
    if (state.phase == 1 && !state.destroyed) {
      switch (key) {
      case -4:
      case -3:
      case -2:
      case -1:
      case KEY_NUM2:
      case KEY_NUM4:
      case KEY_NUM5:
      case KEY_NUM6:
      case KEY_NUM8:
        if (state.phase != 1) {
          return;
        }
        // The dog's current screen y, used below to stop downward moves near the bottom of the
        // screen.
        int playerY = toScreenY(state.dogY);
        System.out.println("come in xx++" + playerY);
        switch (key) {
        case -4:
        case KEY_NUM6:
          // A step of 8 px to the right needs the dog's 11 px body to stay within screenWidth and
          // no tree at the new x. getCarCollision tests the dog's current spot, so the move is
          // blocked while a car overlaps it.
          if (state.dogX + 8 + 11 <= screenWidth
              && checkTreeCollision(state.dogX + 8, state.dogY) == -1) {
            if (getCarCollision() == -1) {
              state.dogX += 8;
            }
          }
          break;
        case -3:
        case KEY_NUM4:
          // The same rules as moving right, mirrored: the new x must stay at 0 or more.
          if (state.dogX - 8 >= 0) {
            if (checkTreeCollision(state.dogX - 8, state.dogY) == -1) {
              if (getCarCollision() == -1) {
                state.dogX -= 8;
              }
            }
          }
          break;
        case -2:
        case KEY_NUM8:
          // Down works only while the dog's screen y is under 285 and dogY is under 405. The step
          // is 30 px on the road and the ground below it (dogY 165 or more and not on a log), and
          // 23 px elsewhere.
          if (playerY < 285) {
            int step;
            if (findWoodUnderDog() == -1 && state.dogY >= 45 * 3 + 30) {
              step = 30;
            } else {
              step = 23;
            }

            if (state.dogY < 9 * 45) {
              // If the spot 23 px below has no tree and the dog would still be on screen two steps
              // further down, it moves one step. Otherwise it snaps to screen y screenHeight - 23
              // when the spot step px above the bottom has no tree. Example: with scrollOffset
              // 320, dogY 375 and step 30, toScreenY(435) is 319, which is within 320, so dogY
              // becomes 405.
              if (checkTreeCollision(state.dogX, state.dogY
                  + 23) == -1
                  && toScreenY(state.dogY + step + step) <= screenHeight) {
                state.dogY += step;
              } else if (checkTreeCollision(
                  state.dogX,
                  toWorldY(screenHeight - step)) == -1) {
                state.dogY = toWorldY(screenHeight - 23);
              }
            }
          }
          break;
        case -1:
        case KEY_NUM2: {
          int move;
          // Up moves 23 px on a log or at world y 165 and above, and 30 px otherwise, so each road
          // lane takes one press.
          if (findWoodUnderDog() != -1) {
            move = 23;
          } else if (state.dogY <= 45 * 3 + 30) {
            move = 23;
          } else {
            move = 30;
          }

          // If the step would take the dog above screen y 4, it stops at screen y 4 instead. In
          // both cases, a car overlapping the current spot blocks the move.
          if (toScreenY(state.dogY - move) >= 4) {
            if (getCarCollision() == -1) {
              state.dogY -= move;
            }
          } else if (getCarCollision() == -1) {
            state.dogY = toWorldY(4);
          }
          break;
        }
        default:
          break;
        }

        repaint();

        // Touching an ant costs a life through phase 3.
        if ((getAntCollision()) != -1) {
          setState(3);
          return;
        }

        // Stores the log under the dog for the run loop; in the water band without a log, the dog
        // falls in (phase 2).
        if ((state.woodUnderDog = findWoodUnderDog()) == -1) {
          if (isInMiddleZone()) {
            setState(2);
          }
        }

        // Result 1 is a free home: +1000 points. Filling the last home ends the round, adding 10
        // points per second left (e.g. 45 s gives 450), then goes to phase 4, or to phase 5 after
        // round 3. Otherwise phase 7 resets the dog for the next home. Result 2 is a red cross
        // slot and costs a life through phase 31.
        int arrival;
        if ((arrival = checkHomeArrival()) != -1) {
          if (arrival == 1) {
            state.score += 1000;
            if (state.highScore < state.score) {
              state.highScore = state.score;
            }

            if (allHomesFilled()) {
              state.round += 1;
              state.score += 10 * state.timeLeft;
              if (state.highScore < state.score) {
                state.highScore = state.score;
              }
              if (state.round > 3) {
                setState(5);
              } else {
                setState(4);
              }
            } else {
              setState(7);
            }
          } else {
            setState(31);
          }
        }
        break;
      default:
        break;
      }
    }

    // The -7 code pauses in every phase, even when the movement block was skipped.
    if (key == -7) {
      pause();
    }
  }

  public final void keyReleased(int key) {
  }

  /**
   * Every change of phase restarts frameCount, the frame counter that the run loop uses to time
   * the animation and the overlay shown in each phase.
   */
  private void setState(int newPhase) {
    state.frameCount = 0;
    state.phase = (byte) newPhase;
    // Phases 2, 3 and 31 share sound 3; phases 1 and 7 play nothing here.
    switch (state.phase) {
    case 2:
    case 3:
    case 31:
      cleverDog.playSound(3);
      return;
    case 4:
      cleverDog.playSound(4);
      return;
    case 5:
      cleverDog.playSound(5);
      return;
    case 6:
      cleverDog.playSound(6);
      break;
    }
  }

  /**
   * Starts suspended (destroyed is set), so the new thread idles until showNotify clears the flag.
   * All images load in one try block, so a failed load leaves that image and every later one in
   * the list null.
   */
  public GameCanvas (CleverDog cleverDog, GameSettings settings) {
    setFullScreenMode(true);
    this.cleverDog=cleverDog;
    this.state = settings;
    settings.destroyed = true;
    try {
      carRightImage = Image.createImage("/carright.png");
      carLeftImage = Image.createImage("/carleft.png");
      treeImage = Image.createImage("/tree.png");
      grassImage = Image.createImage("/grass1.png");
      grassImage2 = Image.createImage("/grass2.png");
      grassImage3 = Image.createImage("/grass3.png");
      dogImage = Image.createImage("/dog.png");
      woodImage = Image.createImage("/wood.png");
      boneImage = Image.createImage("/bone.png");
      redCrossImage = Image.createImage("/redcross.png");
      waterImages[0] = Image.createImage("/water1.png");
      waterImages[1] = Image.createImage("/water2.png");
      antImages[0] = Image.createImage("/ant1.png");
      antImages[1] = Image.createImage("/ant2.png");
      rightAntImages[0] = Image.createImage("/rightant1.png");
      rightAntImages[1] = Image.createImage("/rightant2.png");
      blastImages[0] = Image.createImage("/dog2.png");
      for (int i = 0; i < 2; i++) {
        blastImages[i + 1] = Image.createImage("/blast" + (i + 1) + ".png");
        dogPaniImages[i] = Image.createImage("/dog_pani" + (i + 1) + ".png");
      }
      blastImages[3] = Image.createImage("/blast3.png");
      boardImage = Image.createImage("/board.png");
      Image.createImage("/crros.png");
    } catch (Exception ignored) {
    }
    // The loop in run keeps going only while gameThread still refers to this thread.
    this.gameThread = new Thread(this);
    this.gameThread.start();
  }

  public final void showNotify() {
    // Resets the seconds clock on return to view, so time spent hidden is not charged against
    // timeLeft.
    this.lastTickTime = System.currentTimeMillis();
    // Clearing destroyed lets the run loop resume the current phase.
    this.state.destroyed = false;
  }

  /**
   * Leaving view goes through pause, so the game saves and returns to the main menu rather than
   * only freezing.
   */
  public final void hideNotify() {
    this.pause();
  }

  // Converts a world y coordinate to a screen y coordinate using the scroll offset.
  private int toScreenY(int n) {
    
    // World y 436 maps to screen y equal to scrollOffset, so resetGame's scrollOffset of 320 puts
    // the bottom of the world at the bottom of the screen; scrollOffset grows by 8 per tick up to
    // 436, so world y 0 can never be pushed below screen y 0 and toWorldY stays the exact inverse.
    return this.state.scrollOffset + n - 436;
  }

  // Converts a screen y coordinate back to a world y coordinate.
  private int toWorldY(int n) {
    // Exact inverse of toScreenY: toWorldY(toScreenY(y)) == y for any y and any scrollOffset.
    return 436 - this.state.scrollOffset + n;
  }

  /**
   * Sleeps for n ms; an interruption only ends the sleep early.
   */
  private static void sleepQuietly(int n) {
    try {
      java.lang.Thread.sleep(n);
    } catch (Exception ignored) {
    }
  }

  /**
   * Each pass either advances the current phase once or, while destroyed is set, handles a pending
   * save or idles. Phase 1 is the play tick; the other phases count frameCount up at 200 ms per
   * frame and then move on.
   */
  public final void run() {
    java.lang.Thread thread = java.lang.Thread.currentThread();

    while (thread == gameThread) {
      int i;
      int j;
      if (!state.destroyed) {
        switch (state.phase) {
        case 1:
          try {
            for (i = 0; i < 7; i += 2) {
              for (j = 0; j < 2; j++) {
                // Even lanes 0, 2, 4 and 6 move right by 2 + round px per tick (3 px in round 1).
                // A car past the right edge by its image width wraps to just left of the screen,
                // pushed a further 0 to 9 px by the clock's milliseconds.
                state.savedGrid[i][j] += 2 + state.round;
                if (state.savedGrid[i][j] >= screenWidth
                    + carLeftImage.getWidth()) {
                  state.savedGrid[i][j] = -carLeftImage.getWidth()
                      - (int) (java.lang.System.currentTimeMillis() % 10L);
                }
              }
            }
            for (i = 1; i < 6; i += 2) {
              for (j = 0; j < 2; j++) {
                // Odd lanes 1, 3 and 5 mirror this, moving left and wrapping to just past the
                // right edge.
                state.savedGrid[i][j] -= 2 + state.round;
                if (state.savedGrid[i][j] <= -carRightImage.getWidth() - 5) {
                  state.savedGrid[i][j] = screenWidth + carRightImage.getWidth()
                      + (int) (java.lang.System.currentTimeMillis() % 10L);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            for (i = 0, j = 0; j < 2; ++j) {
              // Ant row 0 crawls right 1 px per tick and wraps like the cars, using the current
              // animation frame's image width.
              state.savedPositions[i][j] += 1;
              if (state.savedPositions[i][j] >= screenWidth
                  + rightAntImages[animFrame % 2].getWidth()) {
                state.savedPositions[i][j] = -rightAntImages[animFrame % 2]
                    .getWidth()
                    - (int) (java.lang.System.currentTimeMillis() % 10L);
              }
            }
            for (i = 1, j = 0; j < 2; ++j) {
              // Rows 1 and 2 crawl left and row 3 crawls right, each with the same wrap rules.
              state.savedPositions[i][j] -= 1;
              if (state.savedPositions[i][j] <= -antImages[animFrame % 2]
                  .getWidth() - 5) {
                state.savedPositions[i][j] = screenWidth
                    + antImages[animFrame % 2].getWidth()
                    + (int) (java.lang.System.currentTimeMillis() % 10L);
              }
            }
            for (i = 2, j = 0; j < 2; ++j) {
              state.savedPositions[i][j] -= 1;
              if (state.savedPositions[i][j] <= -antImages[animFrame % 2]
                  .getWidth() - 5) {
                state.savedPositions[i][j] = screenWidth
                    + antImages[animFrame % 2].getWidth()
                    + (int) (java.lang.System.currentTimeMillis() % 10L);
              }
            }
            for (i = 3, j = 0; j < 2; ++j) {
              state.savedPositions[i][j] += 1;
              if (state.savedPositions[i][j] >= screenWidth
                  + rightAntImages[animFrame % 2].getWidth()) {
                state.savedPositions[i][j] = -rightAntImages[animFrame % 2]
                    .getWidth()
                    - (int) (java.lang.System.currentTimeMillis() % 10L);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          
          // Looked up before the logs move, so the dog is carried by the log it stood on at the
          // start of this tick.
          state.woodUnderDog = findWoodUnderDog();
          try {
            // Rows 0 and 2 drift right 2 px per tick and rows 1 and 3 drift left. The dog moves
            // with its log, but a push that would take it off screen is skipped while the log
            // keeps going.
            for (i = 0; i < 3; i += 2) {
              for (j = 0; j < 2; j++) {
                state.savedPieces[i][j] += 2;
                // The dog rides only the log it stands on: woodUnderDog must match this row and
                // column, and the dog's 11 px body plus 2 px must still fit inside the screen
                // width.
                if (state.woodUnderDog / 10 == j && state.woodUnderDog % 10 == i && state.dogX + 11 + 2 <= screenWidth) {
                  state.dogX += 2;
                }
                if (state.savedPieces[i][j] >= screenWidth + woodImage.getWidth()) {
                  state.savedPieces[i][j] = -woodImage.getWidth() - (int) (java.lang.System.currentTimeMillis() % 10L);
                }
              }
            }
            for (i = 1; i < 4; i += 2) {
              for (j = 0; j < 2; j++) {
                state.savedPieces[i][j] -= 2;
                if (state.woodUnderDog / 10 == j && state.woodUnderDog % 10 == i
                    && state.dogX - 2 >= 0) {
                  state.dogX -= 2;
                }

                if (state.savedPieces[i][j] <= -woodImage.getWidth() - 5) {
                  state.savedPieces[i][j] = screenWidth + woodImage.getWidth()
                      + (int) (java.lang.System.currentTimeMillis() % 10L);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Checked after the logs move: a dog left in the water band without a log falls in.
          if (state.woodUnderDog == -1) {
            if (isInMiddleZone()) {
              setState(2);
            }
          }
          // The tick gets shorter each round: 150 ms in round 1, 100 in round 2 and 50 in round 3.
          sleepQuietly(200 - state.round * 50);
          // The screen scrolls up by 8 only while the dog's screen y is above screenHeight / 2 -
          // 23, i.e. above 137 on a 320 px screen, and scrollOffset stays below 444.
          if (state.scrollOffset - 436 + state.dogY < screenHeight / 2 - 23) {
            if (state.scrollOffset + 8 < 444) {
              state.scrollOffset += 8;
            }
          }
          // Adding 1000 to lastTickTime, rather than setting it to now, keeps the seconds from
          // drifting. After a stall, or time spent in another phase, each pass takes off one more
          // second until the clock catches up.
          if (java.lang.System.currentTimeMillis() - lastTickTime >= 1000L) {
            state.timeLeft-- ;
            lastTickTime += 1000L;
          }
          repaint();
          // A car or ant overlap after the world has moved costs a life, replacing a water fall
          // set above, because each setState overwrites the last.
          if (getCarCollision() != -1 || getAntCollision() != -1) {
            setState(3);
          }
          // Running out of time ends the game and wins over any phase set earlier in this tick.
          if (state.timeLeft <= 0) {
            setState(6);
          }
          break;
        case 2:
        case 3:
        case 31:
          // Ten frames of 200 ms (about 2 s) of animation run before a life is taken; resetGame
          // keeps timeLeft, so the countdown carries into the next life.
          if (state.frameCount < 10) {
            repaint();
            ++state.frameCount;
            sleepQuietly(200);
          } else {
            // lives counts the lives left. Losing a life when it is already 0
            // drops it below zero and ends the game (phase 6).
            state.lives--;
            if (state.lives < 0) {
              setState(6);
            } else {
              resetGame();
              setState(1);
            }
          }

          break;
        case 4:
          // After 15 frames, the next round starts. round was already raised in keyPressed, so
          // stageTimeLimits[round - 1] is the new round's limit, and the homes are emptied.
          if (state.frameCount < 15) {
            repaint();
            ++state.frameCount;
            sleepQuietly(200);
          } else {
            resetGame();
            state.timeLeft = stageTimeLimits[state.round - 1];
            for(i=0;i<3;i++)
            {
            	state.flags[i]=false;
            }
            setState(1);
          }
          break;
        case 5:
        case 6:
          // Win or game over: after 15 frames, the save is marked as not resumable and the idle
          // branch saves and opens the main menu.
          if (state.frameCount < 15) {
            repaint();
            ++state.frameCount;
            sleepQuietly(200);
          } else {
            if (!state.destroyed) {
              state.resumeAvailable = false;
              saveRequested = true;
              state.destroyed = true;
            }
          }
          break;
        case 7:
          // After the dog reaches a home, 5 frames (about 1 s) pass before it goes back to the
          // start for the next one.
          if (state.frameCount < 5) {
            repaint();
            ++state.frameCount;
            sleepQuietly(200);
          } else {
            resetGame();
            setState(1);
          }

          break;
        }
      } else {
        // Suspended: a pending save runs once, then the screen switches to the main menu.
        if (saveRequested) {
          state.save(true);
          cleverDog.showMainMenu();
          saveRequested = false;
        } else {
          // Otherwise it calls warmUp every 2 s and waits up to 200 ms between checks, so the idle
          // loop does not spin.
          if ((java.lang.System.currentTimeMillis() - lastPeriodicTime) >= 2000L) {
            CleverDog.warmUp();
            lastPeriodicTime = java.lang.System.currentTimeMillis();
          } else {
            synchronized (this) {
              try {
                this.wait(200L);
              } catch (Exception ignored) {
              }
            }
          }
        }
      }
    }
    
  }

  /**
   * Draws both cars of each lane at their savedGrid x. Anchor 20 is Graphics.TOP | Graphics.LEFT,
   * so x and y give the image's top-left corner.
   */
  private void drawCars(Graphics g) {
    try {
      int i;
      for (i = 0; i < 7; i += 2) {
        g.drawImage(carRightImage, state.savedGrid[i][0], toScreenY(carLaneY[i]), 20);
        g.drawImage(carRightImage, state.savedGrid[i][1], toScreenY(carLaneY[i]), 20);
      }
      for (i = 1; i < 6; i += 2) {
        g.drawImage(carLeftImage, state.savedGrid[i][0], toScreenY(carLaneY[i]), 20);
        g.drawImage(carLeftImage, state.savedGrid[i][1], toScreenY(carLaneY[i]), 20);
      }
    } catch (Exception e) {
      e.printStackTrace();
      java.lang.System.out.println("error in drawCars");
    }
  }

  /**
   * Tests the dog's 11 by 23 box, shrunk by 5 px on each side, against each log's 25 by 20 box.
   * The first overlap in row-then-column order wins.
   */
  private byte findWoodUnderDog() {
    for (int row = 0; row < 4; row++) {
      for (int col = 0; col < 2; col++) {
        if (state.dogY + 5 < woodRowY[row] + 20
            && (state.dogY + 23) - 5 > woodRowY[row]) {
          if (state.dogX + 5 < (state.savedPieces[row][col]) + 25
              && ((state.dogX + 11)) - 5 > (state.savedPieces[row][col])) {
            // The hit is packed as row + col * 10, so row is woodUnderDog % 10 and column is
            // woodUnderDog / 10; the run loop decodes it that way to carry the dog along with its
            // log. A miss returns -1.
            return (byte) (row + col * 10);
          }
        }
      }
    }
    return -1;
  }

  /**
   * Counts only when the dog is at world y 5 or above. Home i spans x 68i + 35 to 68i + 69; an
   * unfilled home overlapping the dog's 11 px body is filled and gives 1. Otherwise a red cross at
   * x 0, 68, 136 or 204, 34 px wide, gives 2. A dog over a filled home that touches no cross gets
   * -1 and stays put.
   */
  private int checkHomeArrival() {
    if (state.dogY <= 5) {
      for (int i = 0; i < 3; i++) {
        if (!state.flags[i]) {
          int homeX = i * 34 * 2 + 34 + 1;
          if (state.dogX < homeX + 34 && state.dogX + 11 > homeX) {
            state.flags[i] = true;
            return 1;
          }
        }
      }
      for (int i = 0; i < 4; i++) {
        int crossX = i * 34 * 2;
        if (state.dogX < crossX + 34 && state.dogX + 11 > crossX) {
          return 2;
        }
      }
    }
    return -1;
  }

  /**
   * Trees stand only in the bottom band, where y is above 385. Returns 1 for the left tree at x 1
   * to 27, 2 for the right tree at x 200 to 226, and -1 for none.
   */
  private static int checkTreeCollision(int x, int y) {
    if (y + 23 - 3 > 45 * 9) {
      if (x < 28 && x + 11 > 1)
        return 1;
      if (x < 227 && x + 11 > 200)
        return 2;
    }
    return -1;
  }

  /**
   * True for dogY from 13 to 103, the water band between the top grass and the middle grass at
   * world y 116.
   */
  private boolean isInMiddleZone() {
    if (state.dogY + 11 > 23 && state.dogY + 23 - 11 < 116) {
      return true;
    }
    return false;
  }

  /**
   * Uses full boxes with no inset: a car is 41 by 20 and the dog 11 by 23. Returns lane +
   * direction * 10 for the first hit, or -1.
   */
  private int getCarCollision() {
    for (int lane = 0; lane < 7; lane++) {
      for (int dir = 0; dir < 2; dir++) {
        if (state.dogY < carLaneY[lane] + 20
            && (state.dogY + 23) > carLaneY[lane]) {
          if (state.dogX < (state.savedGrid[lane][dir]) + 41
              && (state.dogX + 11) > (state.savedGrid[lane][dir])) {
            return (lane + dir * 10);
          }
        }
      }
    }
    return -1;
  }

  /**
   * The same test for ants, with a 10 by 7 box; returns row + column * 10, or -1.
   */
  private int getAntCollision() {
    for (int row = 0; row < 4; row++) {
      for (int dir = 0; dir < 2; dir++) {
        if (state.dogY < antRowY[row] + 7
            && (state.dogY + 23) > antRowY[row]) {
          if (state.dogX < (state.savedPositions[row][dir]) + 10
              && (state.dogX + 11) > (state.savedPositions[row][dir])) {
            return (row + dir * 10);
          }
        }
      }
    }
    return -1;
  }

  /**
   * Redraws the whole world back to front from world coordinates through toScreenY, then the time
   * bar, the dog or phase overlay, and the pause label. An exception aborts only this frame.
   */
  public final void paint(Graphics g) {
    try {
      CleverDog.warmUp();
      byte gameState = state.phase;
      
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, screenWidth, screenHeight);
      g.setColor(0x000000);
      g.getFont().getHeight();
      // animFrame advances at most once per 100 ms, however often paint runs.
      if (java.lang.System.currentTimeMillis() - lastFrameTime > 100) {
        animFrame = (animFrame + 1) % 4;
        lastFrameTime = java.lang.System.currentTimeMillis();
      }
      // Layers from the top of the world down: grass at world y 0, red crosses, and bones on empty
      // homes; then water, logs, middle grass from 116, the grey road from 188 with lane lines
      // every 30 px, cars, bottom grass at 397, ants and trees.
      int imgW = grassImage3.getWidth();
      for (int i = 0; i <= screenWidth / imgW; i++) {
        g.drawImage(grassImage3, i * imgW, toScreenY(0), 20);
      }
      for (int i = 0; i < 4; i++) {
        g.drawImage(redCrossImage, i * 34 * 2, toScreenY(0), 20);
      }
      for (int i = 0; i < 3; i++) {
        if (!state.flags[i]) {
          g.drawImage(boneImage, i * 34 * 2 + 34 + 3, toScreenY(3 * 1), 20);
        }
      }
      
      g.drawImage(waterImages[animFrame % 2], 0, toScreenY(23*1), 20);
      for (int i = 0; i < 4; i++) {
        g.drawImage(woodImage, state.savedPieces[i][0],
            toScreenY(woodRowY[i]), 20);
        g.drawImage(woodImage, state.savedPieces[i][1],
            toScreenY(woodRowY[i]), 20);
      }
      int grassW = grassImage2.getWidth();
      for (int i = 0; i < screenWidth / grassW; i++) {
        g.drawImage(grassImage2, i * grassW, toScreenY(116), 20);
        g.drawImage(grassImage2, i * grassW, toScreenY(116 + grassImage2.getHeight()), 20);
        g.drawImage(grassImage2, i * grassW, toScreenY(116 + 2 * grassImage2.getHeight()), 20);
      }
      g.setColor(160, 160, 160);
      g.fillRect(0, toScreenY(23+165), screenWidth, 211);
      g.setColor(255, 255, 255);
      for (int i = 0; i < 7; i++) {
        g.drawLine(0, toScreenY(23+165 + i * 30), screenWidth, toScreenY(23+165 + i * 30));
      }
      drawCars(g);
      grassW = grassImage.getWidth();
      for (int i = 0; i <= screenWidth / grassW; i++) {
        g.drawImage(grassImage, i * grassW, toScreenY(397), 20);
      }
      // Column 0 of each ant row always uses antImages and column 1 always uses rightAntImages,
      // whatever the row's direction.
      for (int i = 0; i < 4; i++) {
        g.drawImage(antImages[animFrame % 2], state.savedPositions[i][0],
            toScreenY(antRowY[i]), 20);
      }
      for (int i = 0; i < 4; i++) {
        g.drawImage(
            rightAntImages[animFrame % 2],
            state.savedPositions[i][1], toScreenY(antRowY[i]), 20);
      }
      g.drawImage(treeImage, 1, toScreenY(405), 20);
      g.drawImage(treeImage, 200, toScreenY(405), 20);
      g.setColor(255, 255, 255);
      // Clears the 4 px strip at the top for the time bar.
      g.fillRect(0, 0, screenWidth, 4);
      g.setColor(255, 0, 0);
      // round can be 4 while phase 5 is shown after the last stage, so it is capped at 3 to keep
      // the index in range. The bar is timeLeft * 238 / limit px wide, e.g. 300 of 600 seconds
      // gives 119 px.
      byte level = (state.round <= 3) ? state.round : 3;
      g.fillRect(1, 1, state.timeLeft * (screenWidth - 2)
          / stageTimeLimits[level - 1], 2);
      if (state.phase == 1) {
        cleverDog.playSound(7);
      }
      // Phase 2 shows dog_pani frames 0, 0, 1, 1 over frameCount 0 to 3. Phase 3 shows blast
      // frames 0 to 2 over frameCount 0 to 5, frame 0 being dog2.png. Both then show the life-lost
      // board from frameCount 6. Phase 31 shows only the board, from frameCount 5.
      switch (gameState) {
      case 1:
      case 7:
        g.drawImage(dogImage, state.dogX,
            toScreenY(state.dogY), 20);
        break;
      case 2:
        if (state.frameCount < 4) {
          g.drawImage(
              dogPaniImages[state.frameCount / 2],
              state.dogX, toScreenY(state.dogY), 20);
        }
        if (state.frameCount > 5) {
          drawOverlayScreen(g, "/lifelose.png", "Life : "+(state.lives));
        }
        break;
      case 3:
        if (state.frameCount < 6) {
          g.drawImage(
              blastImages[state.frameCount / 2],
              state.dogX, toScreenY(state.dogY), 20);
        }
        if (state.frameCount > 5) {
          drawOverlayScreen(g, "/lifelose.png", "Life : "+(state.lives));
        }
        break;
      case 4:
        g.drawImage(dogImage, state.dogX,
            toScreenY(state.dogY), 20);
        drawOverlayScreen(g, "/stageclear.png", "Score: "+(state.score));
        break;
      case 5:
        drawOverlayScreen(g, "/cong.png", "Score: "+(state.score));
        break;
      case 6:
        drawOverlayScreen(g, "/gameover.png", "Score: "+(state.score));
        break;
      case 31:
        if (state.frameCount > 4) {
          drawOverlayScreen(g, "/lifelose.png", "Life : "+(state.lives));
        }
        break;
      }

      // paused is cleared by the first overlay drawn, so the label shows only until then.
      if (paused) {
        g.setColor(0xFFFFFF);
        g.drawString("Pause", screenWidth - 5, screenHeight - 8,
            Graphics.RIGHT | Graphics.BOTTOM);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Draws board.png, then the image at imagePath, loaded again on each call with load failures
   * ignored, then the message in black. The message x is centred and then shifted 50 px right; y
   * is screenHeight - 105 - fontHeight / 2, e.g. 207 for a 320 px screen and a 16 px font.
   */
  private void drawOverlayScreen(Graphics g, String imagePath, String message) {
    int fontHeight = g.getFont().getHeight();
    int messageWidth = g.getFont().stringWidth(message);
    paused = false;
    g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    try {
      g.drawImage(javax.microedition.lcdui.Image.createImage(imagePath), 0, 0, 20);
    } catch (Exception ignored) {
    }
    g.setColor(0x000000);
    g.drawString(message, (screenWidth - messageWidth) / 2 + 50,
        screenHeight - 15 - fontHeight / 2 - 90,
        Graphics.TOP | Graphics.LEFT);
  }
}
