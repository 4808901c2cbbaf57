package MelnoVio;

import java.util.TimerTask;

/**
 * Moves a jump on, up while ascending and down while descending. On the ground it clears the lane
 * move, so the next drag can move again. Nothing moves while paused.
 */
final class PlayerTickTask extends TimerTask {
    private PlayerBikeCanvas player;

    public PlayerTickTask(PlayerBikeCanvas player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (GameMain.currentState != GameMain.playingState) {
            return;
        }
        if (PlayerBikeCanvas.ascending) {
            this.player.ascend();
        } else if (PlayerBikeCanvas.descending) {
            this.player.descend();
        } else {
            this.player.movingLeft = false;
            this.player.movingRight = false;
        }
    }
}
