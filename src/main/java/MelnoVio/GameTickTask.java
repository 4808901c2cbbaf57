/*
 * Drives the game loop from a Timer. While playing with touch active, movement allowed and the
 * game not over, it runs GameMain.updateGame, first counting down any crash. Otherwise, during a
 * level transition, it counts ticks until the transition ends.
 */
package MelnoVio;

import java.util.TimerTask;

/**
 * Runs every game tick and always repaints, but updates the game only while currentState equals
 * playingState.
 */
final class GameTickTask extends TimerTask {
    private GameMain game;
    private int crashTicks = 0;
    private int levelTicks = 0;

    public GameTickTask(GameMain game) {
        this.game = game;
    }

    @Override
    public final void run() {
        if (GameMain.currentState == GameMain.playingState) {
            if (GameMain.touchActive && GameMain.canMove && !GameMain.gameOver) {
                if (!GameMain.levelTransition) {
                    if (GameMain.crashed) {
                        ++this.crashTicks;
                        // A crash lasts 10 updating ticks; the count pauses while updates are
                        // suspended.
                        if (this.crashTicks == 10) {
                            this.crashTicks = 0;
                            GameMain.crashed = false;
                        }
                    }
                    this.game.updateGame();
                }
            } else if (GameMain.levelTransition) {
                ++this.levelTicks;
                // The transition ends after 20 ticks that reach this branch.
                if (this.levelTicks == 20) {
                    GameMain.levelTransition = false;
                    this.levelTicks = 0;
                }
                System.out.println(" Level Change");
            }
        }
        this.game.repaint();
    }
}
