/*
 * Binds one activity_explorer_item row to typed fields: a RelativeLayout root holding an
 * ImageView, two TextViews and a plain View. inflate creates the row, and bind looks up the four
 * children by ID, throwing NullPointerException that names the first absent one. Unlike the other
 * bindings here, it exposes the root only through getRoot, not through a separate field.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevik.fmav7.R;

public final class ActivityExplorerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final TextView rowtext;

  @NonNull
  public final TextView tvContents;

  @NonNull
  public final View viewAlignPoint;

  private ActivityExplorerItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImg,
      @NonNull TextView rowtext, @NonNull TextView tvContents, @NonNull View viewAlignPoint) {
    this.rootView = rootView;
    this.iconImg = iconImg;
    this.rowtext = rowtext;
    this.tvContents = tvContents;
    this.viewAlignPoint = viewAlignPoint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExplorerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent passed and attachToParent false, the row gets layout params from the parent
   * without being added, so the container can add it itself later.
   */
  @NonNull
  public static ActivityExplorerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_explorer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExplorerItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its ID so it can be reported below.
    int id;
    missingId: {
      id = R.id.iconImg;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      // A child that exists but is not a TextView fails with ClassCastException at this
      // assignment, not with the missing-view message.
      id = R.id.rowtext;
      TextView rowtext = ViewBindings.findChildViewById(rootView, id);
      if (rowtext == null) {
        break missingId;
      }

      id = R.id.tv_contents;
      TextView tvContents = ViewBindings.findChildViewById(rootView, id);
      if (tvContents == null) {
        break missingId;
      }

      // The field is typed as plain View, so any view class with this ID passes the lookup.
      id = R.id.view_align_point;
      View viewAlignPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewAlignPoint == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root of the wrong class therefore throws
      // ClassCastException only once all four children were found.
      return new ActivityExplorerItemBinding((RelativeLayout) rootView, iconImg, rowtext,
          tvContents, viewAlignPoint);
    }
    // getResourceName expands the failing id into its package:type/entry name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
