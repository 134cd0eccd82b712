/*
 * Binds one storage-box item row: a LinearLayout root with open, play and delete controls, a
 * nested linearlayout, and name and size texts. inflate builds the row, and bind resolves six
 * child ids in order. It returns a holder of final references, or throws naming the first id that
 * is missing.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevik.fmav7.R;

public final class StorageboxRecyclerviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The controls are typed as ConstraintLayout, so code wiring them gets layout containers, not
   * Button instances.
   */
  @NonNull
  public final ConstraintLayout buttonDelete;

  @NonNull
  public final ConstraintLayout buttonOpen;

  @NonNull
  public final ConstraintLayout buttonPlay;

  /**
   * A descendant with its own id, distinct from rootView even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewSize;

  private StorageboxRecyclerviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout buttonDelete, @NonNull ConstraintLayout buttonOpen,
      @NonNull ConstraintLayout buttonPlay, @NonNull LinearLayout linearlayout,
      @NonNull TextView textViewName, @NonNull TextView textViewSize) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonOpen = buttonOpen;
    this.buttonPlay = buttonPlay;
    this.linearlayout = linearlayout;
    this.textViewName = textViewName;
    this.textViewSize = textViewSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StorageboxRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorageboxRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout parameters here; attaching happens in the addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.storagebox_recyclerview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorageboxRecyclerviewItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order is delete, open, play, linearlayout, name, size. For example, with
      // button_play and textView_size both absent, only button_play is reported.
      id = R.id.button_delete;
      ConstraintLayout buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_open;
      ConstraintLayout buttonOpen = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpen == null) {
        break missingId;
      }

      id = R.id.button_play;
      ConstraintLayout buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.textView_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textView_size;
      TextView textViewSize = ViewBindings.findChildViewById(rootView, id);
      if (textViewSize == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup succeeded, so a root that is not a
      // LinearLayout throws ClassCastException instead of the missing-view error.
      return new StorageboxRecyclerviewItemBinding((LinearLayout) rootView, buttonDelete, buttonOpen,
          buttonPlay, linearlayout, textViewName, textViewSize);
    }
    // Turns the id left from the failed step into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
