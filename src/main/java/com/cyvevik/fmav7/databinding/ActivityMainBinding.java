/*
 * Inflates or wraps the activity_main layout and keeps direct references to its loading image,
 * popup frame, snackbar container and web view, so callers avoid repeated id lookups. Both inflate
 * overloads lead into bind. bind looks each required view up in a fixed order and either builds
 * the holder of final references or throws, naming the first id it could not find.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevik.fmav7.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same RelativeLayout object as the root field; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewLoading;

  @NonNull
  public final FrameLayout popupFrame;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final CoordinatorLayout snackbarRoot;

  @NonNull
  public final WebView webView;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewLoading, @NonNull FrameLayout popupFrame,
      @NonNull RelativeLayout root, @NonNull CoordinatorLayout snackbarRoot,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.imageViewLoading = imageViewLoading;
    this.popupFrame = popupFrame;
    this.root = root;
    this.snackbarRoot = snackbarRoot;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching the view, so attaching
    // happens once, below, and only when asked. With attachToParent true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView_loading;
      ImageView imageViewLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLoading == null) {
        break missingId;
      }

      id = R.id.popupFrame;
      FrameLayout popupFrame = ViewBindings.findChildViewById(rootView, id);
      if (popupFrame == null) {
        break missingId;
      }

      // The root is not searched for by id but cast directly. A layout whose top element is not a
      // RelativeLayout fails here with ClassCastException rather than with the missing-view error.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.snackbar_root;
      CoordinatorLayout snackbarRoot = ViewBindings.findChildViewById(rootView, id);
      if (snackbarRoot == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, imageViewLoading, popupFrame, root,
          snackbarRoot, webView);
    }
    // If snackbar_root is absent, id still holds R.id.snackbar_root at the break, so the message
    // names that entry in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
