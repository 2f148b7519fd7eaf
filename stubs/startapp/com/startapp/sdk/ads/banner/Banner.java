// Stand-in for the StartApp ad SDK's banner: a plain empty view, no network, no ads.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Both constructors only pass their arguments to FrameLayout and add no child, so the view stays
 * empty.
 */
public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
