// Plain stand-in for DanmakuFlameMaster's IDanmakuView: the view that flies comments over a video.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public interface IDanmakuView {
    void setVisibility(int visibility);

    void addDanmaku(BaseDanmaku item);

    void pause();

    void resume();

    void release();
}
