/*
 * Wraps the views of the activity_download_list_view layout in one object with a final field per
 * view, so callers reach each child without their own lookups. Either inflate overload creates the
 * layout and hands its root to bind. bind looks up every required child by ID under that root, in
 * a fixed order, and stops at the first one that is absent. A complete set goes to the private
 * constructor, which only stores the references. A missing view makes bind throw
 * NullPointerException naming its resource. A caller that already holds an inflated root can call
 * bind directly.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cyvevik.fmav7.R;

/**
 * Holds one final reference per required view. Instances come only from bind, so the references
 * are fixed at that moment and are not updated if the view tree changes later.
 */
public final class ActivityDownloadListViewBinding implements ViewBinding {
  /**
   * This is the root passed to bind, cast to ConstraintLayout. getRoot returns it, and the public
   * root field holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonOpenExplorer;

  @NonNull
  public final ConstraintLayout buttonTabbarDonwload;

  @NonNull
  public final ConstraintLayout buttonTabbarStorageBox;

  @NonNull
  public final ConstraintLayout constraintLayoutDialog;

  @NonNull
  public final ConstraintLayout constraintLayoutWrapper;

  @NonNull
  public final ImageButton imageButtonCloseButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout linearLayoutDownloadBox;

  @NonNull
  public final LinearLayout linearLayoutStorageBox;

  @NonNull
  public final RecyclerView recyclerViewTabDownloadList;

  @NonNull
  public final RelativeLayout relativeLayoutHeader;

  /**
   * Not found by ID: bind fills it with the same rootView cast, so it is identical to getRoot()
   * rather than a separate child.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CoordinatorLayout snackbarRoot;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textViewStorageBox;

  @NonNull
  public final TextView textViewTabDownloadList;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewWarning;

  @NonNull
  public final TextView textviewDownloadList;

  @NonNull
  public final View viewBorderBottom;

  @NonNull
  public final View viewBorderSpliter;

  @NonNull
  public final View viewBorderTop;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only stores references. bind is the sole caller, so every argument has already been checked
   * there and none is null.
   */
  private ActivityDownloadListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonOpenExplorer, @NonNull ConstraintLayout buttonTabbarDonwload,
      @NonNull ConstraintLayout buttonTabbarStorageBox,
      @NonNull ConstraintLayout constraintLayoutDialog,
      @NonNull ConstraintLayout constraintLayoutWrapper,
      @NonNull ImageButton imageButtonCloseButton, @NonNull ImageView imageView,
      @NonNull RelativeLayout linearLayoutDownloadBox,
      @NonNull LinearLayout linearLayoutStorageBox,
      @NonNull RecyclerView recyclerViewTabDownloadList,
      @NonNull RelativeLayout relativeLayoutHeader, @NonNull ConstraintLayout root,
      @NonNull CoordinatorLayout snackbarRoot, @NonNull TabLayout tabLayout,
      @NonNull TextView textViewStorageBox, @NonNull TextView textViewTabDownloadList,
      @NonNull TextView textViewTitle, @NonNull TextView textViewWarning,
      @NonNull TextView textviewDownloadList, @NonNull View viewBorderBottom,
      @NonNull View viewBorderSpliter, @NonNull View viewBorderTop, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.buttonOpenExplorer = buttonOpenExplorer;
    this.buttonTabbarDonwload = buttonTabbarDonwload;
    this.buttonTabbarStorageBox = buttonTabbarStorageBox;
    this.constraintLayoutDialog = constraintLayoutDialog;
    this.constraintLayoutWrapper = constraintLayoutWrapper;
    this.imageButtonCloseButton = imageButtonCloseButton;
    this.imageView = imageView;
    this.linearLayoutDownloadBox = linearLayoutDownloadBox;
    this.linearLayoutStorageBox = linearLayoutStorageBox;
    this.recyclerViewTabDownloadList = recyclerViewTabDownloadList;
    this.relativeLayoutHeader = relativeLayoutHeader;
    this.root = root;
    this.snackbarRoot = snackbarRoot;
    this.tabLayout = tabLayout;
    this.textViewStorageBox = textViewStorageBox;
    this.textViewTabDownloadList = textViewTabDownloadList;
    this.textViewTitle = textViewTitle;
    this.textViewWarning = textViewWarning;
    this.textviewDownloadList = textviewDownloadList;
    this.viewBorderBottom = viewBorderBottom;
    this.viewBorderSpliter = viewBorderSpliter;
    this.viewBorderTop = viewBorderTop;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout's top view, the same ConstraintLayout that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityDownloadListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root's own layout attributes therefore get no
    // parent to build layout params from, and the caller must set the root as content or add it
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent only decides whether the inflated root is added to parent. parent is used
   * either way while inflating.
   */
  @NonNull
  public static ActivityDownloadListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false but still passes parent, so LayoutInflater can
    // build the root's layout params from the parent while the add is left to the next step. The
    // return value is then the inflated root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_download_list_view, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Children are looked up after the add, so a missing view throws only after the root has
    // already been placed in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadListViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its ID so it can be reported below.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so when a break happens, id still names the view
      // that failed. The first absent view in this order is the one reported, even if later ones
      // are missing too.
      id = R.id.button_open_explorer;
      // findChildViewById is generic in its return type, so a view with this ID of another class
      // fails with ClassCastException at this assignment instead of giving null.
      ImageButton buttonOpenExplorer = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenExplorer == null) {
        break missingId;
      }

      id = R.id.button_tabbar_donwload;
      ConstraintLayout buttonTabbarDonwload = ViewBindings.findChildViewById(rootView, id);
      if (buttonTabbarDonwload == null) {
        break missingId;
      }

      id = R.id.button_tabbar_storage_box;
      ConstraintLayout buttonTabbarStorageBox = ViewBindings.findChildViewById(rootView, id);
      if (buttonTabbarStorageBox == null) {
        break missingId;
      }

      id = R.id.constraintLayout_dialog;
      ConstraintLayout constraintLayoutDialog = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutDialog == null) {
        break missingId;
      }

      id = R.id.constraintLayoutWrapper;
      ConstraintLayout constraintLayoutWrapper = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutWrapper == null) {
        break missingId;
      }

      id = R.id.image_button_close_button;
      ImageButton imageButtonCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonCloseButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout_download_box;
      RelativeLayout linearLayoutDownloadBox = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDownloadBox == null) {
        break missingId;
      }

      id = R.id.linearLayout_storage_box;
      LinearLayout linearLayoutStorageBox = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutStorageBox == null) {
        break missingId;
      }

      id = R.id.recyclerView_tab_download_list;
      RecyclerView recyclerViewTabDownloadList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTabDownloadList == null) {
        break missingId;
      }

      id = R.id.relativeLayoutHeader;
      RelativeLayout relativeLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutHeader == null) {
        break missingId;
      }

      // The root is taken by cast, not by ID lookup. A rootView that is not a ConstraintLayout
      // throws ClassCastException here, but only after the eleven lookups above have passed.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.snackbar_root;
      CoordinatorLayout snackbarRoot = ViewBindings.findChildViewById(rootView, id);
      if (snackbarRoot == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textView_storage_box;
      TextView textViewStorageBox = ViewBindings.findChildViewById(rootView, id);
      if (textViewStorageBox == null) {
        break missingId;
      }

      id = R.id.textView_tab_download_list;
      TextView textViewTabDownloadList = ViewBindings.findChildViewById(rootView, id);
      if (textViewTabDownloadList == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textView_warning;
      TextView textViewWarning = ViewBindings.findChildViewById(rootView, id);
      if (textViewWarning == null) {
        break missingId;
      }

      id = R.id.textview_download_list;
      TextView textviewDownloadList = ViewBindings.findChildViewById(rootView, id);
      if (textviewDownloadList == null) {
        break missingId;
      }

      id = R.id.view_border_bottom;
      View viewBorderBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderBottom == null) {
        break missingId;
      }

      id = R.id.view_border_spliter;
      View viewBorderSpliter = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderSpliter == null) {
        break missingId;
      }

      id = R.id.view_border_top;
      View viewBorderTop = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderTop == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. rootView is cast again for the private
      // rootView field, so rootView and root end up as the same ConstraintLayout.
      return new ActivityDownloadListViewBinding((ConstraintLayout) rootView, buttonOpenExplorer,
          buttonTabbarDonwload, buttonTabbarStorageBox, constraintLayoutDialog,
          constraintLayoutWrapper, imageButtonCloseButton, imageView, linearLayoutDownloadBox,
          linearLayoutStorageBox, recyclerViewTabDownloadList, relativeLayoutHeader, root,
          snackbarRoot, tabLayout, textViewStorageBox, textViewTabDownloadList, textViewTitle,
          textViewWarning, textviewDownloadList, viewBorderBottom, viewBorderSpliter, viewBorderTop,
          viewPager);
    }
    // getResourceName turns the failing integer id into its full resource name of the form
    // package:type/entry, so the message names the layout ID rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name. For example, a missing view_pager
    // gives a message ending in id/view_pager.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
