/*
 * Shows an image message as a rounded, screen-scaled bitmap, using the received or sent layout by
 * direction. For a received message whose thumbnail is pending or downloading, it registers the
 * receive callback inherited from CMChatRowFile instead of drawing. In every other case it
 * resolves a thumbnail path and calls showImageView, which reads CMImageCache or decodes from disk
 * in an AsyncTask, then scales the result with zoomImage. onSetUpView sets imgBody, which
 * onBubbleClick and the background task read, so setup has to run before either.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvera.cmallmedialib.utils.CMImageCache;
import com.melvera.cmallmedialib.utils.CMImageUtils;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.ChatImage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;

public class CMChatRowImage extends CMChatRowFile {

    protected ChatImage imageView;
    /**
     * Body of the bound message, assigned in onSetUpView and read later by the click handler and
     * the decoding task.
     */
    private EMImageMessageBody imgBody;
    public CMChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.cm_row_received_picture : R.layout.cm_row_sent_picture, this);

    }

    @Override
    protected void onFindViewById() {
        // percentageView is inherited from CMChatRowFile; circleProgress is also inherited and may
        // be absent from these layouts, hence its null checks below.
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = (ChatImage) findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        imgBody = (EMImageMessageBody) message.getBody();
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if(imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING){
                setMessageReceiveCallback();
            } else{
                // no need to show download progress
                if (circleProgress != null) {
                    circleProgress.setVisibility(View.GONE);
                }
                percentageView.setVisibility(View.GONE);
                String imgThumbernail = imgBody.thumbnailLocalPath();
                // If the SDK's thumbnail file is absent, it uses the path CMImageUtils derives
                // from the local full-size image.
                if (!new File(imgThumbernail).exists()) {
                    // fall back to the thumbnail path derived from the local image
                    imgThumbernail = CMImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
                }
                showImageView(imgThumbernail, imgBody.getLocalUrl(), message);
            }
        } else {
            final String filePath = imgBody.getLocalUrl();
            String thumbnailPath = CMImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
            showImageView(thumbnailPath, filePath, message);
            // The image is drawn from local files before handleSendMessage runs, so the sender
            // sees it while the send is still in progress.
            handleSendMessage();
        }
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    protected void onBubbleClick() {
        // While the thumbnail is pending or downloading, a click does nothing. A FAILED status
        // restarts the download and still falls through to onImageClick, as does any other status.
        if(imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING){
            return;
        }else if(imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED){
            // retry download with click event of user
            if (circleProgress != null) {
                circleProgress.setVisibility(View.VISIBLE);
            }
            percentageView.setVisibility(View.GONE);
            EMClient.getInstance().chatManager().downloadThumbnail(message);
        }
        itemClickListener.onImageClick(imageView, message);
    }

    private void showImageView(final String thumbernailPath, final String localFullSizePath, final EMMessage message) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // The two directions differ only in which of the four radius arguments is zero: the
            // fourth for received, the third for sent.
            imageView.setRadius(50, 50, 50, 0);
        } else {
            imageView.setRadius(50, 50, 0, 50);
        }
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = CMImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            setImageSize(imageView, zoomImage(bitmap));
        } else {
            // load image cached on disk
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... args) {
                    Bitmap bitmap = null;
                    // Sources are tried in order: the given thumbnail path, the body's own
                    // thumbnail path, then (for sent messages only) the full-size file, each
                    // decoded within 500 by 500 bounds. If none exists, it returns null and
                    // nothing is drawn.
                    if (new File(thumbernailPath).exists()) {
                        bitmap = CMImageUtils.decodeScaleImage(thumbernailPath, 500, 500);
                    } else if (new File(imgBody.thumbnailLocalPath()).exists()) {
                        bitmap = CMImageUtils.decodeScaleImage(imgBody.thumbnailLocalPath(), 500, 500);
                    } else {
                        if (message.direct() == EMMessage.Direct.SEND) {
                            // to send messages, image should exist locally
                            if (localFullSizePath != null && new File(localFullSizePath).exists()) {
                                bitmap = CMImageUtils.decodeScaleImage(localFullSizePath, 500, 500);
                            }
                        }
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    if (image != null) {
                        setImageSize(imageView,zoomImage(image));
                        // The cache stores the decoded bitmap before zoomImage scaling, so each
                        // cache hit scales it again for the current screen.
                        CMImageCache.getInstance().put(thumbernailPath, image);
                    }
                }
            }.execute();
        }
    }
    public void setImageSize(ChatImage imageView, Bitmap bitmap) {
        // Only logs the bitmap size and sets it; the view's layout size is not changed here.
        CmosLog.d("CMChatRowImage","bitmap.getHeight "+ bitmap.getHeight() + " bitmap.getWidth()  "+bitmap.getWidth());
        imageView.setImageBitmap(bitmap);
    }
    public Bitmap zoomImage(Bitmap source) {
        //获取bitmap的宽和高
        float bitmapW = source.getWidth();
        float bitmapH = source.getHeight();
        //获取当前手机的大小（宽：像素个数）
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float windowWidth = dm.widthPixels;
        float windowHeight = dm.heightPixels;
        int width ;
        // A bitmap narrower than it is tall targets 21% of screen width; square or wider ones
        // target 42%. On a 1080-pixel screen a 500x300 bitmap gets width 453, scale 0.906, giving
        // about 453x272.
        if ((bitmapW/bitmapH) <1){
            width = (int) (windowWidth * 0.21);
        }else {
            width = (int) (windowWidth * 0.42);
        }
        //定义一个Matrix对象
        Matrix matrix = new Matrix();
        // A bitmap wider than the screen is clamped, so only its left screen-width pixels are
        // copied and the scale uses that clamped width.
        if (bitmapW > windowWidth) {
            bitmapW = windowWidth;
        }
        //设置缩放的比例
        matrix.postScale(width / bitmapW, width / bitmapW);
        // Scaling both axes by the same factor keeps the aspect ratio; a 300x500 bitmap on a 1080
        // screen gets width 226 and height about 377.
        return Bitmap.createBitmap(source, 0, 0, (int) bitmapW, (int) bitmapH, matrix, true);
    }

}
