/*
 * Shares one game instance across the tests, resets it before each one and reads results from the
 * statics of GameMain, PlayerBikeCanvas and BikeRaceCanvas. Screens are checked by painting into
 * an offscreen 176 by 176 image and comparing single pixels with known colours. Lane and height
 * checks use the sprite's coordinates. Where a timer has to act, waitFor polls; where scrolling
 * must be counted step by step, the test calls it directly. Emulator messages are collected to see
 * banner links being opened.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode and drives the game through GameMain,
 * as the phone hands it keys and taps. The game's timers run meanwhile.
 */
public class GameTest {
    /**
     * Key codes handed to GameMain.keyPressed; F2 is the one the pause test uses.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, F2 = -7;
    /**
     * ARGB colours the tests expect to read back. FOCUS is the 0xFFFF00 outline that paint draws
     * round a focused banner.
     */
    private static final int PLAYER = 0xFF1E5AE6, PAUSE = 0xFFE6C800, RESTART = 0xFF00AA00, FOCUS = 0xFFFFFF00;
    private static final int[] OTHER_BIKES = {0xFFC81E1E, 0xFFE67814, 0xFFC828A0, 0xFF7828C8, 0xFF8C5028};
    private static final List<String> messages = new Vector<String>();
    private static GameMain game;
    /**
     * Painting goes here, not to the display, so that pixels can be read with getRGB at the 176 by
     * 176 size that the first test asserts.
     */
    private final Image screen = Image.createImage(176, 176);

    @BeforeClass
    public static void startMidlet() {
        // The emulator answers platformRequest with a message, so each opened banner link adds one
        // text here.
        Message.addListener((level, title, text, thrown) -> messages.add(text));
        // Record stores are kept in memory and the MIDlet class is loaded from the test's class
        // path.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MelnoVio.GameMidlet"});
        // keysEnabled is set last in the GameMain constructor, so both canvases and their timers
        // exist once it is true.
        waitFor(() -> GameMain.keysEnabled && Display.getDisplay(GameMain.midlet).getCurrent() instanceof GameMain);
        game = (GameMain) Display.getDisplay(GameMain.midlet).getCurrent();
    }

    @Before
    public void newGame() {
        // restartGame leaves currentState alone, so a pause left over from another test is undone
        // here first.
        GameMain.currentState = GameMain.playingState;
        GameMain.midlet.restartGame();
        // Cleared after the restart, so messages from earlier tests are not counted.
        messages.clear();
    }

    @After
    public void showPlayer() {
        // rideToEndOfTrack hides the player; showing it again keeps later pixel and crash checks
        // meaningful.
        PlayerBikeCanvas.bikeSprite.setVisible(true);
    }

    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails the test after 15 seconds; yield lets the timer threads run between polls.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.yield();
        }
    }

    private int pixel(int x, int y) {
        int[] rgb = new int[1];
        this.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    private void paint() {
        game.paint(this.screen.getGraphics());
    }

    private boolean otherBike(int x, int y) {
        for (int color : OTHER_BIKES) {
            if (pixel(x, y) == color) {
                return true;
            }
        }
        return false;
    }

    private boolean otherBikeOnScreen() {
        paint();
        // Rows 35 to 140 lie between the top banner (50 - 15 = 35 high) and the bottom banner,
        // which starts at 176 - 35 = 141.
        for (int y = 35; y < 141; y += 2) {
            for (int x = 0; x < 176; x += 2) {
                if (otherBike(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The top of the other bike in the middle lane, seen between the top banner and the player on
     * the ground; 97, the player's top, where none is seen.
     */
    private int middleBikeTop() {
        paint();
        int y = 35;
        // Column 80 lies inside the middle lane, which spans x = 66 to 109 for the 44-wide sprite.
        while (y < 97 && !otherBike(80, y)) {
            ++y;
        }
        return y;
    }

    private int bikeX() {
        paint();
        return PlayerBikeCanvas.bikeSprite.getX();
    }

    private static boolean onGround() {
        // On the ground the sprite's bottom touches the bottom banner: 176 - 50 + 15 = 141.
        return PlayerBikeCanvas.bikeY + PlayerBikeCanvas.bikeSprite.getHeight() == GameMain.gameHeight - 50 + GameMain.barHeight;
    }

    /**
     * Scrolls until the track is used up. The player is hidden meanwhile, so that no crash holds
     * the track back.
     */
    private void rideToEndOfTrack() {
        PlayerBikeCanvas.bikeSprite.setVisible(false);
        // Waits out any transition from an earlier track before scrolling.
        waitFor(() -> !GameMain.levelTransition);
        for (int i = 0; i < 2000 && !GameMain.levelTransition; ++i) {
            // Called directly, so none of SceneTickTask's conditions apply; the paint runs
            // drawRows each step, as on screen.
            game.raceCanvas.updateScroll();
            paint();
        }
        assertTrue(GameMain.levelTransition);
    }

    @Test
    public void startShowsRoadPlayerOnGroundInMiddleLaneAndPauseButton() {
        assertEquals(176, GameMain.gameWidth);
        assertEquals(176, GameMain.gameHeight);
        assertEquals(GameMain.gameWidth, game.raceCanvas.getWidth());
        assertEquals(GameMain.gameHeight, game.playerCanvas.getHeight());
        // The middle lane: (176 - 44) / 2 = 66.
        assertEquals((176 - 44) / 2, bikeX());
        assertTrue(onGround());
        // 88, 120 falls inside the sprite, which spans rows 97 to 140.
        assertEquals(PLAYER, pixel(88, 120));
        assertEquals(PAUSE, pixel(170, 170));
        int road = 0;
        for (int x = 0; x < 176; ++x) {
            // Counts road pixels along row 60; the eight specks can cover part of the row.
            road += pixel(x, 60) == 0xFF505050 ? 1 : 0;
        }
        assertTrue("the road under a few specks", road > 100);
    }

    @Test
    public void keyValueStoreSetsRewritesAndReadsBack() {
        // A key never stored reads as "", and setValue returns the value it replaces.
        assertEquals("", KeyValueStore.getValue("best"));
        assertEquals("", KeyValueStore.setValue("best", "12"));
        assertEquals("12", KeyValueStore.getValue("best"));
        KeyValueStore.setValue("best", "7");
        KeyValueStore.setValue("level", "3");
        assertEquals("7", KeyValueStore.getValue("best"));
        assertEquals("3", KeyValueStore.getValue("level"));
    }

    @Test
    public void tapStartsTheRideAndOtherBikesComeDown() {
        // SceneTickTask scrolls only after a tap has set touchActive and canMove.
        assertFalse(otherBikeOnScreen());
        game.pointerPressed(88, 80);
        assertTrue(GameMain.touchActive && GameMain.canMove);
        waitFor(this::otherBikeOnScreen);
    }

    @Test
    public void keysAndDragsChangeLane() {
        game.keyPressed(LEFT);
        // Before the ride starts, a lane key leaves the bike where it is.
        assertEquals("no move before the ride starts", 66, bikeX());
        game.keyPressed(FIRE);
        game.keyPressed(LEFT);
        assertEquals(0, bikeX());
        game.keyPressed(RIGHT);
        game.keyPressed(RIGHT);
        game.keyPressed(RIGHT);
        // Lanes are 66 px apart; the third RIGHT finds no lane past 132 and the bike stays there.
        assertEquals(132, bikeX());
        // PlayerTickTask clears the lane move on its next tick on the ground.
        waitFor(() -> !game.playerCanvas.movingRight);
        game.pointerPressed(150, 80);
        game.pointerDragged(120, 80);
        assertEquals("under 50 px", 132, bikeX());
        // The drag is now 60 px from the press at 150, enough for one lane.
        game.pointerDragged(90, 80);
        assertEquals(66, bikeX());
        game.pointerDragged(30, 80);
        assertEquals("the tick has not cleared the move yet", 66, bikeX());
        waitFor(() -> !game.playerCanvas.movingLeft);
        game.pointerDragged(-30, 80);
        assertEquals(0, bikeX());
    }

    @Test
    public void enterAndUpwardDragJumpAndLandOnTheGround() {
        // The first FIRE starts the ride; the second starts a jump.
        game.keyPressed(FIRE);
        game.keyPressed(FIRE);
        assertTrue(PlayerBikeCanvas.ascending);
        waitFor(() -> PlayerBikeCanvas.bikeY < 97 - 50);
        waitFor(() -> !PlayerBikeCanvas.ascending && !PlayerBikeCanvas.descending);
        assertTrue(onGround());
        game.pointerPressed(88, 120);
        // A drag of 120 - 71 = 49 px is short of a jump; 120 - 70 = 50 px is enough.
        game.pointerDragged(88, 71);
        assertFalse("under 50 px", PlayerBikeCanvas.ascending);
        game.pointerDragged(88, 70);
        assertTrue(PlayerBikeCanvas.ascending);
        waitFor(() -> !PlayerBikeCanvas.ascending && !PlayerBikeCanvas.descending);
        assertTrue(onGround());
    }

    @Test
    public void meetingABikeInTheMiddleLaneBacksTheTrackUpThenAJumpPassesIt() {
        game.keyPressed(FIRE);
        // Level 1's first bike in the middle lane is on row 109.
        for (int i = 0; i < 400 && !GameMain.crashed; ++i) {
            // Scrolled by hand until the bike in the middle lane is met.
            game.raceCanvas.updateScroll();
            paint();
        }
        assertTrue(GameMain.crashed);
        int met = middleBikeTop();
        // After the crash the track backs up, so the other bike moves up the screen, and then
        // comes down again once crashed is cleared.
        waitFor(() -> middleBikeTop() < met);
        waitFor(() -> !GameMain.crashed);
        int back = middleBikeTop();
        waitFor(() -> middleBikeTop() > back);
        // The jump, with 40 more scroll steps, carries the player over that bike without a crash,
        // and landing adds none.
        game.keyPressed(FIRE);
        for (int i = 0; i < 40; ++i) {
            game.raceCanvas.updateScroll();
            paint();
            assertFalse("the jump passes over it", GameMain.crashed);
        }
        waitFor(() -> !PlayerBikeCanvas.ascending && !PlayerBikeCanvas.descending);
        paint();
        assertFalse(GameMain.crashed);
    }

    @Test
    public void usedUpTrackPausesThenTapGoesOn() {
        game.keyPressed(FIRE);
        rideToEndOfTrack();
        // The end of the track stops scrolling without ending the game; the transition ends on a
        // timer, and then a tap lets play go on.
        assertFalse(GameMain.canMove);
        assertFalse(GameMain.gameOver);
        waitFor(() -> !GameMain.levelTransition);
        game.pointerPressed(88, 80);
        assertTrue(GameMain.canMove);
    }

    @Test
    public void gameOverAfterLevelFiveThenRestartAtLevelOne() {
        game.keyPressed(FIRE);
        game.keyPressed(LEFT);
        // At most five tracks, one per level; gameOver is expected within them.
        for (int level = 1; level <= 5 && !GameMain.gameOver; ++level) {
            rideToEndOfTrack();
        }
        assertTrue(GameMain.gameOver);
        paint();
        // The restart image is drawn centred, so it covers 88, 88.
        assertEquals(RESTART, pixel(88, 88));
        // A tap just inside the restart image restarts with the bike back at 66.
        game.pointerPressed(GameMain.restartX + 1, GameMain.restartY + 1);
        assertFalse(GameMain.gameOver);
        assertEquals(66, bikeX());
        game.keyPressed(FIRE);
        rideToEndOfTrack();
        assertFalse("back at level 1, one track is not the end", GameMain.gameOver);
    }

    @Test
    public void pauseFreezesAJumpAndResumes() throws InterruptedException {
        game.keyPressed(FIRE);
        game.keyPressed(FIRE);
        // bikeY below 90 means the jump has left the ground at 97.
        waitFor(() -> PlayerBikeCanvas.bikeY < 90);
        game.keyPressed(F2);
        assertEquals(GameMain.idleState, GameMain.currentState);
        int y = PlayerBikeCanvas.bikeY;
        Thread.sleep(400);
        // While paused, PlayerTickTask returns at once, so bikeY stays the same.
        assertEquals(y, PlayerBikeCanvas.bikeY);
        // A tap on the pause button at the bottom right resumes play.
        game.pointerPressed(170, 170);
        assertEquals(GameMain.playingState, GameMain.currentState);
        waitFor(() -> PlayerBikeCanvas.bikeY != y);
    }

    @Test
    public void tapOnABannerOpensTheLinkAndTakesTheKeysAway() {
        game.keyPressed(FIRE);
        // y = 10 is inside the top banner and y = 170 inside the bottom one; each tap opens the
        // link.
        game.pointerPressed(88, 10);
        game.pointerPressed(20, 170);
        waitFor(() -> messages.size() == 2);
        assertTrue(messages.get(0).endsWith(LinkConfig.url) && messages.get(1).endsWith(LinkConfig.url));
        game.keyPressed(LEFT);
        // After a banner tap, lane keys do nothing until a tap in the play area.
        assertEquals(66, bikeX());
        game.pointerPressed(88, 80);
        game.keyPressed(LEFT);
        assertEquals(0, bikeX());
    }

    @Test
    public void upAndDownMoveTheFocusRoundTheBannersAndEnterOpensTheLink() {
        game.keyPressed(UP);
        paint();
        // The first UP outlines the top banner at 0, 0; the second moves the outline to the bottom
        // banner at row 141.
        assertEquals(FOCUS, pixel(0, 0));
        game.keyPressed(UP);
        paint();
        assertEquals(FOCUS, pixel(0, 141));
        assertTrue(pixel(0, 0) != FOCUS);
        game.keyPressed(FIRE);
        waitFor(() -> messages.size() == 1);
        game.keyPressed(DOWN);
        game.keyPressed(DOWN);
        // The two DOWN presses take the focus off the banners and let the bike move again.
        assertTrue(GameMain.canMove);
        game.keyPressed(FIRE);
        game.keyPressed(LEFT);
        assertEquals(0, bikeX());
    }
}
