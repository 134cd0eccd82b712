/*
 * Binds the storage-box page layout: a RelativeLayout root holding a RecyclerView and a no-data
 * TextView. bind resolves the list first and the empty-state text second, so a holder exists only
 * when both are present.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevik.fmav7.R;

public final class FragmentStorageBoxRecyclerViewPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewTabStoragBox;

  @NonNull
  public final TextView textViewNoData;

  private FragmentStorageBoxRecyclerViewPageBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerViewTabStoragBox, @NonNull TextView textViewNoData) {
    this.rootView = rootView;
    this.recyclerViewTabStoragBox = recyclerViewTabStoragBox;
    this.textViewNoData = textViewNoData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStorageBoxRecyclerViewPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStorageBoxRecyclerViewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout parameters only. The attach step below dereferences parent, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_storage_box_recycler_view_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStorageBoxRecyclerViewPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.recycler_view_tab_storag_box;
      RecyclerView recyclerViewTabStoragBox = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTabStoragBox == null) {
        break missingId;
      }

      // Checked only once the RecyclerView is found, so a layout lacking both reports
      // recycler_view_tab_storag_box.
      id = R.id.textView_no_data;
      TextView textViewNoData = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoData == null) {
        break missingId;
      }

      // The RelativeLayout cast runs after both lookups, so a wrong root type surfaces as
      // ClassCastException, never as the missing-view exception.
      return new FragmentStorageBoxRecyclerViewPageBinding((RelativeLayout) rootView,
          recyclerViewTabStoragBox, textViewNoData);
    }
    // Converts the id still held at the break into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
