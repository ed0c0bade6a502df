// Plain stand-in for DanmakuFlameMaster's BaseDanmaku: one comment to fly over the video, with its text and time.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public long time;
}
