package MelnoVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: creates GameMain once and shows it. PlayerBikeCanvas calls pauseGame and
 * restartGame through GameMain.midlet.
 */
public final class GameMidlet extends MIDlet {
    private GameMain game;

    protected final void startApp() {
        if (this.game == null) {
            this.game = new GameMain(this);
        }
        Display.getDisplay(this).setCurrent(this.game);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * Pauses play by moving currentState away from playingState; called again, it resumes.
     */
    final void pauseGame() {
        GameMain.currentState = GameMain.currentState == GameMain.playingState ? GameMain.idleState : GameMain.playingState;
    }

    /**
     * Starts again at level 1 with the bike back in the middle lane, waiting for a tap or Enter.
     */
    final void restartGame() {
        GameMain.gameOver = false;
        GameMain.levelTransition = false;
        GameMain.crashed = false;
        GameMain.touchActive = false;
        GameMain.canMove = false;
        this.game.raceCanvas.startGame();
        this.game.playerCanvas.reset();
    }
}
