package com.cs090.android.view.vertical;

/**
 * Adapter type for VerticalViewPager pages; the pager pages its adapter like a ViewPager does.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
