/*
 * Looks up eight old-image views and eight delete-button views in a PostThreadActivity's view tree
 * and stores each group on the activity as a list, in id order 1 to 8; unbind clears both lists
 * and may run only once.
 */
package com.cs090.android.activity.forums;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class PostThreadActivity_ViewBinding implements Unbinder {
  private PostThreadActivity target;

  @UiThread
  public PostThreadActivity_ViewBinding(PostThreadActivity target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostThreadActivity_ViewBinding(PostThreadActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if an id is absent or its view is not an ImageView;
    // list index i holds the view with suffix i+1, pairing it with img_dels at the same index.
    target.imageolds = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.imageold1, "field 'imageolds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imageold2, "field 'imageolds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imageold3, "field 'imageolds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imageold4, "field 'imageolds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imageold5, "field 'imageolds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imageold6, "field 'imageolds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imageold7, "field 'imageolds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imageold8, "field 'imageolds'", ImageView.class));
    target.img_dels = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.img_del1, "field 'img_dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_del2, "field 'img_dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_del3, "field 'img_dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_del4, "field 'img_dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_del5, "field 'img_dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_del6, "field 'img_dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_del7, "field 'img_dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_del8, "field 'img_dels'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    PostThreadActivity target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling both lists drops the activity's references to the bound views.
    target.imageolds = null;
    target.img_dels = null;
  }
}
