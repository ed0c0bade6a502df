// Stand-in for MagicIndicator's IPagerIndicator: a View drawn over the titles that follows the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * MagicIndicator's interface gets PositionData lists, not title Views.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, List<View> titleViews);
}
