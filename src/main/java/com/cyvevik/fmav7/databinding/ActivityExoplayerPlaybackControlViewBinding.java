/*
 * Binds the activity_exoplayer_playback_control_view layout to typed fields. Its RelativeLayout
 * root holds ExoPlayer's DefaultTimeBar and a set of ImageButton and TextView children. inflate
 * creates the layout and passes the root to bind. bind casts the root first, then finds each
 * remaining child by ID and throws NullPointerException naming the first one absent. Only after
 * all lookups succeed does the private constructor store the references.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.cyvevik.fmav7.R;

public final class ActivityExoplayerPlaybackControlViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * exoController is not a child lookup. bind sets it to the root itself, so it is the same object
   * getRoot() returns.
   */
  @NonNull
  public final RelativeLayout exoController;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoFfwd;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageButton exoRew;

  @NonNull
  public final ImageButton imageButtonExoFullscreen;

  @NonNull
  public final ImageButton imageButtonLock;

  @NonNull
  public final ImageButton imageButtonRotation;

  @NonNull
  public final TextView textViewVideoTitle;

  /**
   * Stores references only. It is called solely from bind, once every child is known to exist.
   */
  private ActivityExoplayerPlaybackControlViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout exoController, @NonNull TextView exoDuration,
      @NonNull ImageButton exoFfwd, @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress,
      @NonNull ImageButton exoRew, @NonNull ImageButton imageButtonExoFullscreen,
      @NonNull ImageButton imageButtonLock, @NonNull ImageButton imageButtonRotation,
      @NonNull TextView textViewVideoTitle) {
    this.rootView = rootView;
    this.exoController = exoController;
    this.exoDuration = exoDuration;
    this.exoFfwd = exoFfwd;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRew = exoRew;
    this.imageButtonExoFullscreen = imageButtonExoFullscreen;
    this.imageButtonLock = imageButtonLock;
    this.imageButtonRotation = imageButtonRotation;
    this.textViewVideoTitle = textViewVideoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that bind received, the same object as exoController.
    return rootView;
  }

  @NonNull
  public static ActivityExoplayerPlaybackControlViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent only decides whether the inflated root is added to parent. parent is passed to
   * the inflater either way, so the root's layout params can be built from it. A true flag with a
   * null parent fails at addView.
   */
  @NonNull
  public static ActivityExoplayerPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_exoplayer_playback_control_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExoplayerPlaybackControlViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its ID so it can be reported below.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another view class fails with
      // ClassCastException before a missing child could be reported.
      RelativeLayout exoController = (RelativeLayout) rootView;

      // id is set before each lookup, so after a break it holds the ID of the first child not
      // found.
      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_ffwd;
      ImageButton exoFfwd = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwd == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageButton exoPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      // DefaultTimeBar comes from ExoPlayer's UI library. A view with this ID of another class
      // makes the generic lookup fail with ClassCastException here instead of returning null.
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_rew;
      ImageButton exoRew = ViewBindings.findChildViewById(rootView, id);
      if (exoRew == null) {
        break missingId;
      }

      id = R.id.imageButton_exo_fullscreen;
      ImageButton imageButtonExoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonExoFullscreen == null) {
        break missingId;
      }

      id = R.id.imageButton_lock;
      ImageButton imageButtonLock = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonLock == null) {
        break missingId;
      }

      id = R.id.imageButton_rotation;
      ImageButton imageButtonRotation = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonRotation == null) {
        break missingId;
      }

      id = R.id.textView_video_title;
      TextView textViewVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewVideoTitle == null) {
        break missingId;
      }

      // rootView is cast once more for the private field. Together with exoController from the
      // first cast, both hold the same RelativeLayout.
      return new ActivityExoplayerPlaybackControlViewBinding((RelativeLayout) rootView,
          exoController, exoDuration, exoFfwd, exoPause, exoPlay, exoPosition, exoProgress, exoRew,
          imageButtonExoFullscreen, imageButtonLock, imageButtonRotation, textViewVideoTitle);
    }
    // getResourceName maps the stored id to its full package:type/entry name, which is appended to
    // the message so the failing layout ID can be read directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
