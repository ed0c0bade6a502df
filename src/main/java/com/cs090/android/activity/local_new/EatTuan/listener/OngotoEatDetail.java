/*
 * Callback that receives a LinearLayout root view; NowTasteAdapter stores one.
 */
package com.cs090.android.activity.local_new.EatTuan.listener;

import android.widget.LinearLayout;

public interface OngotoEatDetail {



    void ongotoEatDetail(LinearLayout rootview);

}
