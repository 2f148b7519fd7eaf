package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;

public class FadeTabIndicatorInterpolator extends TabIndicatorInterpolator {
  @Override
  public void updateIndicatorForOffset(
          TabLayout tabLayout,
          View startTitle,
          View endTitle,
          float offset,
          Drawable tabIndicator) {

    // Below the midpoint the indicator stays on the start tab, and from 0.5 on it jumps to the end
    // tab.
    RectF currentRect = calculateIndicatorWidthForTab(tabLayout, offset < 0.5f ? startTitle : endTitle);

    float alpha;

    // Alpha falls to 0 at the midpoint and rises again after it, so the jump happens while the
    // indicator is invisible.
    if (offset < .5f) {
      alpha = AnimationUtils.lerp(1, 0, 0, 0.5f, offset);
    } else {
      alpha = AnimationUtils.lerp(0, 1, 0.5f, 1, offset);
    }

    tabIndicator.setBounds((int) currentRect.left, tabIndicator.getBounds().top, (int) currentRect.right, tabIndicator.getBounds().bottom);
    // Drawable alpha runs 0..255, so 0.5 truncates to 127.
    tabIndicator.setAlpha((int) (alpha * 255));
  }
}
