/*
 * Binds each download entry to a list row showing its name, a progress bar, a progress text and
 * start, stop and delete buttons. Each bind first refreshes the entry's current file size. It then
 * sets the bar from downState, and afterwards sets the buttons and text from downChk, so the
 * downChk step can override the bar value set just before. Start and stop are not carried out
 * here; those buttons send local broadcasts with actions defined on DownloadDataListActivity.
 * Deleting removes the entry's database rows, the list item and its files on disk, then redraws
 * the whole list and broadcasts that the data changed.
 */
package com.cyvevik.fmav7.activitys.download;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevik.fmav7.R;
import com.cyvevik.fmav7.activitys.utility.Utility;
import com.cyvevik.fmav7.model.FileInfoItem;
import com.cyvevik.fmav7.model.MySQLiteOpenHelper;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadListAdapterHolder> {
    /**
     * The list object passed in by the activity; removing an entry on delete changes that same
     * list, and isDownloading scans it.
     */
    private final List<FileInfoItem> data;
    private final DownloadDataListActivity activity;

    DownloadListAdapter(DownloadDataListActivity activity, List<FileInfoItem> data) {
        this.activity = activity;
        this.data = data;
    }

    @NonNull
    @Override
    public DownloadListAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_list_recyclerview_item, parent, false);
        return new DownloadListAdapterHolder(view);
    }

    // 데이터, 버튼, progressBar 상태 업데이트
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull DownloadListAdapterHolder viewHolder, final int position) {
        try {
            FileInfoItem item = data.get(position);
            // Refreshes currentFileSize before any value below is computed from it.
            item.updateCurrentFileSize();
            // ----------------------------------------
            // downChk different state check
            // ----------------------------------------
            if (item.downChk != 0 && item.downChk != 1 && item.downChk != 2 && item.downChk != 3) {
                // Values outside 0 to 3 throw here and are caught at the end of the method, which
                // leaves the row showing whatever it held before.
                throw new IllegalStateException();
            }
            viewHolder.textViewName.setText(item.fileName);
            // 텍스트 바뀌면 한 줄로 표시되도록 반복 실행
            viewHolder.textViewName.getViewTreeObserver()
                    .addOnPreDrawListener(new Utility.SingleLineOnPreDrawListener(viewHolder.textViewName));

            // 해당 아이템의 파일 삭제
            viewHolder.buttonDelete.setOnClickListener(v -> {
                // An entry that is still downloading (downChk 1) cannot be deleted; a broadcast
                // message asks the user to stop it first.
                if (item.downChk == 1) {
                    Utility.sendShowMessageBroadcast(
                            activity, "다운로드 중인 파일은 삭제할 수 없습니다. 중지 후 삭제해 주세요");
                    return;
                }

                // Deletion happens only after the user confirms; cancel just closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle("파일마루")
                        .setMessage("다운로드 리스트에서 삭제하시겠습니까?")
                        .setPositiveButton(android.R.string.ok, (dialog, which) ->
                                removeItemAndFile(item, viewHolder, position))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            });

            // ----------------------------------------
            // updateProgressBar
            // downState에 따라 progressBar 갱신
            // ----------------------------------------
            switch (item.downState) {
                case -1:    // 아직 다운로드 시작 안한 값
                    viewHolder.progressBar.setProgress(getProgress(item));
                    viewHolder.textViewProgress.setText("다운로드 준비중");
                    break;

                case 0:     // 다운로드 중지 버튼 눌렀을 때, 인터럽트 걸어서 역방향 애니메이션 에러 뜨니까 바로 진행률 업데이트
                    viewHolder.progressBar.setProgress(getProgress(item));
                    break;

                case 1:     // 파일 크기 갱신 안되면 progressbar 값 안 바뀌도록
                    int progress = getProgress(item);
                    if (progress != 0) {
                        viewHolder.progressBar.setProgress(progress);
                    }
                    break;

                case 2: // progressBar 애니메이션 실행
                    if (viewHolder.progressBar.getProgress() == 0) {
                        // 앱 화면 처음 열었을 때는 0으로 초기화해서 애니메이션이 0 ~ 현재 progress까지 실행되지 않도록 한다
                        viewHolder.progressBar.setProgress(getProgress(item));
                    } else {
                        updateProgressWithAnimation(item, viewHolder);
                    }
                    break;

                case 3:     // 다운로드 완료했으면
                    viewHolder.progressBar.setProgress(getProgress(item));
                    break;

                default:
                    // Any other downState value throws and is caught below, so the row is left
                    // only partly bound.
                    throw new IllegalStateException("item.downState is not defined " + item.downState);
            }


            // ----------------------------------------
            // 버튼, textViewProgress 표시 상태
            // downChk에 따라 갱신
            // ----------------------------------------
            switch (item.downChk) {
                case 0: // 다운로드 대기 중인 아이템
                    // A waiting entry gets a start button only in the first row and only when no
                    // entry is downloading; every other waiting row shows no button.
                    if (position == 0 && !isDownloading()) {
                        showStart(viewHolder);
                    } else {
                        showNone(viewHolder);
                    }
                    viewHolder.textViewProgress.setText("다운로드 대기");
                    // This resets the bar to 0 after the downState switch has run, overriding
                    // whatever value that switch set.
                    viewHolder.progressBar.setProgress(0);
                    break;

                case 1: // 다운로드 중인 아이템
                    showStop(viewHolder);
                    updateTextView(item, viewHolder);
                    break;

                case 2: // 중지된 아이템
                    // 다른 아이템이 다운로드 중이면 시작 버튼을 숨긴다
                    if (isDownloading()) {
                        showNone(viewHolder);
                    } else {
                        showStart(viewHolder);
                    }
                    updateTextView(item, viewHolder);
                    // A stopped entry shows its last saved progress directly, with no animation.
                    viewHolder.progressBar.setProgress(getProgress(item));
                    break;

                case 3: // 완료된 아이템
                    // A finished item has nothing to start or stop.
                    showNone(viewHolder);
                    viewHolder.textViewProgress.setText("다운로드 완료");
                    break;

                default:
                    throw new IllegalStateException("item.downChk is not defined " + item.downChk);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 다운로드 리스트에서 항목 삭제했을 때 파일까지 삭제
    @SuppressLint("SetTextI18n")
    private void removeItemAndFile(FileInfoItem item, DownloadListAdapterHolder viewHolder, int position) {
        try {
            MySQLiteOpenHelper dbHelper = new MySQLiteOpenHelper(viewHolder.itemView.getContext());
            // Both statements are built by formatting the entry's idx and bbsIdx with %d, which
            // accepts only integer values; they remove the fileInfo row and every savelist row
            // with that bbsIdx.
            dbHelper.delete(String.format(Locale.getDefault(),
                    "DELETE FROM fileInfo WHERE idx = %d", data.get(position).idx));
            dbHelper.delete(String.format(Locale.getDefault(),
                    "DELETE FROM savelist WHERE bbsIdx = %d", data.get(position).bbsIdx));
            data.remove(item);

            removeFile(item);
            // Every row is redrawn, because deleting shifts the positions of later rows and can
            // change which row shows a start button.
            notifyDataSetChanged();
            // Notifies receivers of ACTION_NOTIFY_DATA_SET_CHANGED that the list has changed.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
                    DownloadDataListActivity.ACTION_NOTIFY_DATA_SET_CHANGED));
        } catch (RuntimeException e) {
            // A RuntimeException stops the remaining steps, but steps already done, such as the
            // database deletes, stay done.
            e.printStackTrace();
        }
    }

    private void removeFile(FileInfoItem item) {
        // 파일, 자막파일 삭제
        File file = item.getFile();
        deleteFile(file);

        File subtitleFile = item.getSubtitleFile(activity);
        // The subtitle file may be null, in which case only the main file is deleted.
        if (subtitleFile != null) {
            deleteFile(subtitleFile);
        }
    }

    // 바로 삭제되지 않으면 1초 간격으로 다시 시도
    private void deleteFile(File file) {
        // A missing file is skipped. If the first delete fails, a background thread tries again at
        // once, then after 1 s, then after another 1 s, for four attempts in all, so the sleeps
        // never block the UI thread.
        if (file.exists() && !file.delete()) {
            new Thread(() -> {
                if (!file.delete()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the next delete attempt still
                        // runs.
                        e.printStackTrace();
                    }
                    if (!file.delete()) {
                        try {
                            Thread.sleep(1000);
                            file.delete();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Returns true as soon as any entry has downChk 1; an empty list gives false.
     */
    private Boolean isDownloading() {
        for (FileInfoItem item : data) {
            if (item.downChk == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * progressBar 애니메이션 적용
     *
     * @param item          FileInfoItem
     * @param viewHolder    DownloadListAdapterHolder
     */
    private void updateProgressWithAnimation(@NonNull FileInfoItem item, @NonNull DownloadListAdapterHolder viewHolder) {
        int progress = getProgress(item);
        // A result of 0 means the size is not known yet, so the bar is not animated back toward 0.
        if (progress == 0) {
            return;
        }

        // With only an end value given, ObjectAnimator starts from the bar's current progress and
        // moves to the new value over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(viewHolder.progressBar, "progress", progress);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @SuppressLint("DefaultLocale")
    private String getPercentString(FileInfoItem item) {
        // getProgress is in hundredths of a percent, so dividing by 100 gives the percentage; for
        // example, 2500 becomes "25.00%".
        return String.format(Locale.getDefault(), "%.2f%%", getProgress(item)/100f);
    }

    private int getProgress(FileInfoItem item) {
        // Scales the downloaded fraction to 0–10000; for example, 512 of 2048 gives 0.25 × 100 ×
        // 100 = 2500. A fileSize of 0 gives Infinity, which Math.round turns into
        // Integer.MAX_VALUE, and 0 of 0 gives NaN, which rounds to 0.
        return Math.round(item.currentFileSize / (float) item.fileSize  * 100 * 100);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void updateTextView(FileInfoItem item, DownloadListAdapterHolder viewHolder) {
        // A current size of 0 leaves the text as the downState switch or an earlier bind of this
        // row left it.
        if (item.currentFileSize == 0) {
            return;
        }

        // -1 marks an unknown size; a known total with an unknown current size prints as "0 /
        // total (0.00%)".
        if (item.currentFileSize == -1 && item.fileSize != -1) {
            viewHolder.textViewProgress.setText(String.format(Locale.getDefault(),
                    "0 / %s (0.00%%)", Utility.getFileSizeString(item.fileSize)));
        } else if (item.currentFileSize == -1 || item.fileSize == -1) {
            // If only the total is unknown, or both sizes are, just the total is shown.
            viewHolder.textViewProgress.setText(Utility.getFileSizeString(item.fileSize));
        } else {
            // Otherwise both sizes and the percentage are shown; for example, 512 of 2048 ends
            // with "(25.00%)".
            viewHolder.textViewProgress.setText(String.format(Locale.getDefault(),
                    "%s / %s (%s)",
                    Utility.getFileSizeString(item.currentFileSize),
                    Utility.getFileSizeString(item.fileSize),
                    getPercentString(item)
            ));
        }
    }

    private void showStop(DownloadListAdapterHolder viewHolder) {
        viewHolder.buttonStop.setVisibility(View.VISIBLE);
        viewHolder.buttonStart.setVisibility(View.GONE);

        // 중지 버튼 누르면 다운로드 인터럽트 걸기
        viewHolder.buttonStop.setOnClickListener((v) ->
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(
                        new Intent(DownloadDataListActivity.ACTION_STOP_THREAD)));
    }

    private void showStart(DownloadListAdapterHolder viewHolder) {
        viewHolder.buttonStop.setVisibility(View.GONE);
        viewHolder.buttonStart.setVisibility(View.VISIBLE);

        // 재시작 버튼 누르면 다운로드 재시작
        viewHolder.buttonStart.setOnClickListener((v) ->
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(
                        new Intent(DownloadDataListActivity.ACTION_START)));
    }

    // 다운로드 아예 안한 상태일 때 → 쓰레드를 생성조차 안 한 경우 "다운로드 대기" 상태라의 뷰
    // 다른 파일 다운로드 중일 때
    private void showNone(DownloadListAdapterHolder viewHolder) {
        // INVISIBLE keeps the stop button's space while start is GONE, so the row keeps the same
        // layout as when stop is shown.
        viewHolder.buttonStop.setVisibility(View.INVISIBLE);
        viewHolder.buttonStart.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created so that binds do not search
     * the layout again.
     */
    static class DownloadListAdapterHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewProgress;
        View buttonStart;
        View buttonStop;
        ProgressBar progressBar;
        View buttonDelete;

        public DownloadListAdapterHolder(@NonNull View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.textView_name);
            textViewProgress = itemView.findViewById(R.id.textView_prograss);
            buttonStart = itemView.findViewById(R.id.button_start);
            buttonStop = itemView.findViewById(R.id.button_stop);
            progressBar = itemView.findViewById(R.id.progressBar);
            buttonDelete = itemView.findViewById(R.id.button_delete);
        }
    }
}
