// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), a native player: loads its native libraries.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
