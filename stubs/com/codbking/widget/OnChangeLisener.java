// Stand-in for codbking PickTime's OnChangeLisener [sic]: told each date the user turns to.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
