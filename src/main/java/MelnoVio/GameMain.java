package MelnoVio;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas that is shown. It paints the road, the drifting specks, the other bikes of
 * BikeRaceCanvas, the player of PlayerBikeCanvas and the banner strips, and hands keys and
 * pointer to PlayerBikeCanvas. The game state is kept in the static fields.
 */
public final class GameMain
extends Canvas {
    static GameMidlet midlet;
    static int gameWidth;
    static int gameHeight;
    static int barHeight = 15;
    static Image gameImage;
    static Image restartImage;
    static int restartX;
    static int restartY;
    static int playingState = 1;
    static int idleState = 0;
    static int currentState = playingState;
    static boolean touchActive = false;
    static boolean canMove = false;
    static boolean gameOver = false;
    static boolean levelTransition = false;
    static boolean crashed = false;
    static boolean keysEnabled = false;
    private static Random random = new Random();
    BikeRaceCanvas raceCanvas;
    PlayerBikeCanvas playerCanvas;
    private SpriteVariant[] specks = new SpriteVariant[8];

    public GameMain(GameMidlet gameMidlet) {
        GameMain.midlet = gameMidlet;
        // Both canvases read these in their constructors.
        GameMain.gameWidth = this.getWidth();
        GameMain.gameHeight = this.getHeight();
        try {
            GameMain.gameImage = ImageUtil.scale(Image.createImage("/res/road.png"), GameMain.gameWidth, GameMain.gameHeight);
            GameMain.restartImage = Image.createImage("/res/restart.png");
            ImageUtil.pauseImage = Image.createImage("/res/pause.png");
        }
        catch (IOException e) {
            System.out.println("GameMain = " + e);
        }
        GameMain.restartX = (GameMain.gameWidth - GameMain.restartImage.getWidth()) / 2;
        GameMain.restartY = (GameMain.gameHeight - GameMain.restartImage.getHeight()) / 2;
        for (int i = 0; i < this.specks.length; ++i) {
            this.specks[i] = new SpriteVariant();
            this.specks[i].init((GameMain.nextRandom() >>> 1) % GameMain.gameWidth, (GameMain.nextRandom() >>> 1) % GameMain.gameHeight);
        }
        this.raceCanvas = new BikeRaceCanvas(this);
        this.playerCanvas = new PlayerBikeCanvas(this);
        this.raceCanvas.startGame();
        this.playerCanvas.reset();
        this.raceCanvas.startTimer();
        this.playerCanvas.startTimer();
        new Timer().schedule(new GameTickTask(this), 50L, 75L);
        GameMain.keysEnabled = true;
    }

    static int nextRandom() {
        return random.nextInt();
    }

    /**
     * Moves the specks down; one that has left the screen starts again at the top.
     */
    final void updateGame() {
        for (int i = 0; i < this.specks.length; ++i) {
            SpriteVariant speck = this.specks[i];
            speck.y+=speck.speedValue;
            if (speck.y > GameMain.gameHeight) {
                speck.init((GameMain.nextRandom() >>> 1) % GameMain.gameWidth, 0);
            }
        }
    }

    protected final void paint(Graphics g) {
        g.drawImage(GameMain.gameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < this.specks.length; ++i) {
            g.setColor(this.specks[i].colorValue);
            g.fillRect(this.specks[i].x, this.specks[i].y, this.specks[i].widthValue, this.specks[i].heightValue);
        }
        // At game over the track stays at row 0, where drawRows would count the level up again.
        if (!GameMain.gameOver) {
            this.raceCanvas.drawRows(g);
        }
        this.playerCanvas.paint(g);
        // Plain bars stand in for the ad banners; the one with the key focus is outlined.
        int bannerHeight = 50 - GameMain.barHeight;
        int bottomY = GameMain.gameHeight - bannerHeight;
        g.setColor(0x202020);
        g.fillRect(0, 0, GameMain.gameWidth, bannerHeight);
        g.fillRect(0, bottomY, GameMain.gameWidth, bannerHeight);
        g.setColor(0xFFFF00);
        if (this.playerCanvas.currentLane == 0) {
            g.drawRect(0, 0, GameMain.gameWidth - 1, bannerHeight - 1);
        }
        if (this.playerCanvas.currentLane == this.playerCanvas.laneCount + 1) {
            g.drawRect(0, bottomY, GameMain.gameWidth - 1, bannerHeight - 1);
        }
        g.drawImage(ImageUtil.pauseImage, GameMain.gameWidth, GameMain.gameHeight, Graphics.BOTTOM | Graphics.RIGHT);
        if (GameMain.gameOver) {
            g.drawImage(GameMain.restartImage, GameMain.restartX, GameMain.restartY, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void keyPressed(int key) {
        this.playerCanvas.keyPressed(key);
    }

    protected final void pointerPressed(int x, int y) {
        this.playerCanvas.handlePointer(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        this.playerCanvas.pointerDragged(x, y);
    }
}
