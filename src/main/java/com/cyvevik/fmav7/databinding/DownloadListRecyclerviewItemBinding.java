/*
 * Binds one download-list row: a LinearLayout holding start, stop and delete controls, a progress
 * bar, and name and progress texts. inflate builds the row, and bind resolves seven required child
 * ids in a fixed order. It returns a holder whose references never change, or throws with the
 * first id that is absent.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevik.fmav7.R;

public final class DownloadListRecyclerviewItemBinding implements ViewBinding {
  /**
   * The row's top LinearLayout. It is a different object from the linearlayout field, which is a
   * descendant found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three controls are declared as ConstraintLayout, so code using them gets layout
   * containers, not Button instances.
   */
  @NonNull
  public final ConstraintLayout buttonDelete;

  @NonNull
  public final ConstraintLayout buttonStart;

  @NonNull
  public final ConstraintLayout buttonStop;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewPrograss;

  private DownloadListRecyclerviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout buttonDelete, @NonNull ConstraintLayout buttonStart,
      @NonNull ConstraintLayout buttonStop, @NonNull LinearLayout linearlayout,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewName,
      @NonNull TextView textViewPrograss) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonStart = buttonStart;
    this.buttonStop = buttonStop;
    this.linearlayout = linearlayout;
    this.progressBar = progressBar;
    this.textViewName = textViewName;
    this.textViewPrograss = textViewPrograss;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadListRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadListRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout parameters here; the addView below attaches the row and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.download_list_recyclerview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadListRecyclerviewItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first null lookup exits the block, so later ids are never checked. For example, with
      // button_stop and progressBar both missing, only button_stop is reported.
      id = R.id.button_delete;
      ConstraintLayout buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_start;
      ConstraintLayout buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.button_stop;
      ConstraintLayout buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      // linearlayout is searched among the descendants, so it must be a nested view carrying that
      // id, separate from the root.
      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textView_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textView_prograss;
      TextView textViewPrograss = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrograss == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated top element is not a LinearLayout; it
      // runs only after all seven lookups have succeeded.
      return new DownloadListRecyclerviewItemBinding((LinearLayout) rootView, buttonDelete,
          buttonStart, buttonStop, linearlayout, progressBar, textViewName, textViewPrograss);
    }
    // Resolves the id kept from the failed step into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
