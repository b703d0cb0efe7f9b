// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), a native player: there are no native libraries to
// load here, so loading and profiling do nothing, and the player plays nothing.
package tv.danmaku.ijk.media.player;

/**
 * Unlike ijkplayer, nothing native loads here and getDuration always gives 0.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public long getDuration() {
        return 0;
    }

    public void release() {
    }
}
