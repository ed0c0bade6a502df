// Plain stand-in for DanmakuFlameMaster's DanmakuView: keeps the comments added while running and draws none.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Keeps added comments in a list and draws nothing, unlike the library view, which renders them
 * over its area.
 */
public class DanmakuView extends View implements IDanmakuView {
    private final List<BaseDanmaku> items = new ArrayList<>();
    private boolean paused;
    private boolean released;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (!released) {
            items.add(item);
        }
    }

    public List<BaseDanmaku> getDanmakus() {
        return items;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void release() {
        released = true;
        items.clear();
    }
}
