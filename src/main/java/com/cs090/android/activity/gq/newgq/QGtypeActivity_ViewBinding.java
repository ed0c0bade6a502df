/*
 * Wires QGtypeActivity's ButterKnife bindings. It finds the back button and the twelve row views
 * under the given root, routes back clicks to doback, and clears every reference again on unbind.
 * The one-argument constructor binds against the activity window's decor view, so setContentView
 * must run first, as QGtypeActivity does before calling ButterKnife.bind.
 */
package com.cs090.android.activity.gq.newgq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.StationaryGridview;

public class QGtypeActivity_ViewBinding implements Unbinder {
    private QGtypeActivity target;

    /**
     * Kept so that unbind can detach the click listener set on it.
     */
    private View view2131689778;

    @UiThread
    public QGtypeActivity_ViewBinding(QGtypeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QGtypeActivity_ViewBinding(final QGtypeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the exception names
        // the bound method.
        view = Utils.findRequiredView(source, R.id.back, "method 'doback'");
        view2131689778 = view;
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
        // double tap calls doback only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doback();
            }
        });
        // listOf keeps argument order, which ties row k to gv_alltype(k+1), tv_ename(k+1) and
        // ll_line(k).
        target.gvlists = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.gv_alltype1, "field 'gvlists'", StationaryGridview.class),
                Utils.findRequiredViewAsType(source, R.id.gv_alltype2, "field 'gvlists'", StationaryGridview.class),
                Utils.findRequiredViewAsType(source, R.id.gv_alltype3, "field 'gvlists'", StationaryGridview.class),
                Utils.findRequiredViewAsType(source, R.id.gv_alltype4, "field 'gvlists'", StationaryGridview.class));
        target.textViews = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.tv_ename1, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_ename2, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_ename3, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_ename4, "field 'textViews'", TextView.class));
        target.lines = Utils.listOf(
                Utils.findRequiredView(source, R.id.ll_line0, "field 'lines'"),
                Utils.findRequiredView(source, R.id.ll_line1, "field 'lines'"),
                Utils.findRequiredView(source, R.id.ll_line2, "field 'lines'"),
                Utils.findRequiredView(source, R.id.ll_line3, "field 'lines'"));
    }

    @CallSuper
    @Override
    public void unbind() {
        QGtypeActivity target = this.target;
        // A second call to unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's list fields so the views can't be reached through them after
        // unbinding.
        target.gvlists = null;
        target.textViews = null;
        target.lines = null;

        view2131689778.setOnClickListener(null);
        view2131689778 = null;

    }
}
