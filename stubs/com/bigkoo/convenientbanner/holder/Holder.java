// Stand-in for ConvenientBanner's Holder<T> (com.bigkoo.convenientbanner.holder): makes a page view and fills it.
// createView is called for each page right before UpdateUI, so one holder instance may serve every page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
