/*
 * Stand-in for the ijkplayer video player library: the three static calls the home screen makes,
 * doing nothing (there is no player in this build).
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
