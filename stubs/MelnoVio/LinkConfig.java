// Stand-in for the ad banners' link: ad services are not rebuilt here. The address is on this
// machine; MicroEmulator answers platformRequest with a message and fetches nothing.
package MelnoVio;

final class LinkConfig {
    static String url = "http://localhost/";

    private LinkConfig() {
    }
}
