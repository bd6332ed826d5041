package com.zennolia.yuyu.expandedcontrols;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

/**
 * The full-screen cast controls. MainActivity shares its route button here; this screen shows a
 * route button for the same receivers.
 */
public class ExpandedControlsActivity extends AppCompatActivity {

  /**
   * Static and shared from MainActivity; null when none was shared, and then this screen's button
   * keeps its default selector.
   */
  public static MediaRouteButton mediaRouteButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout root = new FrameLayout(this);
    MediaRouteButton routeButton = new MediaRouteButton(this);
    // Copying the selector makes this button list the same receivers as MainActivity's.
    if (mediaRouteButton != null) {
      routeButton.setRouteSelector(mediaRouteButton.getRouteSelector());
    }
    // Gravity.END in a FrameLayout puts the button in the top end corner.
    root.addView(routeButton, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
    setContentView(root);
  }
}
