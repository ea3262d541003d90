/*
 * Shows daily-sentence cards in a LoopViewPager and lets the user share the current card as an
 * image. onCreate prepares the title bitmap, wires the views and calls loadData, which asks the
 * server whether sharing is shown and fetches the list into dailyList; setupViewPager then opens
 * on the last entry. The pager's tag holds the selected index, and the page listener toggles two
 * direction flags that dispatchTouchEvent uses to swallow swipes past either end. Sharing reads
 * the card's downloaded background, draws a QR code, title and text onto it, saves a PNG and
 * passes its path to ShareDailySentence.
 */
package com.calnolor.wirelesscityahyd.activity.dailySentence;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.share.ShareDailySentence;
import com.calnolor.wirelesscityahyd.api.AccountApi2;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.DailySentenceApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DailySentenceActivity extends BaseActivity2 {
    private Context context;
    private RelativeLayout backLayout;
    private LoopViewPager viewPager;
    private LinearLayout shareLinearLayout;
    private RelativeLayout shareLayout;
    private DailySentencePagerAdapter adapter;
    private ImageView nextButton;
    /**
     * Folder on external storage: card backgrounds are read from it by file name, and the share
     * PNG is written into it.
     */
    private String downloadDir;
    /**
     * Path of the last saved share PNG; saveShareImage sets it only after a successful write, so
     * empty means no image.
     */
    private String shareImageUrl = "";
    /**
     * Entries from the server response; pager positions and the pager's tag index into this list.
     */
    private List<JSONObject> dailyList = new ArrayList<JSONObject>();
    private Bitmap titleBitmap;
    private Dialog loadingDialog;

    /**
     * X of the last accepted touch point, which dispatchTouchEvent compares against to tell swipe
     * direction.
     */
    private float downX;
    /**
     * Set by the page listener. When leftScrollEnabled is false, finger moves to the left are
     * blocked. When rightScrollEnabled is false, moves to the right are blocked.
     */
    private boolean leftScrollEnabled = true;
    private boolean rightScrollEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_sentence_mainlayout);
        context = this;
        downloadDir = Environment.getExternalStorageDirectory() + "/hshDownload/";
        try {
            // If decoding fails, createScaledBitmap throws on null, the catch leaves titleBitmap
            // null and drawShareCard skips the title.
            titleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.title_hesh);
            titleBitmap = Bitmap.createScaledBitmap(titleBitmap, 248, 36, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        loadData();
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailySentenceActivity.this.finish();
            }
        });
        shareLinearLayout = (LinearLayout) findViewById(R.id.linear_fxyl);
        shareLayout = (RelativeLayout) findViewById(R.id.layout_header_fx);
        shareLayout.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				try{
		            if (!NetUtils.isNetAvailable(MyApplication.getInstance())){
		            	Toast.makeText(MyApplication.getInstance(),"请检查网络是否可用",Toast.LENGTH_SHORT).show();
		            	return;
		            }
		            // Before any data loads the tag is null, the unboxing throws and the catch
		            // below ends the click.
		            JSONObject dailyObj = dailyList.get((Integer) viewPager.getTag());
		            String imageUrl = dailyObj.optString("imageUrl");
		            // The background is found by the last path segment of imageUrl, e.g.
		            // ".../img/card1.jpg" gives card1.jpg in hshDownload; if that file is missing,
		            // decodeFile returns null, drawShareCard returns null and saveShareImage shows
		            // the error toast.
		            String fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		            Bitmap backgroundBitmap = BitmapFactory.decodeFile(
		                    Environment.getExternalStorageDirectory() + "/hshDownload/" + fileName);
		            Bitmap qrCodeBitmap = createQrCodeBitmap(dailyObj.optString("qrcodeUrl"));
		            Bitmap shareBitmap = drawShareCard(backgroundBitmap, qrCodeBitmap, dailyObj.optString("qrcodeWords"));
		            shareImageUrl = "";
		            saveShareImage(shareBitmap);
		            if ("".equals(shareImageUrl)) {
		            	return;
		            }

		            Intent intent = new Intent();
		            intent.setClass(DailySentenceActivity.this, ShareDailySentence.class);
		            intent.putExtra("appInfo", "每日一句");
		            // shareImageUrl is cleared before saving, so a failed save never shares a
		            // stale card.
		            intent.putExtra("imgurl", shareImageUrl);
		            startActivity(intent);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				
			}
		});
        viewPager = (LoopViewPager) findViewById(R.id.viewpage);
        nextButton = (ImageView) findViewById(R.id.next_pic);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                	// Moves one page toward index 0, away from the last entry the pager opens on.
                	viewPager.setCurrentItem(viewPager.getCurrentItem() -1, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData() {
    	// Runs alongside the main fetch: the share row becomes visible only if the server replies
    	// with retdata "1".
    	checkShareVisible("每日一句", "");
    	// All three callbacks are empty, so this report's outcome has no effect here.
    	UserApi.getInstance(this).reportClient("每日一句", "", new ApiCallback() {

    		@Override
    		public void onSuccess(JSONObject data) {
    		}

    		@Override
    		public void onFail(int statusCode, String errMsg) {
    		}

    		@Override
    		public void onError(String errMsg) {
    		}
    	});
    	loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
    	if (!loadingDialog.isShowing()) {
    		loadingDialog.show();
    	}
        DailySentenceApi.getInstance(this).getDailySentence(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                // Any retcode other than "0" shows retmsg. If the list is empty, the pager and its
                // tag stay unset.
                if (data.optString("retcode").equals("0")) {
                    Utility.addJSONArray2List(data.optJSONArray("dailyList"), dailyList);
                    if (dailyList.size() > 0)
                        setupViewPager();
                } else {
                    Toast.makeText(DailySentenceActivity.this, data.optString("retmsg"),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int statusCode, String errMsg) {
            	loadingDialog.dismiss();
            }

            @Override
            public void onError(String errMsg) {
            	loadingDialog.dismiss();
            }
        });
    }

    private void setupViewPager() {
        adapter = new DailySentencePagerAdapter(context, dailyList);
        viewPager.setAdapter(adapter);
        // Opens on the last entry, where leftward finger moves are blocked because no later page
        // exists; rightward moves stay allowed.
        viewPager.setCurrentItem(dailyList.size() - 1);
        viewPager.setTag(dailyList.size() - 1);
        setLeftScrollEnabled(false);
        setRightScrollEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tag in step so the share handler reads the card being shown.
                viewPager.setTag(position);
                Log.d("DailySentenceActivity", position+"");
                if (position == 0)
                {
                    nextButton.setImageResource(R.drawable.btn_dangqi);
                }
                else
                {
                	nextButton.setImageResource(R.drawable.btn_fanye);
                }
                // The last-index check comes first, so with a single entry (position 0 is also
                // size - 1) only leftward moves are blocked.
                if(position == dailyList.size() - 1) {
                    setLeftScrollEnabled(false);
                    setRightScrollEnabled(true);
                }
                else if(position == 0) {
                    setLeftScrollEnabled(true);
                    setRightScrollEnabled(false);
                }
                else {
                    setLeftScrollEnabled(true);
                    setRightScrollEnabled(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	// Asks the parent not to intercept touches while the pager scrolls, so horizontal
            	// swipes stay with the pager.
            	viewPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private Bitmap createQrCodeBitmap(String contents) throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        contents += "  ";
        // Level H error correction tolerates the logo later drawn over the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//容错级别
        // The UTF-8 bytes are re-read as ISO-8859-1, one char per byte, so with the ISO-8859-1
        // charset hint the QR payload carries the original UTF-8 bytes and non-Latin text
        // survives.
        String isoStr = new String(contents.getBytes("UTF-8"), "ISO-8859-1");
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(isoStr, BarcodeFormat.QR_CODE, 160, 160, hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // One ARGB int per module in row-major order: at width 160, (x=3, y=2) lands at 2*160+3 =
        // 323. Set modules become opaque black, the rest opaque white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y))
                    pixels[y * width + x] = 0xff000000;
                else
                    pixels[y * 160 + x] = 0xffffffff;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 160, 0, 0, 160, 160);

        //将二维码剪切到框的边缘
        bitmap = cropQrCode(bitMatrix, bitmap);

        // The logo is added only if the drawable decodes; otherwise the cropped code is returned
        // as is.
        Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        if (logoBmp != null) {
            bitmap = overlayCenter(bitmap, logoBmp);
        }
        return bitmap;
    }

    /**
     * 在二维码的中央添加一个 logo
     */
    private static Bitmap overlayCenter(Bitmap bitmap, Bitmap logoBmp) {
        // A null base gives null and a null logo leaves the base unchanged; zero sizes below are
        // handled the same way.
        if (bitmap == null) {
            return null;
        } else if (logoBmp == null) {
            return bitmap;
        }
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        int logoBmpWidth = logoBmp.getWidth();
        int logoBmpHeight = logoBmp.getHeight();
        if (bmpWidth == 0 || bmpHeight == 0) {
            return null;
        }
        if (logoBmpWidth == 0 || logoBmpHeight == 0) {
            return bitmap;
        }

        // Scales the logo to one fifth of the code's width: a 114-pixel code and a 100-pixel logo
        // give 114/5/100 = 0.228, about 23 pixels. The 1.0f keeps the division in float.
        float scaleFactor = bmpWidth * 1.0f / 5 / logoBmpWidth;

        Bitmap resultBitmap;
        {
            resultBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        }
        try {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred in unscaled coordinates
            // keeps the shrunk logo centred on the code.
            canvas.scale(scaleFactor, scaleFactor, bmpWidth / 2, bmpHeight / 2);
            canvas.drawBitmap(logoBmp, (bmpWidth - logoBmpWidth) / 2, (bmpHeight - logoBmpHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            resultBitmap = null;
        }

        return resultBitmap;
    }

    /**
     * 剪切二维码
     */
    private Bitmap cropQrCode(BitMatrix matrix, Bitmap qrCodeBmp) {
        try {
            // The rectangle is left, top, width and height of the set modules, so the white margin
            // is cut away before scaling to 114x114; any failure returns the uncropped bitmap.
            int[] rec = matrix.getEnclosingRectangle();
            Bitmap resultBitmap = Bitmap.createBitmap(qrCodeBmp, rec[0], rec[1], rec[2], rec[3]);
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, 114, 114, true);
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qrCodeBmp;
    }

    private void saveShareImage(Bitmap shareBitmap) {
        String state = Environment.getExternalStorageState();
        // With no mounted storage nothing is written and shareImageUrl stays empty, so the click
        // handler stops.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this,"分享出错",Toast.LENGTH_SHORT).show();
            return;
        }

        File dir = new File(downloadDir);
        if (!dir.exists()) {
            // mkdir creates only the last folder of downloadDir.
            dir.mkdir();
        }
        if (shareBitmap != null) {
            // Each share overwrites the same file name, so only the latest card stays on disk.
            File file = new File(downloadDir, "migu_book_share.png");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Set only after the stream closes; on an exception the path stays empty and no
                // share screen opens.
                shareImageUrl = downloadDir + "migu_book_share.png";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "分享出错", Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap drawShareCard(Bitmap cardBitmap, Bitmap qrCode, String words) {
        Bitmap shareImg = null;
        if (cardBitmap == null) {
            return shareImg;
        }

        Canvas canvas;
        // The card keeps the background's size while QR code, title and text go at fixed pixel
        // positions, so a background shorter than the lowest text baseline (1246) clips them.
        shareImg = Bitmap.createBitmap(cardBitmap.getWidth(), cardBitmap.getHeight(), Bitmap.Config
                .ARGB_8888);
        canvas = new Canvas(shareImg);
        canvas.drawBitmap(cardBitmap, 0, 0, null);

        //画二维码
        canvas.drawBitmap(qrCode, 206, 1140, null);
        //画Logo
        if (titleBitmap != null) {
            canvas.drawBitmap(titleBitmap, 370, 1150, null);
        }
        //画下半部分文字
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(20f);
        textPaint.setColor(Color.parseColor("#b2b2b2"));
        try {
            String[] content = words.split("<br>");
            if (content.length < 2) {
                canvas.drawText(words, 370, 1216, textPaint);
            } else {
                canvas.drawText(content[0], 370, 1216, textPaint);
                canvas.drawText(content[1], 370, 1246, textPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return shareImg;
    }

    private void checkShareVisible(String typeAppId, String parms) {
		AccountApi2.getInstance(this).getShareActiveIn(typeAppId, parms, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject data) {
				try {
					// Only the exact string "1" shows the share row; any other value or a failed
					// call leaves it as the layout set it.
					String retData = data.optString("retdata");
					if("1".equals(retData)){
						shareLinearLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int statusCode, String errMsg) {
			}

			@Override
			public void onError(String errMsg) {
			}
		});
	}
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With both directions allowed, every event goes straight through.
		if (leftScrollEnabled && rightScrollEnabled) {
			return super.dispatchTouchEvent(ev);
		}

		// 禁止从右往左滑动
		if (!leftScrollEnabled) {
			// A move with smaller X than downX is consumed and never reaches the pager: down at
			// 300, move to 280 gives -20 and is swallowed, and downX stays 300, so moves pass
			// again only once X is back at 300 or more.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;

			case MotionEvent.ACTION_MOVE:
				if ((ev.getX() - downX < 0)) {
					return true;
				}
				downX = ev.getX();
				break;
			}
			return super.dispatchTouchEvent(ev);
		}

		// 禁止从左往右滑动
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			if ((ev.getX() - downX > 0)) {
				return true;
			}
			downX = ev.getX();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called by the page listener; dispatchTouchEvent reads the flag on the next touch event.
	 */
	public void setLeftScrollEnabled(boolean leftScrollEnabled) {
		this.leftScrollEnabled = leftScrollEnabled;
	}

	public void setRightScrollEnabled(boolean rightScrollEnabled) {
		this.rightScrollEnabled = rightScrollEnabled;
	}
}
