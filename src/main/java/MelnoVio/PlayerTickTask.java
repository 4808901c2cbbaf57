package MelnoVio;

import java.util.TimerTask;

/**
 * Moves a jump on, up while animating and down while collided. On the ground it clears the lane
 * move, so the next drag can move again. Nothing moves while paused.
 */
final class PlayerTickTask extends TimerTask {
    private PlayerBikeCanvas player;

    public PlayerTickTask(PlayerBikeCanvas player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (GameMain.currentState != GameMain.targetState) {
            return;
        }
        if (PlayerBikeCanvas.animating) {
            this.player.advanceFrame();
        } else if (PlayerBikeCanvas.collided) {
            this.player.descend();
        } else {
            this.player.movingLeft = false;
            this.player.movingRight = false;
        }
    }
}
