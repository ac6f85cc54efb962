// Stand-in for the com.mobile.ui.view.PullToRefreshScrollView of the vendor's helper library: a
// PullToRefreshBase around a plain ScrollView. The child given in the layout goes into the
// ScrollView; the refreshing indicator sits above it.
package com.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }
}
