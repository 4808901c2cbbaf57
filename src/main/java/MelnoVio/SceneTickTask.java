package MelnoVio;

import java.util.TimerTask;

/**
 * Scrolls the other bikes while the game is being played.
 */
final class SceneTickTask extends TimerTask {
    private BikeRaceCanvas scene;

    public SceneTickTask(BikeRaceCanvas scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        if (GameMain.currentState == GameMain.playingState && GameMain.touchActive && GameMain.canMove && !GameMain.gameOver && !GameMain.levelTransition) {
            this.scene.updateScroll();
        }
    }
}
