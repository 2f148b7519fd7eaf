package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;

public class ScaleTabIndicatorInterpolator extends TabIndicatorInterpolator {
  /**
   * Eases 0..1 to 0..1 with a slow start: 0 gives 0, 0.5 gives about 0.29, and 1 gives 1.
   */
  public static float easeInSine(float fraction) {
    return (float) (1.0 - Math.cos((fraction * Math.PI) / 2));
  }

  @Override
  public void updateIndicatorForOffset(
      TabLayout tabLayout,
      View startTitle,
      View endTitle,
      float offset,
      Drawable tabIndicator) {

    RectF startRect = calculateIndicatorWidthForTab(tabLayout, startTitle);
    RectF endRect = calculateIndicatorWidthForTab(tabLayout, endTitle);

    float leftFraction, rightFraction;

    // When moving right, the right edge leads with sine and the left edge trails with easeInSine.
    // At offset 0.5 that is 0.71 against 0.29, so the indicator stretches and then shrinks. Moving left
    // swaps the roles.
    if (startRect.left < endRect.left) {
      leftFraction = easeInSine(offset);
      rightFraction = (float) Math.sin((offset * Math.PI) / 2);
    } else {
      leftFraction = (float) Math.sin((offset * Math.PI) / 2);
      rightFraction = easeInSine(offset);
    }

    // Only the horizontal edges move; top and bottom keep the current bounds.
    tabIndicator.setBounds(
        AnimationUtils.lerp(
            (int) startRect.left, (int) endRect.left, leftFraction),
        tabIndicator.getBounds().top,
        AnimationUtils.lerp(
            (int) startRect.right, (int) endRect.right, rightFraction),
        tabIndicator.getBounds().bottom);
  }
}
