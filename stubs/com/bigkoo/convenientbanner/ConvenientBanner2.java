// Stand-in for ConvenientBanner2, the app's variant of ConvenientBanner: the same working banner.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;

public class ConvenientBanner2<T> extends ConvenientBanner<T> {
    public ConvenientBanner2(Context context) {
        super(context);
    }

    public ConvenientBanner2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
