package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;

public class ScaleTabIndicatorInterpolator extends TabIndicatorInterpolator {
  /**
   * Eases 0..1 to 0..1 with a slow start: 0 gives 0, 0.5 gives about 0.29, and 1 gives 1.
   */
  public static float easeInSine(float i) {
    return (float) (1.0 - Math.cos((i * Math.PI) / 2));
  }

  @Override
  public void updateIndicatorForOffset(
      TabLayout tabLayout,
      View startTitle,
      View endTitle,
      float v,
      Drawable tabIndicator) {

    RectF startRect = calculateIndicatorWidthForTab(tabLayout, startTitle);
    RectF endRect = calculateIndicatorWidthForTab(tabLayout, endTitle);

    float i1, i2;

    // When moving right, the right edge leads with sine and the left edge trails with easeInSine.
    // At v 0.5 that is 0.71 against 0.29, so the indicator stretches and then shrinks. Moving left
    // swaps the roles.
    if (startRect.left < endRect.left) {
      i1 = easeInSine(v);
      i2 = (float) Math.sin((v * Math.PI) / 2);
    } else {
      i1 = (float) Math.sin((v * Math.PI) / 2);
      i2 = easeInSine(v);
    }

    // Only the horizontal edges move; top and bottom keep the current bounds.
    tabIndicator.setBounds(
        AnimationUtils.lerp(
            (int) startRect.left, (int) endRect.left, i1),
        tabIndicator.getBounds().top,
        AnimationUtils.lerp(
            (int) startRect.right, (int) endRect.right, i2),
        tabIndicator.getBounds().bottom);
  }
}
