/*
 * Scrolls a 150-row, 3-column obstacle track of animated rival bikes and tests each one against
 * the player's sprite. startGame loads level 1. On each scene tick, updateScroll moves the static
 * startY baseline down, or back up after a crash, and turns each full sprite height of travel into
 * one more row in rowOffset. drawRows then paints rows from the bottom up, counts per-row
 * animation ticks and sets GameMain.crashed on collisions. When the top row reaches the bottom,
 * drawRows raises the level and loadLevelData swaps in the next track and resets the scroll.
 */
package MelnoVio;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BikeRaceCanvas 
extends Canvas {
    /**
     * Screen sizes come from the canvas at construction; the sprite sizes and startX come from
     * GameMain.gameWidth and gameHeight instead.
     */
    private int screenWidth = this.getWidth();
    private int screenHeight = this.getHeight();
    private Timer timer;
    /**
     * Rows already scrolled past the bottom; drawRows puts track row 149 - rowOffset at the
     * baseline.
     */
    private int rowOffset;
    private int currentRow;
    private int visibleRows;
    private int[][] trackData;
    /**
     * Static, so shared by every instance; it is set from bikeSprite1's height and is the travel
     * updateScroll needs per row.
     */
    private static int frameHeight;
    private static int startX;
    /**
     * Screen y of the bottom drawn row; while scrolling it cycles between screenHeight and
     * screenHeight + frameHeight.
     */
    private static int startY;
    private int minDimension = 0;
    private int stepSize;
    private int[] frameIndexB;
    private int[] frameIndexC;
    private int[] frameIndexD;
    private int[] frameIndexE;
    private int[] frameIndexA;
    int topMargin = 0;
    private int spriteWidth;
    private int spriteHeight;
    private int frameCols = 5;
    private int frameRows = 1;
    /**
     * Per-row counts of draw calls since that row's last animation frame step.
     */
    private int[] tickCountA;
    private int[] tickCountB;
    private int[] tickCountC;
    private int[] tickCountD;
    private int[] tickCountE;
    /**
     * Pixels of vertical travel per updateScroll call: 3% of screen height, e.g. 9 px on a 320 px
     * screen.
     */
    private static int scrollStep;
    private Image bikeImage1;
    private Image bikeImage4;
    private Image bikeImage2;
    private Image bikeImage3;
    private Image bikeImage5;
    private Sprite bikeSprite1;
    private Sprite bikeSprite4;
    private Sprite bikeSprite2;
    private Sprite bikeSprite3;
    private Sprite bikeSprite5;
    private boolean levelChanged = false;
    private int level;
    GameMain game;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public BikeRaceCanvas(GameMain gameMain) {
        this.game = gameMain;
        scrollStep = (int)(this.screenHeight * 0.03);
        this.level = 1;
        this.minDimension = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;
        this.stepSize = 1;
        try {
            // spriteWidth is cut to a multiple of frameCols and then multiplied by it, so the
            // scaled strip holds five frames of exactly the trimmed width; e.g. gameWidth 176
            // gives 33, cut to 30, a 150 px strip of 30 px frames.
            this.spriteWidth = (int)(GameMain.gameWidth * 0.1875);
            this.spriteHeight = (int)(GameMain.gameHeight * 0.22);
            if (this.spriteWidth % this.frameCols != 0) {
                this.spriteWidth-=this.spriteWidth % this.frameCols;
            }
            if (this.spriteHeight % this.frameRows != 0) {
                this.spriteHeight-=this.spriteWidth % this.frameRows;
            }
            this.spriteWidth*=this.frameCols;
            // All five images are scaled to the same strip size, so every rival sprite has the
            // same frame size and drawRows can step rows by any one sprite's height.
            this.bikeImage1 = ImageUtil.scale(Image.createImage("/res/item/biker1.png"), this.spriteWidth, this.spriteHeight);
            this.bikeImage4 = ImageUtil.scale(Image.createImage("/res/item/biker4.png"), this.spriteWidth, this.spriteHeight);
            this.bikeImage2 = ImageUtil.scale(Image.createImage("/res/item/biker2.png"), this.spriteWidth, this.spriteHeight);
            this.bikeImage3 = ImageUtil.scale(Image.createImage("/res/item/biker3.png"), this.spriteWidth, this.spriteHeight);
            this.bikeImage5 = ImageUtil.scale(Image.createImage("/res/item/biker5.png"), this.spriteWidth, this.spriteHeight);
            this.bikeSprite1 = new Sprite(this.bikeImage1, this.bikeImage1.getWidth() / this.frameCols, this.spriteHeight);
            this.bikeSprite4 = new Sprite(this.bikeImage4, this.bikeImage4.getWidth() / this.frameCols, this.spriteHeight);
            this.bikeSprite2 = new Sprite(this.bikeImage2, this.bikeImage2.getWidth() / this.frameCols, this.spriteHeight);
            this.bikeSprite3 = new Sprite(this.bikeImage3, this.bikeImage3.getWidth() / this.frameCols, this.spriteHeight);
            this.bikeSprite5 = new Sprite(this.bikeImage5, this.bikeImage5.getWidth() / this.frameCols, this.spriteHeight);
        }
        catch (Exception e) {
            System.out.println("Exceptionnnnnn = = = = " + e);
        }
        this.trackData = new int[150][3];
        // all frame index arrays share one buffer, as do all tick counters
        this.frameIndexD = this.frameIndexE = this.frameIndexA = this.frameIndexB = this.frameIndexC = new int[150];
        this.tickCountE = this.tickCountD = this.tickCountC = this.tickCountB = this.tickCountA = new int[150];
        this.level = 1;
    }

    /**
     * Reads bikeSprite1's height, so it relies on the constructor having built the sprites.
     * Besides the scroll reset it restores level 1 and its track.
     */
    public final void startGame() {
        this.levelChanged = false;
        this.topMargin = this.screenHeight / 4;
        BikeRaceCanvas.frameHeight = this.bikeSprite1.getHeight();
        BikeRaceCanvas.startX = (int)(GameMain.gameWidth * 0.06);
        BikeRaceCanvas.startY = this.screenHeight;
        this.rowOffset = 0;
        this.level = 1;
        this.loadTrack(unnamed.TrackLevel1.rows);
    }

    /**
     * Does the same scroll reset as startGame but leaves level and track alone. loadLevelData
     * calls it after swapping in a track, so the new track starts again from row 149.
     */
    private void resetScrollState() {
        this.topMargin = this.screenHeight / 4;
        BikeRaceCanvas.frameHeight = this.bikeSprite1.getHeight();
        BikeRaceCanvas.startX = (int)(GameMain.gameWidth * 0.06);
        BikeRaceCanvas.startY = this.screenHeight;
        this.rowOffset = 0;
    }

    /**
     * Copies the first 150 rows and 3 columns of levelTrack, so a smaller array throws
     * ArrayIndexOutOfBoundsException. It then zeroes every row's animation frame and tick count so
     * new rivals start at frame 0.
     */
    private void loadTrack(int[][] levelTrack) {
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 150; row++) {
                this.trackData[row][col] = levelTrack[row][col];
            }
        }
        for (int index = 0; index < 150; index++) {
            this.frameIndexC[index] = 0;
            this.frameIndexB[index] = 0;
            this.frameIndexA[index] = 0;
            this.frameIndexE[index] = 0;
            this.frameIndexD[index] = 0;
            this.tickCountE[index] = 0;
            this.tickCountD[index] = 0;
            this.tickCountC[index] = 0;
            this.tickCountB[index] = 0;
            this.tickCountA[index] = 0;
        }
    }

    /**
     * Its body runs once per level end: it needs both flags and clears levelChanged before
     * loading. Levels 2 to 5 each load their track and reset the scroll; any other level value
     * loads nothing and leaves rowOffset where it was.
     */
    private void loadLevelData() {
        if (GameMain.levelTransition && this.levelChanged) {
            // With LevelData.loaded present, movement is stopped and the game goes to the idle
            // state before the new track is loaded.
            if (LevelData.loaded != null) {
                GameMain.canMove = false;
                GameMain.currentState = GameMain.idleState;
            }
            this.levelChanged = false;
            if (this.level == 2) {
                System.out.println("Level 2");
                this.loadTrack(unnamed.TrackLevel2.rows);
                this.resetScrollState();
            }
            if (this.level == 3) {
                System.out.println("Level 3");
                this.loadTrack(unnamed.TrackLevel3.rows);
                this.resetScrollState();
            }
            if (this.level == 4) {
                System.out.println("Level 4");
                this.loadTrack(unnamed.TrackLevel4.rows);
                this.resetScrollState();
            }
            if (this.level == 5) {
                System.out.println("Level 5");
                this.loadTrack(unnamed.TrackLevel5.rows);
                this.resetScrollState();
            }
        }
    }

    /**
     * Paints up to visibleRows + 1 rows, starting with currentRow at the baseline startY and
     * moving up one sprite height per row, with columns at startX plus multiples of a third of the
     * screen width. Cell value 1 paints bikeSprite1, 2 bikeSprite4, 3 bikeSprite2, 4 bikeSprite3
     * and 5 bikeSprite5; any other value leaves the cell empty.
     */
    public final void drawRows(Graphics g) {
        int x = BikeRaceCanvas.startX;
        int tempY = BikeRaceCanvas.startY;
        this.currentRow = this.trackData.length - 1 - this.rowOffset;
        // Twice the screen height in sprite heights, e.g. 2 × 320 / 70 = 9, so rows currentRow
        // down to currentRow - 9 are drawn, enough to cover the screen while the baseline sits
        // below it.
        this.visibleRows = 2 * this.screenHeight / this.bikeSprite4.getHeight();
        g.setColor(255, 255, 255);
        g.setFont(this.font);
        // currentRow reaches 0 once rowOffset is 149, when the whole track has scrolled past. The
        // level is raised and, past 5, the game ends. For levels 2 to 5, loadLevelData resets
        // rowOffset, so this frame still draws only row 0 and the next starts at row 149.
        if (this.currentRow == 0) {
            this.levelChanged = true;
            ++this.level;
            System.out.println("Level=" + this.level);
            if (this.level > 5) {
                if (LevelData.loaded != null) {
                    GameMain.canMove = false;
                    GameMain.currentState = GameMain.idleState;
                }
                GameMain.gameOver = true;
                GameMain.touchActive = false;
            }
            // Clearing canMove and setting levelTransition sends GameTickTask to its transition
            // countdown instead of updating the game.
            GameMain.canMove = false;
            GameMain.levelTransition = true;
            this.levelChanged = true;
            this.loadLevelData();
        }
        for (int row = this.currentRow; row >= this.currentRow - this.visibleRows && row >= 0; --row) {
            for (int col = 0; col < 3; ++col) {
                if (this.trackData[row][col] == 1) {
                    // Because the tick counters share one buffer, every non-empty cell of a row
                    // adds to the same count, so a row with two rivals reaches the threshold twice
                    // as often.
                    this.tickCountA[row] = this.tickCountA[row] + 1;
                    // A frame step happens only when the count equals the threshold exactly, up to
                    // frame 4; e.g. (320 - 250 + 0) / 7 = 10 draws per step. After frame 4 the
                    // count keeps climbing, and a threshold of 0 or less is never met.
                    if (this.tickCountA[row] == (this.screenHeight - GameMain.gameImage.getHeight() + GameMain.barHeight) / 7 && this.frameIndexA[row] < 4) {
                        System.out.println("Value of frame bike1= " + this.frameIndexA[row] + " Value of TempY= " + tempY);
                        this.frameIndexA[row] = this.frameIndexA[row] + 1;
                        this.tickCountA[row] = 0;
                    }
                    this.bikeSprite1.setFrame(this.frameIndexA[row]);
                    this.bikeSprite1.setPosition(x, tempY);
                    this.bikeSprite1.paint(g);
                    // A frame overlap counts as a crash unless the player's vertical midpoint lies
                    // inside the top half of this sprite. No check is made while the player is
                    // descending or ascending.
                    // Not pixels: the emulator reads frames past the first outside a one-row strip.
                    if (!PlayerBikeCanvas.descending && !PlayerBikeCanvas.ascending && this.bikeSprite1.collidesWith(PlayerBikeCanvas.bikeSprite, false) && (PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 < tempY || PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 > tempY + this.bikeSprite1.getHeight() / 2)) {
                        GameMain.crashed = true;
                    }
                }
                if (this.trackData[row][col] == 2) {
                    this.tickCountB[row] = this.tickCountB[row] + 1;
                    if (this.tickCountB[row] == (this.screenHeight - GameMain.gameImage.getHeight() + GameMain.barHeight) / 7 && this.frameIndexB[row] < 4) {
                        this.frameIndexB[row] = this.frameIndexB[row] + 1;
                        this.tickCountB[row] = 0;
                    }
                    this.bikeSprite4.setFrame(this.frameIndexB[row]);
                    this.bikeSprite4.setPosition(x, tempY);
                    this.bikeSprite4.paint(g);
                    // Same crash test as for value 1, applied to this sprite.
                    if (!PlayerBikeCanvas.descending && !PlayerBikeCanvas.ascending && this.bikeSprite4.collidesWith(PlayerBikeCanvas.bikeSprite, false) && (PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 < tempY || PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 > tempY + this.bikeSprite4.getHeight() / 2)) {
                        GameMain.crashed = true;
                    }
                }
                if (this.trackData[row][col] == 3) {
                    this.tickCountC[row] = this.tickCountC[row] + 1;
                    if (this.tickCountC[row] == (this.screenHeight - GameMain.gameImage.getHeight() + GameMain.barHeight) / 7 && this.frameIndexC[row] < 4) {
                        this.frameIndexC[row] = this.frameIndexC[row] + 1;
                        this.tickCountC[row] = 0;
                    }
                    this.bikeSprite2.setFrame(this.frameIndexC[row]);
                    this.bikeSprite2.setPosition(x, tempY);
                    this.bikeSprite2.paint(g);
                    if (!PlayerBikeCanvas.descending && !PlayerBikeCanvas.ascending && this.bikeSprite2.collidesWith(PlayerBikeCanvas.bikeSprite, false) && (PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 < tempY || PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 > tempY + this.bikeSprite2.getHeight() / 2)) {
                        GameMain.crashed = true;
                    }
                }
                if (this.trackData[row][col] == 4) {
                    this.tickCountD[row] = this.tickCountD[row] + 1;
                    if (this.tickCountD[row] == (this.screenHeight - GameMain.gameImage.getHeight() + GameMain.barHeight) / 7 && this.frameIndexD[row] < 4) {
                        this.frameIndexD[row] = this.frameIndexD[row] + 1;
                        this.tickCountD[row] = 0;
                    }
                    this.bikeSprite3.setFrame(this.frameIndexC[row]);
                    this.bikeSprite3.setPosition(x, tempY);
                    this.bikeSprite3.paint(g);
                    if (!PlayerBikeCanvas.descending && !PlayerBikeCanvas.ascending && this.bikeSprite3.collidesWith(PlayerBikeCanvas.bikeSprite, false) && (PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 < tempY || PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 > tempY + this.bikeSprite3.getHeight() / 2)) {
                        GameMain.crashed = true;
                    }
                }
                if (this.trackData[row][col] == 5) {
                    this.tickCountE[row] = this.tickCountE[row] + 1;
                    if (this.tickCountE[row] == (this.screenHeight - GameMain.gameImage.getHeight() + GameMain.barHeight) / 7 && this.frameIndexE[row] < 4) {
                        this.frameIndexE[row] = this.frameIndexE[row] + 1;
                        this.tickCountE[row] = 0;
                    }
                    this.bikeSprite5.setFrame(this.frameIndexC[row]);
                    this.bikeSprite5.setPosition(x, tempY);
                    this.bikeSprite5.paint(g);
                    if (!PlayerBikeCanvas.descending && !PlayerBikeCanvas.ascending && this.bikeSprite5.collidesWith(PlayerBikeCanvas.bikeSprite, false) && (PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 < tempY || PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() / 2 > tempY + this.bikeSprite5.getHeight() / 2)) {
                        GameMain.crashed = true;
                    }
                }
                // Columns are a third of the screen width apart, all offset by startX (6% of the
                // game width).
                x+=this.screenWidth / 3;
            }
            // Rows are stacked upward by one sprite height, which every rival sprite shares.
            tempY-=this.bikeSprite2.getHeight();
            x = BikeRaceCanvas.startX;
        }
    }

    /**
     * Each call moves the baseline by scrollStep: down while not crashed, back up while
     * GameMain.crashed is set. Once it is a full frameHeight below screenHeight, it snaps back to
     * screenHeight and rowOffset grows by stepSize, so the next track row takes the baseline. E.g.
     * with screenHeight 320, frameHeight 70 and scrollStep 9, eight calls reach 392 ≥ 390 and
     * advance one row.
     */
    public final void updateScroll() {
        if (!GameMain.crashed) {
            BikeRaceCanvas.startY+=scrollStep;
        } else if (GameMain.crashed) {
            BikeRaceCanvas.startY-=scrollStep;
        }
        if (BikeRaceCanvas.startY >= this.screenHeight + BikeRaceCanvas.frameHeight) {
            this.rowOffset+=this.stepSize;
            BikeRaceCanvas.startY = this.screenHeight;
        }
    }

    /**
     * Starts the scene timer only once; later calls do nothing. SceneTickTask first runs after 50
     * ms and then every 75 ms.
     */
    public final void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new SceneTickTask(this), 50L, 75L);
        }
    }

    /**
     * Paints nothing itself; the track appears only when drawRows is called with a Graphics.
     */
    protected final void paint(Graphics g) {
    }
}
