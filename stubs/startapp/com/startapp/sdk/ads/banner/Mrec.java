// Stand-in for the StartApp ad SDK's medium rectangle: a plain empty view, no network, no ads.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The one constructor only calls FrameLayout's, so the view lays out as an empty frame.
 */
public class Mrec extends FrameLayout {
    public Mrec(Context context) {
        super(context);
    }
}
