/*
 * Shows submitted check-in works as RecyclerView rows. Each row has the author's avatar, name,
 * submit time and text, plus one media section chosen by the check-in type given to the
 * constructor: an image list for 3, a video for 2, an audio player for 4 and a downloadable file
 * for 5. onBindViewHolder fills a row from the CheckInRankBean at that position and sets its click
 * handlers. All audio rows share one MediaPlayer and the mIsPlaying, mIsPause and mPlayingBean
 * fields, so only one clip is loaded at a time. File downloads run on an RxJava io thread, and the
 * result comes back on the main thread.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.CheckInRankBean;
import com.torrono.mobile.zjt.util.DownloadUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class CheckInWorksAdapter extends RecyclerView.Adapter<CheckInWorksAdapter.ViewHolder> {
    private Context mContext;
    private List<CheckInRankBean> mCheckInRankList;
    /**
     * The single player shared by every audio row. playAudio creates it and releasePlayer frees
     * it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Becomes true only in the prepared callback. Together with mIsPause and mPlayingBean, it
     * decides whether a play-button click starts a new clip or toggles the current one.
     */
    private boolean mIsPlaying = false;
    private boolean mIsPause = false;
    /**
     * The click handler compares this by reference, so a bean with equal content but a different
     * object counts as a different clip.
     */
    private CheckInRankBean mPlayingBean;
    /**
     * Fixed for the adapter's life. Any value other than 2, 3, 4 or 5 matches no branch in
     * onBindViewHolder, so the wrapper visibilities stay as the layout set them.
     */
    private int mCheckInType;

    private OnItemDeleteListener mOnItemDeleteListener;

    public CheckInWorksAdapter(Context context, List<CheckInRankBean> checkInRankList, int checkInType) {
        mCheckInRankList = checkInRankList;
        mCheckInType = checkInType;
        mContext = context;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView but leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_in_work, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView avatar;
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_submit_time)
        TextView submitTime;
        @BindView(R.id.tv_content_descr)
        TextView contentDescr;
        @BindView(R.id.tv_del)
        TextView del;
        @BindView(R.id.cl_pic_wrapper)
        ConstraintLayout picWrapper;
        @BindView(R.id.rv_pics)
        RecyclerView rvPics;
        @BindView(R.id.cl_video_wrapper)
        ConstraintLayout videoWrapper;
        @BindView(R.id.video)
        VideoView video;
        @BindView(R.id.cl_audio_wrapper)
        ConstraintLayout audioWrapper;
        @BindView(R.id.tv_audio_duration)
        TextView audioDuration;
        @BindView(R.id.btn_audio_play)
        Button audioPlay;
        @BindView(R.id.tv_audio_progress)
        TextView audioProgress;
        @BindView(R.id.cl_file_wrapper)
        ConstraintLayout fileWrapper;
        @BindView(R.id.btn_file_download)
        Button download;
        @BindView(R.id.tv_file_name)
        TextView fileName;
        @BindView(R.id.tv_file_size)
        TextView fileSize;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Releases any earlier player first, then prepares the new source asynchronously. Playback,
     * the pause icon and both time labels are set only in the prepared callback. Both labels show
     * the total length as mm:ss: a 125000 ms clip gives 125 s, which is 2 min 5 s, shown as
     * "02:05". A failing setDataSource comes out of the click handler as an unchecked
     * RuntimeException.
     */
    private void playAudio(String path, Button btn, TextView duration, TextView progress) {
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();// 异步准备
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                // 准备完成后开始播放
                mediaPlayer.start();
                mIsPlaying = true;
                btn.setBackgroundResource(R.drawable.ic_check_in_work_audio_pause);
                int seconds = mMediaPlayer.getDuration() / 1000;
                int minutes = seconds / 60;
                int secs = seconds % 60;
                duration.setText(new StringBuilder().append(minutes < 10 ? "0" : "").append(minutes).append(":").append(secs < 10 ? "0" : "").append(secs).toString());
                progress.setText(new StringBuilder().append(minutes < 10 ? "0" : "").append(minutes).append(":").append(secs < 10 ? "0" : "").append(secs).toString());
            });
            // On completion the icon goes back to play, and stopPlay resets the player but keeps
            // the object. mIsPlaying is then false, so the next click on any row starts over
            // through playAudio.
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                btn.setBackgroundResource(R.drawable.ic_check_in_work_audio_play);
                stopPlay();
            });
            // Returning true marks the error as handled, which stops MediaPlayer from also calling
            // the completion listener.
            mMediaPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {
                releasePlayer();
                mIsPlaying = false;
                btn.setBackgroundResource(R.drawable.ic_check_in_work_audio_play);
                return true;
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // reset puts the player back in its idle state. The object itself stays allocated until
        // releasePlayer.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mIsPlaying = false;
        }
    }

    /**
     * 暂停播放
     */
    private void pause() {
        // No state check is needed here: the only caller is the click handler, and only while
        // mIsPlaying is true for the tapped bean and mIsPause is false.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mIsPause = true;
        }
    }

    private void resume() {
        // Continues from the paused position. It is reached only from the click handler while
        // mIsPause is true.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mIsPause = false;
        }
    }

    /**
     * Clears mIsPlaying even when there is no player, so the next click always starts a fresh
     * clip. The screen calls it when it is destroyed.
     */
    public void releasePlayer() {
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsPlaying = false;
        mIsPause = false;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With a null list, getItemCount reports zero rows. This return covers any bind that still
        // arrives.
        if (null == mCheckInRankList) {
            return;
        }
        CheckInRankBean checkInRankBean = mCheckInRankList.get(position);

        GlideUtil.loadCircle(mContext, checkInRankBean.getHeadUrl(), holder.avatar, R.drawable.ic_default_header);
        holder.title.setText(checkInRankBean.getStudentName());
        holder.submitTime.setText(checkInRankBean.getAddTime() + "提交");
        holder.contentDescr.setText(checkInRankBean.getContent());
        holder.del.setOnClickListener(view -> {
        });

        // Each type branch sets all four wrapper visibilities explicitly, so the row shows exactly
        // one media section whatever the layout's defaults are.
        if (mCheckInType == 3) {
            holder.picWrapper.setVisibility(View.VISIBLE);
            holder.audioWrapper.setVisibility(View.GONE);
            holder.videoWrapper.setVisibility(View.GONE);
            holder.fileWrapper.setVisibility(View.GONE);
            int divider = AutoSizeUtils.dp2px(mContext, 5f);
            // 复用的 ViewHolder 已带分割线时不再重复添加
            if (holder.rvPics.getItemDecorationCount() == 0) {
                holder.rvPics.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, divider));
            }
            // A new layout manager and CheckInPicsAdapter are set on every bind. This way the
            // nested list shows the files of the bean now bound, not those of the row the holder
            // showed before.
            holder.rvPics.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            CheckInPicsAdapter checkInPicsAdapter = new CheckInPicsAdapter(mContext, checkInRankBean.getFiles());
            holder.rvPics.setAdapter(checkInPicsAdapter);
        }

        if (mCheckInType == 4) {
            holder.picWrapper.setVisibility(View.GONE);
            holder.audioWrapper.setVisibility(View.VISIBLE);
            holder.videoWrapper.setVisibility(View.GONE);
            holder.fileWrapper.setVisibility(View.GONE);
            // With no files the click listener is removed, so a recycled holder cannot replay the
            // clip of a row it showed earlier.
            if (checkInRankBean.getFiles() != null && !checkInRankBean.getFiles().isEmpty()) {
                holder.audioPlay.setOnClickListener(view -> {
                    // If nothing is playing, or a different bean was tapped, the first file of
                    // this bean starts from scratch. Tapping the bean that is already playing
                    // switches between pause and resume and swaps the icon to match.
                    if (!mIsPlaying || mPlayingBean != checkInRankBean) {
                        mPlayingBean = checkInRankBean;
                        playAudio(checkInRankBean.getFiles().get(0), holder.audioPlay, holder.audioDuration, holder.audioProgress);
                    } else {
                        if (mIsPause) {
                            resume();
                            holder.audioPlay.setBackgroundResource(R.drawable.ic_check_in_work_audio_pause);
                        } else {
                            pause();
                            holder.audioPlay.setBackgroundResource(R.drawable.ic_check_in_work_audio_play);
                        }
                    }
                });
            } else {
                holder.audioPlay.setOnClickListener(null);
            }
        }

        if (mCheckInType == 2) {
            holder.picWrapper.setVisibility(View.GONE);
            holder.audioWrapper.setVisibility(View.GONE);
            holder.videoWrapper.setVisibility(View.VISIBLE);
            holder.fileWrapper.setVisibility(View.GONE);
            if (checkInRankBean.getFiles() != null && !checkInRankBean.getFiles().isEmpty()) {
                // Only the first file is used as the video, and playback begins as soon as the row
                // is bound.
                holder.video.setVideoPath(checkInRankBean.getFiles().get(0));
                //创建MediaController对象
                MediaController mediaController = new MediaController(mContext);
                //设置MediaController的锚点视图
                mediaController.setAnchorView(holder.video);
                //VideoView与MediaController建立关联
                holder.video.setMediaController(mediaController);
                holder.video.start();
            }
        }

        if (mCheckInType == 5) {
            holder.picWrapper.setVisibility(View.GONE);
            holder.audioWrapper.setVisibility(View.GONE);
            holder.videoWrapper.setVisibility(View.GONE);
            holder.fileWrapper.setVisibility(View.VISIBLE);
            if (checkInRankBean.getFiles() != null && !checkInRankBean.getFiles().isEmpty()) {
                // The shown name is everything after the last '/': "a/b/report.pdf" gives
                // "report.pdf". With no '/', lastIndexOf returns -1 and the whole url is kept.
                String url = checkInRankBean.getFiles().get(0);
                String fileNameWithPostfix = url.substring(url.lastIndexOf("/") + 1);
                holder.fileName.setText(fileNameWithPostfix);
                // The label shows the extension from the last dot, for example ".pdf", or nothing
                // when the name has no '.'.
                int dotIndex = fileNameWithPostfix.lastIndexOf(".");
                holder.fileSize.setText(dotIndex >= 0 ? fileNameWithPostfix.substring(dotIndex) : "");

                holder.download.setOnClickListener(view -> {
                    // syncDownload blocks, so it runs inside Observable.create on Schedulers.io.
                    // The result is observed on the main thread, where the Toast may be shown. A
                    // failed download emits an empty string rather than an error, and the
                    // subscriber then shows nothing.
                    Observable.create((ObservableOnSubscribe<String>) featureObservableEmitter -> {
                                // The file is saved in the app's cache directory under the name
                                // taken from the url, so downloading the same file again writes to
                                // the same path.
                                String filepath = mContext.getCacheDir().getAbsolutePath() + File.separator +  fileNameWithPostfix;
                                if (DownloadUtil.syncDownload(url, filepath)) {
                                    featureObservableEmitter.onNext(filepath);
                                } else {
                                    featureObservableEmitter.onNext("");
                                }
                                featureObservableEmitter.onComplete();
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(filePath -> {
                                if (!TextUtils.isEmpty(filePath)) {
                                    Toast.makeText(mContext, "文件下载完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                });

            } else {
                // Clearing both labels and the listener stops a recycled holder from showing or
                // downloading the file of a row it showed earlier.
                holder.fileName.setText("");
                holder.fileSize.setText("");
                holder.download.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from being asked for any row.
        return mCheckInRankList != null ? mCheckInRankList.size() : 0;
    }

    /**
     * Callback form for deleting a row by its position. It is registered through
     * setOnItemDeleteListener.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
