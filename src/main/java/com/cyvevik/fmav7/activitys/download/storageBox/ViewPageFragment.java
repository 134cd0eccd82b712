/*
 * Shows one tab of the downloaded-files storage box as a list of finished files of one category,
 * with per-row play, open and delete actions. onAttach and reloadData read rows from the local
 * SQLite database into the shared list data. For the default category the rows are merged with
 * files found in MainActivity.sdPath. The list is then pruned of subtitle-only entries and files
 * missing on disk. onCreateView hands that same list to MyItemAdapter, so the adapter's deletions
 * and the fragment's reloads both act on one list, and setUIEmptyOrNot switches between the list
 * and the empty-state text.
 */
package com.cyvevik.fmav7.activitys.download.storageBox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.MainActivity;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.cyvevik.fmav7.model.MySQLiteOpenHelper;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

/**
 * Gets its category only through the "category" argument set by newInstance; without it the
 * default category string is used.
 */
public class ViewPageFragment extends Fragment {

    /**
     * The category is put in the quotes by String.format, so category "movie" gives ... category =
     * 'movie' ORDER BY regdate DESC: finished rows (downchk 3), newest first.
     */
    private final String sqlWhere = "SELECT * FROM fileinfo WHERE  downchk = 3 AND category = '%s' ORDER BY regdate DESC";
    /**
     * Used only for the default category; the downchk filter is then applied in Java after merging
     * with the directory listing.
     */
    private final String sqlALL = "SELECT * FROM fileinfo";
    /**
     * Shared by reference with MyItemAdapter, so loadData clears and refills it in place rather
     * than replacing it.
     */
    private final List<FileInfoItem> data = new ArrayList<>();
    /**
     * Null until onCreateView runs, which is why loadData and setUIEmptyOrNot check it before
     * touching views.
     */
    private RecyclerView recyclerView = null;
    private TextView textView = null;
    private String category;

    /**
     * The public no-argument constructor is what the framework uses to recreate the fragment; the
     * category then still comes from the saved arguments.
     */
    public ViewPageFragment() {
    }

    /**
     * Stores the category in the arguments Bundle so getCategory can read it again after the
     * fragment is recreated.
     */
    public static ViewPageFragment newInstance(String category) {
        ViewPageFragment fragment = new ViewPageFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Data is loaded here, before any view exists; loadData then skips the adapter refresh, and
     * onCreateView binds the already-filled list.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger.d("onAttach");
        category = getCategory();
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(requireContext());
        loadData(mySQLiteOpenHelper);
        mySQLiteOpenHelper.close();
        Logger.d(data);
    }

    /**
     * Safe to call before the views exist; null views are skipped.
     */
    void setUIEmptyOrNot() {
        if (data.isEmpty()) {
            if (textView != null) textView.setVisibility(View.VISIBLE);
            // For a specific category the category name is put in front of the text once; text "X"
            // becomes "movie X", and a later call sees the "movie " prefix and leaves it alone.
            if (!category.equals("전체")) {
                if (textView != null && !textView.getText().toString().startsWith(category + " "))
                    textView.setText(String.format(Locale.getDefault(), "%s %s", category, textView.getText().toString()));
            }
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        } else {
            if (textView != null) textView.setVisibility(View.GONE);
            if (!category.equals("전체")) {
                if (textView != null && !textView.getText().toString().startsWith(category + " "))
                    textView.setText(String.format(Locale.getDefault(), "%s %s", category, textView.getText().toString()));
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Order matters: the list is cleared, refilled, then pruned of subtitle items and missing
     * files, and only then is the adapter notified.
     */
    private void loadData(MySQLiteOpenHelper mySQLiteOpenHelper) {
        data.clear();
        // The default category takes the merged database-and-directory path; any other category
        // uses the filtered query.
        List<FileInfoItem> resultData = category.equals("전체") ? this.getAllDataWithFileSystem(mySQLiteOpenHelper) : mySQLiteOpenHelper.getAllData(String.format(sqlWhere, category));
        data.addAll(resultData);
        this.filterSubtitleFile();
        this.filterNotExistFile();

        // When this runs from onAttach there is no view yet, so no refresh is attempted here.
        if (recyclerView != null) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
            setUIEmptyOrNot();
        }
    }

    /**
     * Merges database rows with plain files found in MainActivity.sdPath, then keeps only entries
     * whose downChk is 3. A directory file is added only when no row has the same absolute path.
     * For example, rows for a.mp4 (downChk 3) and b.mp4 (downChk 1) plus files a.mp4 and c.mp4
     * give a.mp4 from its row, a new item for c.mp4 if its downChk is 3, and no b.mp4.
     */
    private List<FileInfoItem> getAllDataWithFileSystem(MySQLiteOpenHelper mHelper) {
        List<FileInfoItem> allData = mHelper.getAllData(sqlALL);
        try {
            File directory = new File(MainActivity.sdPath);
            // Both checks throw into the catch below, which returns the database rows just as they
            // were read.
            if (!directory.exists()) throw new IllegalStateException(MainActivity.sdPath + " not exists");
            if (!directory.isDirectory()) throw new IllegalStateException(MainActivity.sdPath + " is not directory");

            // Names ending in any extension from the SubtitleFileExtension array are dropped
            // before any File objects are built.
            String[] files = directory.list((dir, name) -> {
                String[] subtitleExt = requireContext().getResources().getStringArray(R.array.SubtitleFileExtension);
                for (String ext : subtitleExt) {
                    if (name.endsWith(ext)) return false;
                }
                return true;
            });
            // File.list returns null on an I/O error; the database rows are then returned as read.
            if (files == null) return allData;

            for (String fileName : files) {
                File newFile = new File(MainActivity.sdPath + File.separator + fileName);
                // Skips subdirectories and entries that vanished between listing and checking.
                if (!newFile.exists() || newFile.isDirectory()) continue;
                FileInfoItem fileInfoItem = new FileInfoItem(-1, 3, -1, "", fileName, fileName, MainActivity.sdPath,
                        newFile.length(), "", Utility.getUnixTimeStamp(), "", false);
                File itemFile = fileInfoItem.getFile();
                boolean isExists = false;
                // Linear scan per file, so the cost grows with files times rows.
                for (FileInfoItem resultRow : allData) {
                    File rowFile = resultRow.getFile();
                    if (rowFile.getAbsolutePath().equals(itemFile.getAbsolutePath())) {
                        isExists = true;
                        break;
                    }
                }
                if (!isExists) allData.add(fileInfoItem);
            }
            // Removal goes through the iterator so the list can shrink while it is being walked.
            Iterator<FileInfoItem> itr = allData.iterator();
            while (itr.hasNext()) {
                FileInfoItem resultRow = itr.next();
                if (resultRow.downChk != 3) itr.remove();//다운로드가 완료된것 아니면 전부 지운다.
            }
            return allData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allData;
    }

    /**
     * Removes any item whose subtitle file resolves to the same absolute path as the item's own
     * file.
     */
    private void filterSubtitleFile() {
        Iterator<FileInfoItem> itr = data.iterator();
        while (itr.hasNext()) {
            FileInfoItem item = itr.next();
            File subtitle = item.getSubtitleFile(requireContext());
            if (subtitle != null && subtitle.getAbsolutePath().equals(item.getFile().getAbsolutePath()))
                itr.remove();
        }
    }

    /**
     * Drops items whose file is no longer on disk; onBindViewHolder still handles files that
     * disappear later.
     */
    private void filterNotExistFile() {
        Iterator<FileInfoItem> itr = data.iterator();
        while (itr.hasNext()) {
            FileInfoItem item = itr.next();
            File file = item.getFile();
            if (!file.exists()) itr.remove();
        }
    }

    /**
     * Does nothing while the fragment is detached, because requireContext would throw there.
     */
    public void reloadData() {
        if (this.getContext() == null) return;
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(requireContext());
        loadData(mySQLiteOpenHelper);
        mySQLiteOpenHelper.close();
        Logger.d(data);
    }

    /**
     * requireArguments throws if no Bundle was set; a Bundle without the key yields the default
     * category.
     */
    private String getCategory() {
        Bundle bundle = this.requireArguments();
        return bundle.getString("category", "전체");
    }

    /**
     * Wires the divider, layout manager and adapter to the list filled in onAttach, then sets the
     * empty state for the current contents.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage_box_recycler_view_page, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_tab_storag_box);
        textView = view.findViewById(R.id.textView_no_data);
        // The LinearLayoutManager here is built only to read its default orientation for the
        // divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), new LinearLayoutManager(getActivity()).getOrientation());
        // requireNonNull fails fast if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireActivity(), R.drawable.bg_recyclerview_devider)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passes the fragment's own list, so adapter removals change data directly.
        recyclerView.setAdapter(new MyItemAdapter(this, data));
        setUIEmptyOrNot();
        return view;
    }

    /**
     * Binds each FileInfoItem to a row with play or open and delete buttons; parent is kept so a
     * deletion can update the fragment's empty state.
     */
    private class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder> {
        private final List<FileInfoItem> data;
        private final ViewPageFragment parent;

        MyItemAdapter(ViewPageFragment parent, List<FileInfoItem> data) {
            super();
            this.parent = parent;
            this.data = data;
        }

        @Override
        @NonNull
        public MyItemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.storagebox_recyclerview_item, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * The listeners capture this row's item and file, so each rebind replaces them with the
         * current position's values.
         */
        @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
        @Override
        public void onBindViewHolder(@NonNull ViewPageFragment.MyItemAdapter.MyViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            final FileInfoItem item = data.get(position);
            final File file = item.getFile();
            final List<String> videoFileExtension = Arrays.asList(context.getResources().getStringArray(R.array.VideoFileExtension));
            // getExtension returns the suffix without its dot, e.g. mp4 for clip.mp4; only video
            // extensions get the play button, every other file gets open.
            if (videoFileExtension.contains(FilenameUtils.getExtension(file.getName()))) {
                holder.buttonPlay.setVisibility(View.VISIBLE);
                holder.buttonOpen.setVisibility(View.GONE);
            } else {
                holder.buttonPlay.setVisibility(View.GONE);
                holder.buttonOpen.setVisibility(View.VISIBLE);
            }

            holder.buttonPlay.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From API 24 a file URI handed to another app throws FileUriExposedException, so
                // the file goes out through the provider there.
                Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.cyvevik.fmav7.provider", file) : Uri.fromFile(file);
                // The same URI is placed both as an extra and as the intent data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                intent.setDataAndType(fileUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(file.getName())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // If starting with the BROWSABLE category fails below API 29, one more try is made
                // without it; otherwise a message broadcast is sent.
                try {
                    requireContext().startActivity(intent);
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        try {
                            intent.removeCategory(Intent.CATEGORY_BROWSABLE);
                            requireContext().startActivity(intent);
                        } catch (Exception e0) {
                            Utility.sendShowMessageBroadcast(context, "이 파일을 재생할 수 있는 어플리케이션이 없습니다.");
                        }
                    } else {
                        Utility.sendShowMessageBroadcast(context, "이 파일을 재생할 수 있는 어플리케이션이 없습니다.");
                    }
                }
            });

            holder.buttonOpen.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // As in play, the data is the provider URI from API 24.
                Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.cyvevik.fmav7.provider", file) : Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // The MIME type comes from the file's extension; an unknown extension gives a null
                // type.
                intent.setDataAndType(fileUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(file.getAbsolutePath())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    intent.setDataAndType(fileUri, "*/*");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                }

                try {
                    requireContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.sendShowMessageBroadcast(context, "이 파일을 실행할 수 있는 어플리케이션이 없습니다.");
                }
            });

            // Deletion happens only after the user confirms; cancel closes the dialog without
            // changes.
            holder.buttonDelete.setOnClickListener(view -> new AlertDialog.Builder(context)
                    .setMessage("다운 받은 파일을 삭제하시겠습니까?")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> removeItemAndFile(holder, item, context))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            );

            // Missing files are filtered out at load time, so this case only occurs if a file
            // disappears afterwards. The row then shows the file's name with no size.
            try {
                if (!file.exists()) {
                    throw new FileNotFoundException(file.getAbsolutePath() + " 파일이 없습니다.");
                }

                holder.textViewName.setText(file.getName());
                holder.textViewName.getViewTreeObserver().addOnPreDrawListener(new Utility.SingleLineOnPreDrawListener(holder.textViewName));
                holder.textViewSize.setText(Utility.getFileSizeString(file.length()));
            } catch (FileNotFoundException | RuntimeException e) {
                e.printStackTrace();
                holder.textViewName.setText(file.getName());
                holder.textViewSize.setText("");
            }
        }

        /**
         * Database rows go first, then the list entry, the file on disk and the empty state; an
         * exception in the database step stops before the list or the file is touched.
         */
        @SuppressLint("NotifyDataSetChanged")
        private void removeItemAndFile(MyViewHolder holder, FileInfoItem removeItem, Context context) {
            try {
                MySQLiteOpenHelper mHelper = new MySQLiteOpenHelper(holder.itemView.getContext());
                mHelper.delete(String.format(Locale.getDefault(), "DELETE FROM fileInfo WHERE idx = %d", removeItem.idx));
                // Also removes the savelist rows that share this item's bbsIdx.
                mHelper.delete(String.format(Locale.getDefault(), "DELETE FROM savelist WHERE bbsIdx = %d", removeItem.bbsIdx));
                mHelper.close();
                // This is the fragment's data list as well, so the fragment sees the removal
                // without reloading.
                data.remove(removeItem);
                notifyDataSetChanged();
                removeFile(removeItem, context);
                parent.setUIEmptyOrNot();
            } catch (Exception e0) {
                e0.printStackTrace();
            }
        }

        /**
         * Deletes the item's file and, when getSubtitleFile returns one, its subtitle too.
         */
        private void removeFile(FileInfoItem resultRow, Context baseContext) {
            final File file = resultRow.getFile();
            deleteFile(file);
            File subtitle = resultRow.getSubtitleFile(baseContext);
            if (subtitle != null) {
                deleteFile(subtitle);
            }
        }

        /**
         * A failed first delete is retried on a background thread after one second, then once more
         * a second later; the result of the last attempt is ignored.
         */
        private void deleteFile(File file) {
            if (file.exists() && !file.delete())
                new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!file.delete()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        file.delete();
                    }
                }).start();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Looks up each row's buttons and text views once, when the holder is created, so binding
         * does not repeat findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final View itemView;
            public final View buttonDelete;
            public final View buttonPlay;
            public final View buttonOpen;
            public final TextView textViewSize;
            public final TextView textViewName;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.buttonDelete = itemView.findViewById(R.id.button_delete);
                this.buttonPlay = itemView.findViewById(R.id.button_play);
                this.buttonOpen = itemView.findViewById(R.id.button_open);
                this.textViewSize = itemView.findViewById(R.id.textView_size);
                this.textViewName = itemView.findViewById(R.id.textView_name);
            }
        }
    }
}
