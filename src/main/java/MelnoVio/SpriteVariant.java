/*
 * Gives one item a position and a random look: init stores x and y, then draws three separate
 * random indices from GameMain.nextRandom to pick a size pair, a speed and a colour from fixed
 * tables, and zeroes tick.
 */
package MelnoVio;

public final class SpriteVariant {
    /**
     * Read as width, height pairs; e.g. index 1 gives width 5 and height 2 from the entries at 2
     * and 3.
     */
    private byte[] spriteSizes = new byte[]{7, 7, 5, 2, 15, 12};
    private int[] speedChoices = new int[]{5, 3, 7};
    private int[] colorChoices = new int[]{16777215, 13426672, 10066329};
    int x;
    int y;
    int colorValue;
    int widthValue;
    int heightValue;
    int speedValue;
    int tick;
    private static int randIndex;

    public final void init(int x, int y) {
        try {
            this.x = x;
            this.y = y;
            randIndex = Math.abs(GameMain.nextRandom()) % (this.spriteSizes.length >> 1);
            this.widthValue = this.spriteSizes[randIndex << 1];
            this.heightValue = this.spriteSizes[(randIndex << 1) + 1];
            randIndex = Math.abs(GameMain.nextRandom()) % this.speedChoices.length;
            this.speedValue = this.speedChoices[randIndex];
            randIndex = Math.abs(GameMain.nextRandom()) % this.colorChoices.length;
            this.colorValue = this.colorChoices[randIndex];
            this.tick = 0;
        }
        catch (Exception e) {
            System.out.println("init: " + e);
        }
    }
}
