// Stand-in for the interstitial ad shown between levels: ad services are not rebuilt here. No ad
// is ever loaded, so loaded stays null and the game never stops for one.
package MelnoVio;

final class LevelData {
    static Object loaded = null;

    private LevelData() {
    }
}
