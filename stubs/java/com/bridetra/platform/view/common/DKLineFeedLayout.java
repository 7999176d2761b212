// Stand-in for the account SDK's line-feed layout (outside code, not rebuilt), named in the pay
// layouts: a plain horizontal row.
package com.bridetra.platform.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DKLineFeedLayout extends LinearLayout {
    public DKLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
