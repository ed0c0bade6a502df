// Stand-in for codbking PickTime's OnSureLisener [sic]: told the date picked when the user confirms.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
