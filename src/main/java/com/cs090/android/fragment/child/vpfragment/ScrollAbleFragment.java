/*
 * Abstract base that joins ChildBaseFragment with ScrollableHelper.ScrollableContainer and adds no
 * members of its own.
 */
package com.cs090.android.fragment.child.vpfragment;

import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.view.ScrollableHelper;

public abstract class ScrollAbleFragment extends ChildBaseFragment implements
		ScrollableHelper.ScrollableContainer {

}
