/*
 * Shows one chat message attachment, either an image or a video, as a page that a host activity
 * creates through newInstance with the message and a flag for whether it is the visible page.
 * onCreate reads those arguments, and onCreateView inflates one layout, shows the image or the
 * video frame by message type and hands off to showImage or initVideoView. Content already on disk
 * is displayed directly; otherwise the chat SDK downloads the attachment behind a progress dialog,
 * and its callbacks switch to the UI thread to update views. Long presses open a bottom menu that
 * returns the file to the caller through the activity result, saves a copy under a "cmos" folder
 * on external storage, or cancels.
 */
package com.melvera.cmallmediaui.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melvera.cmallmedialib.utils.CMImageCache;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.utils.CMLoadLocalBigImgTask;
import com.melvera.cmallmediaui.widget.CMVideoView;
import com.melvera.cmallmediaui.widget.PopWinBottom;
import com.melvera.cmallmediaui.widget.fullscreenvideoview.MediaController;
import com.melvera.cmallmediaui.widget.fullscreenvideoview.VideoView;
import com.melvera.cmallmediaui.widget.photoview.CMPhotoView;
import com.melvera.cmallmediaui.widget.photoview.PhotoViewAttacher;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Only one of the two message bodies is set per instance, chosen in onCreateView; every method
 * that reads imageMessageBody or videoMessageBody relies on that choice, and pd is shared by
 * whichever download path runs.
 */
public class CMShowViewFragment extends Fragment {
    /**
     * Copied from the arguments in onCreate; only the video prepared listener reads it, to decide
     * on autoplay.
     */
    private boolean isCurrent;
    /**
     * Becomes true only when downloadImage's success callback decodes the file; a photo tap then
     * reports RESULT_OK to the caller.
     */
    private boolean isDownloaded;
    private int screenWidth;
    private int screenHeight;
    /**
     * Created in initVideoView before any download starts, since the video download success
     * callback attaches it to the video view.
     */
    private MediaController controller;
    private EMMessage message;
    private EMVideoMessageBody videoMessageBody;
    private EMImageMessageBody imageMessageBody;
    private FrameLayout videoLayout;
    private FrameLayout imageLayout;
    private CMVideoView videoView;
    private ImageView thumbView;
    private ImageView play;
    private CMPhotoView photoView;
    /**
     * Shared by showImage, the image download callback and the save menu item; it stays null when
     * the image is loaded by the background task instead.
     */
    private Bitmap bitmap;
    /**
     * Set by whichever download method runs; its callbacks update or dismiss this same dialog.
     */
    private ProgressDialog pd;
    private ProgressBar loadLocalPb;


    boolean isLongPressed;
    long startTime;
    int startX, startY;
    Handler mHandler = new Handler();


    @SuppressLint("NewApi")
    private void downloadImage() {
        String st1 = getResources().getString(R.string.cmui_Download_the_pictures);
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(st1);
        pd.show();
        // The temporary path sits beside the local file with a temp_ prefix, so /x/y/pic.jpg gives
        // /x/y/temp_pic.jpg; success renames it to the local path and failure deletes it.
        final String localFilePath = imageMessageBody.getLocalUrl();
        File file = new File(localFilePath);
        final String tempDestFile = file.getParent() + "/temp_" + file.getName();

        EMCallBack callback = new EMCallBack() {

            @Override
            public void onSuccess() {

                // The callback can arrive after the fragment is detached, when getActivity returns
                // null, so no view is touched then.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // View updates go through runOnUiThread, which runs them on the UI thread
                // whichever thread the callback came in on.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        File file = new File(tempDestFile);
                        file.renameTo(new File(imageMessageBody.getLocalUrl()));
                        // The image is decoded scaled to the screen size in pixels rather than at
                        // full resolution.
                        DisplayMetrics metrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        bitmap = ImageUtils.decodeScaleImage(imageMessageBody.getLocalUrl(), width, height);

                        // A failed decode shows the default image and leaves isDownloaded false; a
                        // good one is cached under its local path so showImage and the save item
                        // can reuse it.
                        if (bitmap == null) {
                            photoView.setImageResource(R.drawable.cm_default_image);
                        } else {
                            photoView.setImageBitmap(bitmap);
                            CMImageCache.getInstance().put(imageMessageBody.getLocalUrl(), bitmap);
                            isDownloaded = true;
                        }
                        // isDestroyed exists from API 17 on, which the NewApi suppression covers;
                        // the dialog is only dismissed while the activity is still alive.
                        if (!activity.isFinishing() && !activity.isDestroyed() && pd != null) {
                            pd.dismiss();
                        }

                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The string is read here while the activity reference is known to be non-null;
                // the Runnable then appends the percentage, so progress 42 gives the message
                // followed by "42%".
                final String downloadMessage = activity.getString(R.string.cmui_Download_the_pictures_new);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            pd.setMessage(downloadMessage + progress + "%");
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // The temporary file is removed before the activity check, so cleanup happens even
                // when the fragment has been detached.
                File file = new File(tempDestFile);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            photoView.setImageResource(R.drawable.cm_default_image);
                            pd.dismiss();
                        }
                    }
                });

            }

        };

        // The callback is set on the message before downloadAttachment is called, so it is in
        // place when the download reports back.
        message.setMessageStatusCallback(callback);
        EMClient.getInstance().chatManager().downloadAttachment(message);
    }

    /**
     * Unlike the image download, this dialog shows only the spinner with no message text, and
     * progress reports are ignored.
     */
    private void downloadVideo() {
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);

        pd.show();
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Mirrors the ready-to-play branch of initVideoView: decodes the thumbnail
                        // at the screen size stored there, points the video view at the downloaded
                        // file, links it with the controller and shows the play button; playback
                        // then waits for a tap or the prepared listener.
                        Bitmap thumbBitmap = ImageUtils.decodeScaleImage(videoMessageBody.getLocalThumb(), screenWidth, screenHeight);
                        thumbView.setImageBitmap(thumbBitmap);
                        videoView.setVideoURI(Uri.parse("file:///" + videoMessageBody.getLocalUrl()));
                        videoView.setMediaController(controller);

                        controller.setMediaPlayer(videoView);
                        play.setVisibility(View.VISIBLE);
                        pd.dismiss();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                // Deleting the local file on error means a later initVideoView won't find it and
                // take the ready-to-play branch with a partial file.
                File file = new File(videoMessageBody.getLocalUrl());
                if (file.exists()) {
                    file.delete();
                }
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "msg", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    }
                });
            }
        });
        EMClient.getInstance().chatManager().downloadAttachment(message);

    }

    /**
     * A tap closes the activity, with RESULT_OK set only after a successful download in this page;
     * a long press opens the bottom menu anchored to the image layout.
     */
    private void initImageView() {
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (isDownloaded) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final PopWinBottom popWinBottom = new PopWinBottom(getActivity());
                popWinBottom.showAtLocation((View) getActivity().findViewById(R.id.layout_image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popWinBottom.setOnItemClickListener(new PopWinBottom.OnItemClickListener() {
                    @Override
                    public void setOnItemClick(View view) {
                        // Resend returns the local image path under "imageUrl" with RESULT_OK and
                        // closes the activity.
                        if (view.getId() == R.id.btn_resend) {
                            Intent intent = new Intent();
                            intent.putExtra("imageUrl", imageMessageBody.getLocalUrl());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            popWinBottom.dismiss();
                            getActivity().finish();
                        } else if (view.getId() == R.id.btn_save) {
                            // When the bitmap was loaded by the background task rather than held
                            // in the field, it is looked up in the image cache by path; nothing
                            // is saved if neither has it.
                            if (bitmap == null) {
                                bitmap = CMImageCache.getInstance().get(Uri.fromFile(new File(imageMessageBody.getLocalUrl())).getPath());

                            }
                            if (bitmap != null) {
                                savePic(bitmap);
                            } else {
                                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
                            }
                            popWinBottom.dismiss();
                        } else if (view.getId() == R.id.btn_cancel) {
                            popWinBottom.dismiss();
                        }
                    }
                });
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

    }

    /**
     * The keys written here are the ones onCreate reads; the message goes in as a Parcelable.
     */
    public static CMShowViewFragment newInstance(EMMessage message, boolean isCurrent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        bundle.putBoolean("isCurrent", isCurrent);
        CMShowViewFragment mVP2Fragment = new CMShowViewFragment();
        mVP2Fragment.setArguments(bundle);
        return mVP2Fragment;
    }

    /**
     * Writes the bitmap as a JPEG at full quality (100) into the "cmos" folder under a name from
     * the current millisecond count, toasts the folder path or a failure message, and returns
     * whether the write finished.
     */
    private boolean savePic(Bitmap b) {
        FileOutputStream outStream = null;
        // mkdir creates only this one folder directly under the external storage root.
        File sdCardDir = new File(Environment.getExternalStorageDirectory(), "cmos");
        if (!sdCardDir.exists()) {
            sdCardDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File(sdCardDir, fileName);
        boolean isSucc = false;
        try {
            outStream = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            Toast.makeText(getActivity(), "以保存至:" + sdCardDir.getPath(), Toast.LENGTH_LONG).show();
            isSucc = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();

        }
        return isSucc;
    }

    /**
     * Builds the same menu as the video long-press listener in initVideoView: resend returns path,
     * thumbnail and duration with RESULT_OK and closes the activity, save copies the video through
     * copyFile, and cancel just closes the menu.
     */
    private void showPop() {
        final PopWinBottom popWinBottom = new PopWinBottom(getActivity());
        popWinBottom.btnSave.setText("保存视频");
        popWinBottom.showAtLocation((View) getActivity().findViewById(R.id.ly_video_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popWinBottom.setOnItemClickListener(new PopWinBottom.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                if (view.getId() == R.id.btn_resend) {

                    Intent intent = new Intent();
                    intent.putExtra("path", videoMessageBody.getLocalUrl());
                    intent.putExtra("thumb", videoMessageBody.getLocalThumb());
                    intent.putExtra("duration", videoMessageBody.getDuration());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    popWinBottom.dismiss();
                    getActivity().finish();
                } else if (view.getId() == R.id.btn_save) {
                    copyFile(videoMessageBody.getLocalUrl());
                    popWinBottom.dismiss();
                } else if (view.getId() == R.id.btn_cancel) {
                    popWinBottom.dismiss();
                }
            }
        });

    }

    /**
     * Copies the video into the "cmos" folder under a millisecond-based .mp4 name; a missing
     * source file is skipped and the failure message is shown.
     */
    public void copyFile(String filePath) {
        File file = new File(Environment.getExternalStorageDirectory(), "cmos");
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".mp4";

        File file1 = new File(file, fileName);// 拼接路径

        int byteSum = 0;
        int byteRead = 0;
        try {
            File oldFile = new File(filePath);
            if (oldFile.exists()) {
                InputStream inStream = new FileInputStream(filePath);
                FileOutputStream fs = new FileOutputStream(file1);
                // Copies in 1444-byte chunks until read returns -1; a 3000-byte file takes reads
                // of 1444, 1444 and 112, and byteSum ends at 3000.
                byte[] buffer = new byte[1444];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead; // 文件大小
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
                fs.close();
                Toast.makeText(getActivity(), "以保存至:" + file.getPath(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Screen size and controller are set first because both the ready branch here and the success
     * callback in downloadVideo use them. Three cases follow by what exists on disk: the video
     * itself makes the page playable at once, only the thumbnail shows it and starts a download,
     * and neither shows the default image and starts a download; the play button stays hidden
     * until the file is local.
     */
    public void initVideoView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        controller = new MediaController(getActivity());


        if (videoMessageBody.getLocalUrl() != null && new File(videoMessageBody.getLocalUrl()).exists()) {
            Bitmap thumbBitmap = ImageUtils.decodeScaleImage(videoMessageBody.getLocalThumb(), screenWidth, screenHeight);
            thumbView.setImageBitmap(thumbBitmap);
            videoView.setVideoURI(Uri.parse("file:///" + videoMessageBody.getLocalUrl()));
            videoView.setMediaController(controller);

            controller.setMediaPlayer(videoView);
            play.setVisibility(View.VISIBLE);
            thumbView.setVisibility(View.VISIBLE);
        } else if (videoMessageBody.getLocalThumb() != null && new File(videoMessageBody.getLocalThumb()).exists()) {
            Bitmap thumbBitmap = ImageUtils.decodeScaleImage(videoMessageBody.getLocalThumb(), screenWidth, screenHeight);
            thumbView.setVisibility(View.VISIBLE);
            thumbView.setImageBitmap(thumbBitmap);
            play.setVisibility(View.GONE);
            downloadVideo();
        } else {
            thumbView.setVisibility(View.VISIBLE);
            thumbView.setImageResource(R.drawable.cm_default_image);
            play.setVisibility(View.GONE);
            downloadVideo();
        }


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // 准备完成后，当前页自动播放并隐藏视频缩略图
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only the page flagged current in its arguments starts by itself; other pages
                // wait for the play button.
                if (isCurrent) {
                    videoView.start();
                    thumbView.setVisibility(View.GONE);
                    play.setVisibility(View.GONE);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // 设置视频播放完成,显示视频缩略图
            @Override
            public void onCompletion(MediaPlayer mp) {
                play.setVisibility(View.VISIBLE);
                thumbView.setVisibility(View.VISIBLE);
            }
        });

        // The menu here is built the same way as in showPop.
        videoView.setOnVideoLongPressedListener(new VideoView.OnVideoLongPressedListener() {
            @Override
            public void onVideoLongPressed() {
                // A failure while building or showing the menu is printed and caught, so the long
                // press does not propagate an exception.
                try {
                    final PopWinBottom popWinBottom = new PopWinBottom(getActivity());
                    popWinBottom.btnSave.setText("保存视频");
                    popWinBottom.showAtLocation((View) getActivity().findViewById(R.id.ly_video_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popWinBottom.setOnItemClickListener(new PopWinBottom.OnItemClickListener() {
                        @Override
                        public void setOnItemClick(View view) {
                            if (view.getId() == R.id.btn_resend) {

                                Intent intent = new Intent();
                                intent.putExtra("path", videoMessageBody.getLocalUrl());
                                intent.putExtra("thumb", videoMessageBody.getLocalThumb());
                                intent.putExtra("duration", videoMessageBody.getDuration());
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                popWinBottom.dismiss();
                                getActivity().finish();
                            } else if (view.getId() == R.id.btn_save) {
                                copyFile(videoMessageBody.getLocalUrl());
                                popWinBottom.dismiss();
                            } else if (view.getId() == R.id.btn_cancel) {
                                popWinBottom.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The play button starts playback and hides itself and the thumbnail, as onPrepared does
        // for the current page.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                play.setVisibility(View.GONE);
                thumbView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance; "message" must be present, since onCreateView reads
        // its type straight away.
        Bundle arguments = getArguments();
        message = arguments.getParcelable("message");
        isCurrent = arguments.getBoolean("isCurrent");
        // Writing false back into the arguments means a later re-creation of this fragment from
        // the same arguments does not autoplay again; only the first creation sees the caller's
        // flag.
        arguments.putBoolean("isCurrent", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cm_showvideo_fragment, container, false);
        videoLayout = (FrameLayout) view.findViewById(R.id.layout_video);
        videoView = (CMVideoView) view.findViewById(R.id.videoView);
        thumbView = (ImageView) view.findViewById(R.id.iv_thumbView);
        play = (ImageView) view.findViewById(R.id.iv_play);
        imageLayout = (FrameLayout) view.findViewById(R.id.layout_image);
        photoView = (CMPhotoView) view.findViewById(R.id.iv_image);
        loadLocalPb = (ProgressBar) view.findViewById(R.id.pb_load_local);
        // Any type other than IMAGE is treated as video and its body cast to a video body.
        if (message.getType().equals(EMMessage.Type.IMAGE)) {
            imageMessageBody = (EMImageMessageBody) message.getBody();
            videoLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            // Listeners are set before showImage so they are in place whichever path loads the
            // image.
            initImageView();
            showImage();
        } else {
            videoMessageBody = (EMVideoMessageBody) message.getBody();
            videoLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            initVideoView();
        }


        return view;
    }

    /**
     * Picks the source in order: an existing local file, from the cache or else through a
     * background task; otherwise a download if the message has an id; otherwise the default image.
     */
    public void showImage() {
        Uri uri = Uri.fromFile(new File(imageMessageBody.getLocalUrl()));
        if (uri != null && new File(uri.getPath()).exists()) {
            // The cache is looked up by the path of the file Uri built from the local URL.
            bitmap = CMImageCache.getInstance().get(Uri.fromFile(new File(imageMessageBody.getLocalUrl())).getPath());
            if (bitmap == null) {
                // On a cache miss the path, photo view, progress bar and a 640 by 960 size go to
                // CMLoadLocalBigImgTask, and the bitmap field stays null.
                CMLoadLocalBigImgTask task = new CMLoadLocalBigImgTask(getActivity(), Uri.fromFile(new File(imageMessageBody.getLocalUrl())).getPath(), photoView, loadLocalPb, 640,
                        960);
                // From API 11 on, AsyncTask.execute runs tasks one at a time, so the thread pool
                // executor is used there to let several pages load at once; older versions use
                // plain execute.
                if (Build.VERSION.SDK_INT > 10) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    task.execute();
                }
            } else {
                photoView.setImageBitmap(bitmap);
            }

        } else if (message.getMsgId() != null) {
            // No local file but the message has an id, so the attachment is fetched from the
            // server.
            downloadImage();
        } else {
            // Neither a local file nor a message id: only the default image can be shown.
            photoView.setImageResource(R.drawable.cm_default_image);
        }

    }
}
