/*
 * Draws and moves the player's bike and turns key presses, taps and drags into actions. The bike
 * sits in one of three horizontal slots (laneIndex 0 to 2) on a ground line at gameHeight - 50 +
 * barHeight. A jump starts by setting ascending with frame 6; ascend and descend then move the
 * bike up and back. currentLane is a separate focus value: laneCount selects play, while 0 and
 * laneCount + 1 make handleFire open LinkConfig.url. BikeRaceCanvas reads the static bikeSprite,
 * bikeY, ascending and descending for its crash test.
 */
package MelnoVio;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerBikeCanvas 
extends Canvas {
    private Image bikeImage;
    private Timer timer;
    /**
     * Static so BikeRaceCanvas can test rivals against it; the constructor builds it from the
     * scaled strip.
     */
    static Sprite bikeSprite;
    private int spriteWidth;
    private int spriteHeight;
    private int frameRows = 1;
    private int frameCount = 11;
    private static int bikeX;
    static int bikeY = 0;
    int frameIndex = 0;
    boolean movingLeft = false;
    boolean movingRight = false;
    private int minLane;
    private int maxLane;
    int laneCount = 1;
    int currentLane = 1;
    /**
     * Entry 0 allows focus value 0 and entry 1 allows laneCount + 1; reset turns these into
     * minLane and maxLane.
     */
    private boolean[] laneUnlocked = new boolean[]{true, true};
    private GameMain game;
    private int laneIndex;
    private int dragStartX;
    private int dragStartY;
    static boolean ascending = false;
    static boolean descending = false;
    /**
     * Makes ascend and descend change the frame only on every other call.
     */
    private static boolean frameToggle = false;

    public PlayerBikeCanvas(GameMain gameMain) {
        this.game = gameMain;
        try {
            // Width is cut to a multiple of frameCount and then multiplied by it, giving an
            // 11-frame strip; e.g. gameWidth 240 gives 72, cut to 66, a 726 × 60 strip of 66-pixel
            // frames. The height also derives from gameWidth.
            this.spriteWidth = (int)(GameMain.gameWidth * 0.3);
            this.spriteHeight = (int)(GameMain.gameWidth * 0.25);
            if (this.spriteWidth % this.frameCount != 0) {
                this.spriteWidth-=this.spriteWidth % this.frameCount;
            }
            if (this.spriteHeight % this.frameRows != 0) {
                this.spriteHeight-=this.spriteHeight % this.frameRows;
            }
            this.spriteWidth*=this.frameCount;
            this.spriteHeight*=this.frameRows;
            this.bikeImage = ImageUtil.scale(Image.createImage("/res/item/bike.png"), this.spriteWidth, this.spriteHeight);
        }
        catch (IOException e) {
            System.out.println("Hellloooo = " + e);
        }
        PlayerBikeCanvas.bikeSprite = new Sprite(this.bikeImage, this.spriteWidth / this.frameCount, this.spriteHeight / this.frameRows);
    }

    /**
     * Puts the bike in the middle slot with its bottom on the ground line and sets the focus to
     * laneCount; e.g. gameHeight 320, barHeight 0 and height 60 give bikeY 210. With both
     * laneUnlocked entries true, the focus range is 0 to 2.
     */
    final void reset() {
        this.movingLeft = false;
        this.movingRight = false;
        this.frameIndex = 1;
        PlayerBikeCanvas.descending = false;
        frameToggle = false;
        PlayerBikeCanvas.ascending = false;
        this.laneIndex = 1;
        this.updateX();
        this.laneCount = 1;
        this.currentLane = 1;
        PlayerBikeCanvas.bikeY = GameMain.gameHeight - 50 + GameMain.barHeight - PlayerBikeCanvas.bikeSprite.getHeight();
        if (this.laneUnlocked[0]) {
            this.minLane = 0;
        } else {
            this.minLane = 1;
        }
        this.maxLane = this.laneUnlocked[1] ? this.laneCount + 1 : this.laneCount;
    }

    protected final void paint(Graphics g) {
        PlayerBikeCanvas.bikeSprite.setFrame(this.frameIndex);
        PlayerBikeCanvas.bikeSprite.setPosition(PlayerBikeCanvas.bikeX, PlayerBikeCanvas.bikeY);
        PlayerBikeCanvas.bikeSprite.paint(g);
    }

    final void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new PlayerTickTask(this), 60L, 100L);
        }
    }

    private void moveLeft() {
        if (GameMain.canMove && !PlayerBikeCanvas.descending && !PlayerBikeCanvas.ascending) {
            if (this.laneIndex > 0) {
                --this.laneIndex;
            }
            this.updateX();
        }
    }

    /**
     * Maps laneIndex to x: 0 is the left edge, 1 centres the sprite and 2 aligns its right edge
     * with the screen. E.g. gameWidth 240 and a 66-pixel frame give 0, 87 and 174. Any other index
     * leaves bikeX unchanged.
     */
    private void updateX() {
        if (this.laneIndex == 0) {
            PlayerBikeCanvas.bikeX = 0;
        }
        if (this.laneIndex == 1) {
            PlayerBikeCanvas.bikeX = GameMain.gameWidth / 2 - PlayerBikeCanvas.bikeSprite.getWidth() / 2;
        }
        if (this.laneIndex == 2) {
            PlayerBikeCanvas.bikeX = GameMain.gameWidth - PlayerBikeCanvas.bikeSprite.getWidth();
        }
    }

    private void moveRight() {
        if (GameMain.canMove && !PlayerBikeCanvas.descending && !PlayerBikeCanvas.ascending) {
            if (this.laneIndex < 2) {
                ++this.laneIndex;
            }
            this.updateX();
        }
    }

    /**
     * With focus on 0 or laneCount + 1, it opens LinkConfig.url and swallows any error. With focus
     * on laneCount, it starts a jump when play is active and no jump is running. Otherwise, unless
     * the game is over or a level is changing, it turns on movement and touch so play begins.
     */
    private void handleFire() {
        if (this.currentLane == 0) {
            try {
                GameMain.midlet.platformRequest(LinkConfig.url);
                return;
            }
            catch (Exception e) {
                return;
            }
        }
        if (this.currentLane == this.laneCount + 1) {
            try {
                GameMain.midlet.platformRequest(LinkConfig.url);
                return;
            }
            catch (Exception e) {
                return;
            }
        }
        if (this.currentLane == this.laneCount && GameMain.touchActive && GameMain.canMove) {
            if (!PlayerBikeCanvas.ascending && !PlayerBikeCanvas.descending) {
                PlayerBikeCanvas.ascending = true;
                this.frameIndex = 6;
            }
        } else if (!GameMain.gameOver && this.currentLane == this.laneCount && !GameMain.levelTransition) {
            GameMain.canMove = true;
            GameMain.touchActive = true;
        }
    }

    /**
     * Jump ascent. frameToggle lets the frame advance only on every other call, up to 10. Every
     * call raises the bike by 4% of gameHeight. Starting from frame 6, the rise ends on the ninth
     * call, so at a gameHeight of 320 it rises 9 × 12 = 108 px. Each call also clears
     * GameMain.crashed.
     */
    final void ascend() {
        GameMain.crashed = false;
        if (this.frameIndex < 10 && !frameToggle) {
            ++this.frameIndex;
            frameToggle = true;
        } else if (frameToggle) {
            frameToggle = false;
        } else {
            PlayerBikeCanvas.ascending = false;
            PlayerBikeCanvas.descending = true;
        }
        PlayerBikeCanvas.bikeY-=(int)(GameMain.gameHeight * 0.04);
    }

    /**
     * Steps the frame back toward 6 on every other call and lowers the bike by 4% of gameHeight
     * per call while its bottom is above the ground line; the first call that finds it on or below
     * the line ends the jump. After the 108 px rise at gameHeight 320, nine calls bring bikeY from
     * 102 back to 210 and the tenth clears both flags.
     */
    final void descend() {
        if (this.frameIndex > 6 && !frameToggle) {
            --this.frameIndex;
            frameToggle = true;
        } else if (frameToggle) {
            frameToggle = false;
        }
        if (PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() < GameMain.gameHeight - 50 + GameMain.barHeight) {
            PlayerBikeCanvas.bikeY+=(int)(GameMain.gameHeight * 0.04);
        } else {
            PlayerBikeCanvas.ascending = false;
            PlayerBikeCanvas.descending = false;
        }
    }

    /**
     * Ignores all keys unless GameMain.keysEnabled is set. Key code -5 runs handleFire, -7 pauses
     * and KEY_NUM5 restarts only after game over. Codes -4 and -3 shift one slot right or left,
     * but only when movement is allowed and no jump is running.
     */
    @Override
    public final void keyPressed(int key) {
        if (!GameMain.keysEnabled) {
            return;
        }
        switch (key) {
            case -5: {
                this.handleFire();
                break;
            }
            case -7: {
                GameMain.midlet.pauseGame();
                break;
            }
            case KEY_NUM5: {
                if (GameMain.gameOver) {
                    GameMain.midlet.restartGame();
                    break;
                }
                break;
            }
            case -4: {
                if (!GameMain.canMove || PlayerBikeCanvas.descending || PlayerBikeCanvas.ascending) break;
                this.movingRight = true;
                this.moveRight();
                break;
            }
            case -3: {
                if (!GameMain.canMove || PlayerBikeCanvas.descending || PlayerBikeCanvas.ascending) break;
                this.movingLeft = true;
                this.moveLeft();
                break;
            }
            // Moves the focus up by one, wrapping past maxLane to minLane; canMove is true only
            // when the value before wrapping equals laneCount. E.g. with range 0 to 2 and
            // laneCount 1, 1 goes to 2 with movement stopped, then 2 goes to 0.
            case -2: {
                this.currentLane = this.currentLane + 1;
                GameMain.canMove = false;
                if (this.currentLane == this.laneCount) {
                    GameMain.canMove = true;
                }
                if (this.currentLane <= this.maxLane) break;
                this.currentLane = this.minLane;
                break;
            }
            // Mirrors the previous case in the other direction, wrapping below minLane to maxLane.
            case -1: {
                this.currentLane = this.currentLane - 1;
                GameMain.canMove = false;
                if (this.currentLane == this.laneCount) {
                    GameMain.canMove = true;
                }
                if (this.currentLane >= this.minLane) break;
                this.currentLane = this.maxLane;
            }
        }
    }

    /**
     * Tests regions in order and acts on the first match. The band below the ground line, except
     * the pause image's corner, sets focus laneCount + 1 and opens LinkConfig.url. The top band
     * above 50 - barHeight sets focus 0 and opens it. The bottom-right pause image pauses. A tap
     * in the play band either starts play or records a swipe origin, and after game over a tap
     * inside the restart image restarts.
     */
    final void handlePointer(int x, int y) {
        if (y > GameMain.gameHeight - 50 + GameMain.barHeight && !GameMain.levelTransition && y < GameMain.gameHeight - ImageUtil.pauseImage.getHeight() || x < GameMain.gameWidth - ImageUtil.pauseImage.getWidth() && y > GameMain.gameHeight - 50 + GameMain.barHeight) {
            this.currentLane = this.laneCount + 1;
            GameMain.canMove = false;
            try {
                GameMain.midlet.platformRequest(LinkConfig.url);
                return;
            }
            catch (Exception e) {
                return;
            }
        }
        if (y > 0 && y < 50 - GameMain.barHeight && !GameMain.levelTransition) {
            this.currentLane = 0;
            GameMain.canMove = false;
            try {
                GameMain.midlet.platformRequest(LinkConfig.url);
                return;
            }
            catch (Exception e) {
                return;
            }
        }
        if (x > GameMain.gameWidth - ImageUtil.pauseImage.getWidth() && y > GameMain.gameHeight - ImageUtil.pauseImage.getHeight()) {
            GameMain.midlet.pauseGame();
            return;
        }
        if (!GameMain.gameOver && !GameMain.levelTransition) {
            if (x > 0 && y > 50 - GameMain.barHeight && y < GameMain.gameHeight - 50 + GameMain.barHeight) {
                // The first tap in the play band only activates play (focus laneCount, movement
                // and touch on) and does not start a swipe.
                if (!GameMain.touchActive || !GameMain.canMove && !GameMain.levelTransition) {
                    this.currentLane = this.laneCount;
                    GameMain.canMove = true;
                    GameMain.touchActive = true;
                    return;
                }
                if (GameMain.touchActive && GameMain.canMove && !GameMain.levelTransition && !PlayerBikeCanvas.descending && !PlayerBikeCanvas.ascending && !this.movingLeft && !this.movingRight) {
                    System.out.println("Value Initialized in swipe");
                    // The swipe origin is recorded only while no jump or move flag is set;
                    // pointerDragged measures from it.
                    this.dragStartX = x;
                    this.dragStartY = y;
                    return;
                }
            }
        } else if (GameMain.gameOver && x > GameMain.restartX && x <= GameMain.restartX + GameMain.restartImage.getWidth() && y > GameMain.restartY && y <= GameMain.restartY + GameMain.restartImage.getHeight()) {
            GameMain.midlet.restartGame();
        }
    }

    /**
     * Acts once a drag reaches 50 px. A horizontal drag moves one slot and resets dragStartX, so
     * the next slot needs another 50 px; e.g. a press at x 200 dragged to 145 (55 px) moves left.
     * Only when the horizontal distance stays under 50 does an upward drag of 50 px start a jump.
     * The move flags must be clear.
     */
    protected final void pointerDragged(int x, int y) {
        if (!GameMain.touchActive || !GameMain.canMove || GameMain.levelTransition) {
            return;
        }
        if (this.dragStartX - x >= 50) {
            if (!PlayerBikeCanvas.ascending && !PlayerBikeCanvas.descending && !this.movingLeft && !this.movingRight) {
                this.movingLeft = true;
                this.moveLeft();
                this.dragStartX = x;
            }
        } else if (this.dragStartX - x <= -50) {
            if (!PlayerBikeCanvas.ascending && !PlayerBikeCanvas.descending && !this.movingLeft && !this.movingRight) {
                this.movingRight = true;
                this.moveRight();
                this.dragStartX = x;
            }
        } else if (this.dragStartY - y >= 50 && !PlayerBikeCanvas.ascending && !PlayerBikeCanvas.descending && !this.movingLeft && !this.movingRight) {
            PlayerBikeCanvas.ascending = true;
            this.frameIndex = 6;
            this.dragStartY = y;
        }
    }
}
