/*
 * Holds the pause image that GameMain loads and paints, and resizes images such as the road to the
 * screen size.
 */
package MelnoVio;

import javax.microedition.lcdui.Image;

public final class ImageUtil {
    static Image pauseImage;

    private ImageUtil() {
    }

    /**
     * Resizes by nearest pixel to exactly width x height, keeping alpha.
     */
    static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Integer division picks the source pixel. Scaling a 100-pixel-wide row to 176, x
                // = 175 reads column 175 * 100 / 176 = 99, so the index never passes the last
                // column.
                pixels[y * width + x] = sourcePixels[y * sourceHeight / height * sourceWidth + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
