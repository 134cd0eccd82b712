/*
 * Binds the message box layout: an icon, a title and a message text inside a LinearLayout. bind
 * looks up the icon, the message and the title in that order. The layoutMessagebox field is the
 * root itself rather than a searched child, so it and getRoot return the same object.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevik.fmav7.R;

public final class LayoutMessageboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewIcon;

  /**
   * Same object as rootView; bind takes it by cast, not by id.
   */
  @NonNull
  public final LinearLayout layoutMessagebox;

  @NonNull
  public final TextView textViewMessageboxMessage;

  @NonNull
  public final TextView textViewMessageboxTitle;

  private LayoutMessageboxBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewIcon, @NonNull LinearLayout layoutMessagebox,
      @NonNull TextView textViewMessageboxMessage, @NonNull TextView textViewMessageboxTitle) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.layoutMessagebox = layoutMessagebox;
    this.textViewMessageboxMessage = textViewMessageboxMessage;
    this.textViewMessageboxTitle = textViewMessageboxTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only; the explicit addView below performs any attaching
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_messagebox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageboxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView_icon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      // findChildViewById searches below rootView, so the root's own id would not be found. Taking
      // the root by cast covers it, and throws ClassCastException if the top element is not a
      // LinearLayout.
      LinearLayout layoutMessagebox = (LinearLayout) rootView;

      // The message text is checked before the title, so with both missing the error names
      // textView_messagebox_message.
      id = R.id.textView_messagebox_message;
      TextView textViewMessageboxMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessageboxMessage == null) {
        break missingId;
      }

      id = R.id.textView_messagebox_title;
      TextView textViewMessageboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessageboxTitle == null) {
        break missingId;
      }

      return new LayoutMessageboxBinding((LinearLayout) rootView, imageViewIcon, layoutMessagebox,
          textViewMessageboxMessage, textViewMessageboxTitle);
    }
    // Maps the id held at the failed lookup to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
