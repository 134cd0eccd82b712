/*
 * Lets the user browse folders on shared storage, open or delete their entries, create subfolders,
 * and pick the current folder as the save location. getDir is the hub: it lists a folder, fills
 * the display list and the parallel path list in the same order, and rewires the click handlers,
 * so a row's position indexes both lists. Every navigation, including the refresh after a new
 * folder is made, goes back through getDir. The chosen folder is written to the default
 * preferences under "PATH" and to MainActivity.sdPath, and onCreate reads that key to decide where
 * browsing starts.
 */
package com.cyvevik.fmav7.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.databinding.ActivityExplorerBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public class ExplorerFileActivity extends AppCompatActivity {
    /**
     * Absolute path of each shown row, index for index with the adapter's items; a "../" row holds
     * the parent folder's path.
     */
    private final List<String> path = new ArrayList<>();
    private final String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * Folder currently listed; set only by getDir and read by folder creation and choicePath.
     */
    private String currentPath = sdcardRoot;
    private ActivityExplorerBinding binding; //viewBinding


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityExplorerBinding.inflate(getLayoutInflater()); //viewBinding

        final LayoutInflater layoutInflater = getLayoutInflater();
        binding.imageButtonNewFolder.setOnClickListener(v -> {
            View view = layoutInflater.inflate(R.layout.dialog_explorer_new_folder, null, false);
            EditText editText = view.findViewById(R.id.edittext);
            new AlertDialog.Builder(this)
                    .setView(view)
                    .setTitle("새폴더")
                    .setMessage("만들 폴더의 이름을 입력해 주세요")
                    .setPositiveButton("확인", (dialog, which) -> {
                        // The typed name is appended to the folder being shown; mkdirs also
                        // creates any missing parents, and it returns false when the folder
                        // already exists, which is reported as a failure.
                        File newFile = new File(currentPath+File.separator+editText.getText());
                        if (newFile.mkdirs()) {
                            Utility.showSnackbarMessage(this, "폴더가 생성되었습니다.");
                            // tvPath holds the same path as currentPath, so this re-lists the same
                            // folder and the new folder shows up.
                            getDir(binding.tvPath.getText().toString());
                        } else Utility.showSnackbarMessage(this, "폴더 생성에 실패했습니다.");
                    })
                    .setNegativeButton("취소", null)
                    .show();
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With no saved choice, browsing starts in a Filemaru folder under the storage root;
        // mkdirs makes sure the folder exists before it is listed.
        String path = preferences.getString("PATH", sdcardRoot+"/Filemaru");
        File dir = new File(path);
        dir.mkdirs();
        getDir(path);
        binding.buttonClose.setOnClickListener(v -> finish());
        binding.buttonChoicePath.setOnClickListener(v -> choicePath());

        setContentView(binding.getRoot());
    }

    /**
     * Lists dirPath newest first and replaces the adapter and both item handlers; path is cleared
     * here and refilled in step with items, which the position-based handlers below rely on.
     */
    private void getDir(String dirPath) {
        path.clear();
        binding.tvPath.setText(dirPath);
        currentPath = dirPath;
        File f = new File(dirPath);
        File[] files = f.listFiles();
        ArrayList<ListViewItem> items = new ArrayList<>();

        // An unreadable folder gives null from listFiles and an empty one gives an empty array;
        // both show only a "../" row leading to the parent.
        if (files == null || files.length == 0) {
            path.add(f.getParent());
            ListViewItem item = new ListViewItem();
            item.strTitle = "../";
            items.add(item);
        } else {
            Arrays.sort(files, new ModifiedDate());

            // At the storage root no "../" row is added, so a non-empty root listing offers no way
            // to climb higher.
            if (!dirPath.equals(sdcardRoot) && !dirPath.equals(Environment.getExternalStorageDirectory().getPath())) {
                ListViewItem item = new ListViewItem();
                path.add(f.getParent());
                item.strTitle = "../";
                items.add(item);
            }

            for (File file : files) {
                path.add(file.getPath());
                SimpleDateFormat simple = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
                Date date = new Date(file.lastModified());
                if (file.isDirectory()) {
                    ListViewItem item = new ListViewItem();
                    item.iconDrawable = ContextCompat.getDrawable(this, R.drawable.ico_folder);
                    item.strTitle = file.getName();
                    item.strDate = "수정일 : " + simple.format(date);
                    items.add(item);
                } else {
                    List<String> mp3List = Collections.singletonList("mp3");
                    List<String> videoList = Arrays.asList("mp4", "avi", "mkv", "mpg", "mpeg", "wmv", "asf");
                    List<String> txtList = Collections.singletonList("txt");
                    List<String> zipList = Collections.singletonList("zip");
                    ListViewItem item = new ListViewItem();
                    // Matching is on the lowercased extension, so "Clip.MKV" gives "mkv" and the
                    // video icon; a name with no extension gives an empty string and falls through
                    // to the document icon.
                    String extension = FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase();
                    if (mp3List.contains(extension)) {
                        item.iconDrawable = ContextCompat.getDrawable(this, R.drawable.ico_mp3);
                    } else if (videoList.contains(extension)) {
                        item.iconDrawable = ContextCompat.getDrawable(this, R.drawable.ico_video);
                    } else if (txtList.contains(extension)) {
                        item.iconDrawable = ContextCompat.getDrawable(this, R.drawable.ico_txt);
                    } else if (zipList.contains(extension)) {
                        item.iconDrawable = ContextCompat.getDrawable(this, R.drawable.ico_zip);
                    } else {
                        item.iconDrawable = ContextCompat.getDrawable(this, R.drawable.ico_doc);
                    }
                    // Size text is shown only for non-empty files; a 0-byte file lists just its
                    // date.
                    if (file.length() > 0) {
                        item.strDate = "용량 : " + Utility.formatMemorySize(file.length()) + ", 수정일 : " + simple.format(date);
                    } else {
                        item.strDate = "수정일 : " + simple.format(date);
                    }
                    item.strTitle = file.getName();
                    items.add(item);
                }
            }
        }
        ListViewAdapter adapter = new ListViewAdapter(items);

        binding.list.setAdapter(adapter);
        // A long press opens a one-entry menu anchored on the row's view_align_point; the delete
        // runs only after confirmation in a dialog that cannot be dismissed by tapping outside it.
        binding.list.setOnItemLongClickListener((parent, view, position, id) -> {
            PopupMenu popupMenu = new PopupMenu(this, view.findViewById(R.id.view_align_point));
            popupMenu.getMenu().add("삭제");
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getTitle().equals("삭제")) {
                    new AlertDialog.Builder(this)
                            .setMessage("해당 항목을 삭제할까요?")
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                try {
                                    // The "../" row stands for the parent folder, which is never
                                    // deleted from here; any other item leaves the disk first.
                                    File target = new File(path.get(position));
                                    if (!items.get(position).strTitle.equals("../")) {
                                        Utility.deleteRecursive(target);
                                        // The result of deleteRecursive is not checked, so
                                        // existence is tested directly; throwing here skips the
                                        // removals below, and the catch shows the failure message
                                        // and leaves the list as it was.
                                        if (target.exists()) throw new IllegalStateException("not deleted: " + target);
                                    }
                                    // The adapter holds the same items list as its data, so
                                    // removing from it and then notifying redraws the list without
                                    // re-reading the folder.
                                    ListViewAdapter listViewAdapter = (ListViewAdapter) binding.list.getAdapter();
                                    items.remove(position);
                                    // keep the path list aligned with the shown items
                                    path.remove(position);
                                    listViewAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    Snackbar.make(binding.getRoot(), "파일 삭제에 실패했습니다.", Snackbar.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    return true;
                } else return false;
            });
            popupMenu.show();
            return true;
        });

        binding.list.setOnItemClickListener((parent, view1, position, id) -> {
            // Clicks resolve through the path list, so a "../" row opens the parent folder like
            // any other directory.
            File file = new File(path.get(position));
            if (file.isDirectory()) {
                // A folder that cannot be read is not entered; a dialog names it instead.
                if (file.canRead()) getDir(path.get(position));
                else
                    new AlertDialog.Builder(this).setTitle("[" + file.getName() + "] 폴더를 읽을 수 없습니다")
                            .setPositiveButton("OK", null)
                            .show();

            } else {
                // From API 24 a file:// URI may not leave the app, so the file goes out through
                // the provider.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this, "com.cyvevik.fmav7.provider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // If MimeTypeMap knows no type for the extension it returns null, and the intent
                // then goes out with the URI and a null type.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(file.getAbsolutePath()));
                intent.setDataAndType(fileUri, mimeType);
                // Grants the receiving app read access to the URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Above Android 10 the intent is also marked browsable.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                }

                // When no app handles the type, startActivity throws; the catch logs the error and
                // sends the message through a broadcast.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.sendShowMessageBroadcast(this, "이 파일을 실행할 수 있는 어플리케이션이 없습니다.");
                }
            }
        });
    }

    private void choicePath() {
        // Saving is refused while the storage root itself is shown; the check compares the
        // displayed path text.
        if (binding.tvPath.getText().toString().equals(Environment.getExternalStorageDirectory().getPath())) {
            Utility.showSnackbarMessage(this, "루트 폴더에는 저장이 불가능합니다");
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            // The choice is stored for later launches and also put in MainActivity.sdPath for the
            // running app.
            editor.putString("PATH", currentPath);
            editor.apply();
            MainActivity.sdPath = currentPath;
            Utility.showSnackbarMessage(this, "저장경로가 현재 폴더로 변경 되었습니다");
        }
    }

    /**
     * One row: icon, name and a detail line; folders and files fill all three, the "../" row only
     * the name.
     */
    static class ListViewItem {
        Drawable iconDrawable;
        String strTitle, strDate;
    }

    static class ListViewAdapter extends BaseAdapter {
        private final ArrayList<ListViewItem> data;
        /**
         * Fetched from the parent's context on the first inflation and reused after that.
         */
        private LayoutInflater inflater = null;

        ListViewAdapter(ArrayList<ListViewItem> arrayList) {
            data = arrayList;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused as they come; only a missing row is inflated.
            if (view == null) {
                final Context context = parent.getContext();
                if (inflater == null) {
                    inflater = (LayoutInflater) context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                }
                view = inflater.inflate(R.layout.activity_explorer_item, parent, false);
            }
            try {
                ImageView iconImg = view.findViewById(R.id.iconImg);
                TextView strTitle = view.findViewById(R.id.rowtext);
                TextView strDate = view.findViewById(R.id.tv_contents);
                // A null icon, as on the "../" row, hides the icon view so a recycled row does not
                // keep another entry's image.
                if (data.get(position).iconDrawable != null) {
                    iconImg.setVisibility(View.VISIBLE);
                    iconImg.setImageDrawable(data.get(position).iconDrawable);
                } else iconImg.setVisibility(View.GONE);
                strTitle.setText(data.get(position).strTitle);
                // The detail line is hidden only for the "../" row, which never has one; every
                // other row sets it visible again, since a recycled view may have been hidden.
                if (data.get(position).strDate == null && data.get(position).strTitle.equals("../")) {
                    strDate.setVisibility(View.GONE);
                } else {
                    strDate.setVisibility(View.VISIBLE);
                    strDate.setText(data.get(position).strDate);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Orders newest first: for files modified at 100 and 200, compare(file100, file200) gives
     * Long.compare(200, 100) = 1, so the older file sorts after.
     */
    public static class ModifiedDate implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            return Long.compare(o2.lastModified(), o1.lastModified());
        }
    }


}
