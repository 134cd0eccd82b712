/*
 * Binds the activity_explorer layout, a RelativeLayout root holding buttons, a ListView, TextViews
 * and a CoordinatorLayout, to typed fields. Either inflate overload inflates the layout and passes
 * its root to bind. bind finds nine children by ID in a fixed order and casts the root partway
 * through, throwing NullPointerException for the first absent child. Once all are found, the
 * private constructor stores them.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevik.fmav7.R;

public final class ActivityExplorerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonChoicePath;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ImageButton imageButtonNewFolder;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout main;

  /**
   * Same object as rootView: bind assigns it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final CoordinatorLayout snackbarRoot;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView tvPath;

  /**
   * Only stores references. bind is the only caller, so every argument has already passed its
   * lookup.
   */
  private ActivityExplorerBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonChoicePath, @NonNull Button buttonClose, @NonNull TextView empty,
      @NonNull ImageButton imageButtonNewFolder, @NonNull ListView list,
      @NonNull LinearLayout main, @NonNull RelativeLayout root,
      @NonNull CoordinatorLayout snackbarRoot, @NonNull RelativeLayout title,
      @NonNull TextView tvPath) {
    this.rootView = rootView;
    this.buttonChoicePath = buttonChoicePath;
    this.buttonClose = buttonClose;
    this.empty = empty;
    this.imageButtonNewFolder = imageButtonNewFolder;
    this.list = list;
    this.main = main;
    this.root = root;
    this.snackbarRoot = snackbarRoot;
    this.title = title;
    this.tvPath = tvPath;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout passed to bind, which is also held in root.
    return rootView;
  }

  @NonNull
  public static ActivityExplorerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, if given, only shapes the root's layout params during inflation. Adding happens
   * separately and only when attachToParent is true, and that case requires parent to be non-null.
   */
  @NonNull
  public static ActivityExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_explorer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExplorerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its ID so it can be reported below.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the code after the block report which view was
      // missing.
      id = R.id.button_choice_path;
      Button buttonChoicePath = ViewBindings.findChildViewById(rootView, id);
      if (buttonChoicePath == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // empty and list come from com.cyvevik.fmav7.R, not android.R.id, so framework code that
      // looks for android.R.id.list or android.R.id.empty will not find these views.
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.image_button_new_folder;
      ImageButton imageButtonNewFolder = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNewFolder == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException only after the first six children were found.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.snackbar_root;
      CoordinatorLayout snackbarRoot = ViewBindings.findChildViewById(rootView, id);
      if (snackbarRoot == null) {
        break missingId;
      }

      // title is a RelativeLayout child with its own ID, separate from the root RelativeLayout
      // held in root.
      id = R.id.title;
      RelativeLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvPath;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view. The root is cast again for the private
      // rootView field.
      return new ActivityExplorerBinding((RelativeLayout) rootView, buttonChoicePath, buttonClose,
          empty, imageButtonNewFolder, list, main, root, snackbarRoot, title, tvPath);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
