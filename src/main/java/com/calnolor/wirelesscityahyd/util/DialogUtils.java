/*
 * Builds the app's custom dialogs: each public static factory creates a Dialog with a project
 * style and layout, sizes its window as a fraction of the screen width from
 * AppUtils.getScreenWidth, centres it, fills its labels and wires its buttons. None of the
 * factories call show(), so the caller must show the returned dialog. The only shared state is the
 * static lastClickTime, which debounces the confirm button of every dialog built by
 * createQiandaoDialog. The private loadProperty fills six TextViews from an asynchronous
 * GrowUpService call instead of building a dialog.
 */
package com.calnolor.wirelesscityahyd.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.qiandao.SignInActivity;
import com.calnolor.wirelesscityahyd.bean.AwardBean;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class DialogUtils {
	/**
	 * Loading dialog at half the screen width, for example 1080 px gives 540. Outside touches do
	 * not cancel it. The rotation is set to repeat forever with RESTART and a linear interpolator,
	 * so it turns at a constant speed with no easing at each cycle boundary. The animation starts
	 * on the ImageView before the dialog is shown.
	 */
	public static Dialog creatRequestDialog(Context context, String message) {
		Dialog pd = new Dialog(context, R.style.CustomDialog);
		pd.setContentView(R.layout.pdialog_layout);
		pd.getWindow().getAttributes().width = (int) (AppUtils.getScreenWidth(context) * 0.5);
		pd.setCanceledOnTouchOutside(false);
		TextView tvLoad = (TextView) pd.findViewById(R.id.tvLoad);
		ImageView imgLoad = (ImageView) pd.findViewById(R.id.loading_image);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.RESTART);
		anim.setInterpolator(new LinearInterpolator());
		// 使用ImageView显示动画
		imgLoad.startAnimation(anim);

		// The null test comes first, so a null message never reaches length(). A null or empty
		// message falls back to the pdialog_precess string resource.
		if (message == null || message.length() == 0) {
			tvLoad.setText(R.string.pdialog_precess);
		} else {
			tvLoad.setText(message);
		}
		return pd;
	}

	/**
	 * Only the layout and centre gravity are set. The width comes from the CustomMessageDialog
	 * style and the layout, and no text or listeners are bound, so the caller fills the content.
	 */
	public static Dialog createMessageDialog(final Context context) {

		final Dialog dialog = new Dialog(context, R.style.CustomMessageDialog);
		dialog.setContentView(R.layout.pdialog_message_layout);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;

		return dialog;
	}

	/**
	 * One-button notice at 82% of the screen width, for example 1080 * 0.82 = 885.6, truncated to
	 * 885 by the int cast. The button only dismisses. Outside touches are ignored, but with no key
	 * listener the back key still cancels.
	 */
	public static Dialog createAlertDialog(Context context, String tip, String btnText) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_message);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		TextView label = (TextView) dialog.findViewById(R.id.dialog_message_label);
		label.setText(tip);
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		button.setText(btnText);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * Same behaviour as createAlertDialog, but on the dialog_messag_yhq layout with a second label
	 * that shows tip2.
	 */
	public static Dialog YHQSuccessDialog(Context context, String tip, String tip2, String btnText) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_messag_yhq);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		TextView label = (TextView) dialog.findViewById(R.id.dialog_message_label);
		TextView label2 = (TextView) dialog.findViewById(R.id.dialog_message_label2);
		label.setText(tip);
		label2.setText(tip2);
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		button.setText(btnText);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * Takes an Activity rather than a Context because confirming finishes it. The back key is
	 * swallowed and outside touches are off, so the button is the only way out of the dialog.
	 */
	public static Dialog createAlertBackDialog(final Activity context, String tip, String btnText) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_message);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes back-key events so the dialog stays open. Any other key
				// returns false and keeps its default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		TextView label = (TextView) dialog.findViewById(R.id.dialog_message_label);
		label.setText(tip);
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		button.setText(btnText);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish() so its window is removed while the
				// owning activity still exists.
				dialog.dismiss();
				context.finish();
			}
		});
		return dialog;

	}

	// 和包开通结果对话框
	public static Dialog createHebaoDialog(Context context, boolean status) {
		// Result dialog at 82% width that shares one dismiss-only button. The status flag picks
		// the label text, the image and how easily the dialog can be closed.
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.layout_hebao_dialog);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
		params.gravity = Gravity.CENTER;

		TextView label = (TextView) dialog.findViewById(R.id.dialog_hebao_label);
		ImageView img = (ImageView) dialog.findViewById(R.id.dialog_hebao_img);
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// On success, outside touches and the back key both close the dialog. On failure, outside
		// touches are off and back is swallowed, so only the button closes it.
		if (status) {
			label.setText("您的和包一键开通成功");
			img.setImageResource(R.drawable.yjktcgxl);
			dialog.setCanceledOnTouchOutside(true);

		} else {
			label.setText("开通失败，请前往线下营业厅开通");
			img.setImageResource(R.drawable.yjktcgkl);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}

				}
			});

		}
		return dialog;
	}

	/**
	 * Time in milliseconds of the last accepted click on a createQiandaoDialog button. It is
	 * static, so it is shared by all such dialogs in the process. Its starting value of 0 lets the
	 * first click always pass the 500 ms check.
	 */
	private static long lastClickTime = 0;

	/**
	 * Sign-in reward dialog at 70% width. Which reward items are added, whether the box animation
	 * plays, the button text and the click action all come from comparing xiangqianday with
	 * qiandaoday + 1, together with type, isqian and isshifoulingqu. isqian is dereferenced for
	 * type 1 and isshifoulingqu for type 0, so those must be non-null. For a type other than 0 or
	 * 1, the button keeps its layout text and clicks do nothing.
	 */
	public static Dialog createQiandaoDialog(final Context context,
                                             int xiangqianday, final int qiandaoday, final int type,
                                             final String isqian, final String isshifoulingqu,
                                             final ArrayList<AwardBean> photoList, final SignInActivity.AwardListener interfaceCallback) {

		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.qiandao_layout);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.7);
		params.gravity = Gravity.CENTER;

		dialog.setCanceledOnTouchOutside(true);
		TextView txt = (TextView) dialog.findViewById(R.id.text_id);
		final ImageView imageanmiation = (ImageView) dialog.findViewById(R.id.box_image);
		txt.setText("累计签到" + xiangqianday + "天可领取");
		Button button = (Button) dialog.findViewById(R.id.confirm_button);

		final LinearLayout lin = (LinearLayout) dialog.findViewById(R.id.lin);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 是否有未领取的情况
		if (type == 1 && isqian.equals("") && xiangqianday >= qiandaoday + 1) {
			// Reached when type is 1, isqian is empty and xiangqianday >= qiandaoday + 1, for
			// example 5 >= 4 + 1. The loop runs once and adds a single item with fixed text and
			// the anmination01 drawable; photoList is ignored.
			for (int i = 0; i < 1; i++) {
				RelativeLayout r = (RelativeLayout) inflater.inflate(
						R.layout.award_item_xml, null);
				ImageView iamge = (ImageView) r.findViewById(R.id.image_id);
				TextView textView = (TextView) r.findViewById(R.id.text_id);
				textView.setText("神秘宝箱");
				iamge.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.anmination01));
				lin.addView(r);
			}

		} else if (type == 1 && isqian.equals("")) {
			// Reached when type is 1, isqian is empty and xiangqianday < qiandaoday + 1, for
			// example 3 < 5. One item per photoList entry is added but set to GONE; the
			// small-animation end listener below makes them visible.
			for (int i = 0; i < photoList.size(); i++) {
				RelativeLayout r = (RelativeLayout) inflater.inflate(
						R.layout.award_item_xml, null);
				ImageView iamge = (ImageView) r.findViewById(R.id.image_id);
				TextView textView = (TextView) r.findViewById(R.id.text_id);
				textView.setText(photoList.get(i).getNAME());

				// Glide loads each award image asynchronously into its row's ImageView, so rows
				// can appear before their images do.
				Glide.with(context).load(photoList.get(i).getACTIMG())
						.into(iamge);
				r.setVisibility(View.GONE);
				lin.addView(r);
			}
		} else {
			// All remaining cases, including every type other than 1, add one visible item per
			// photoList entry.
			for (int i = 0; i < photoList.size(); i++) {
				RelativeLayout r = (RelativeLayout) inflater.inflate(
						R.layout.award_item_xml, null);
				ImageView iamge = (ImageView) r.findViewById(R.id.image_id);
				TextView textView = (TextView) r.findViewById(R.id.text_id);
				textView.setText(photoList.get(i).getNAME());

				Glide.with(context).load(photoList.get(i).getACTIMG()).into(iamge);
				lin.addView(r);
			}
		}
		// 显示
		Log.e("type", type + "");
		// This condition matches the hidden-item branch above, so the rows hidden there are the
		// ones revealed here. Sequence: the box frame animation starts and the button is disabled;
		// after 2000 ms the handler starts smallAnimation on lin; when it ends, the rows and lin
		// are shown, the box is hidden and biganimation runs; when that ends, the button is
		// enabled again.
		if (type == 1 && isqian.equals("") && xiangqianday < qiandaoday + 1) { // 未领取
			Animation smallAnimation = AnimationUtils.loadAnimation(context,
					R.anim.smallanimation);
			final Animation biganimation = AnimationUtils.loadAnimation(
					context, R.anim.biganimation);
			// The cast requires the box_image drawable in qiandao_layout to be an
			// AnimationDrawable; any other drawable type throws ClassCastException here.
			AnimationDrawable drawable = (AnimationDrawable) imageanmiation
					.getDrawable();
			drawable.start();
			// Keeps the claim button from firing before the reveal finishes. Only the biganimation
			// end listener enables it again.
			button.setEnabled(false);
			smallAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Undoes the GONE set on each row when it was added, before lin itself is
					// shown and scaled in.
					for (int i = 0; i < lin.getChildCount(); i++) {
						lin.getChildAt(i).setVisibility(View.VISIBLE);
					}
					imageanmiation.setVisibility(View.GONE);
					lin.setVisibility(View.VISIBLE);
					lin.startAnimation(biganimation);

				}
			});
			biganimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					button.setEnabled(true);
				}
			});

			// A Handler built with no arguments binds to the calling thread's Looper, so this
			// method must run on a thread that has one, such as the UI thread. What 0 is the only
			// message that triggers the animation.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 0:
							lin.startAnimation(smallAnimation);
							break;

						default:
							break;
					}
				}
			};

			// Delays the start of smallAnimation by 2000 ms, which gives the box frame animation
			// time to play first.
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// With no reveal sequence, the box image is hidden and the reward list is shown at
			// once, with the button left enabled.
			imageanmiation.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
		}

		// The button text follows the same tests the click handler uses. For type 1 it shows 领取
		// exactly when the animated branch ran. For type 0 it shows 领取 only when xiangqianday
		// equals qiandaoday + 1 and isshifoulingqu is "0", for example 5, 4 and "0". Otherwise it
		// shows 关闭.
		if (type == 1) {
			if (isqian.equals("") && xiangqianday < qiandaoday + 1) {
				button.setText("领取");
			} else {
				button.setText("关闭");
			}
		} else if (type == 0) {
			if (xiangqianday == qiandaoday + 1 && isshifoulingqu.equals("0")) {
				button.setText("领取");
			} else {
				button.setText("关闭");
			}
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks less than 500 ms after the last accepted one are ignored. For example,
				// with lastClickTime 10000, a click at 10300 is dropped and one at 10600 is
				// handled and becomes the new lastClickTime.
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime >= 500) {
					lastClickTime = currentTime;
					// When the label is 领取, the dialog is not dismissed here; it is handed to
					// interfaceCallback.onReceive instead. In every other case for type 0 or 1,
					// the click just dismisses.
					if (type == 1) {
						if (isqian.equals("") && xiangqianday < qiandaoday + 1) {
							interfaceCallback.onReceive(dialog);
						} else {
							dialog.dismiss();
						}
					} else if (type == 0) {
						if (xiangqianday == qiandaoday + 1
								&& isshifoulingqu.equals("0")) {
							interfaceCallback.onReceive(dialog);
						} else {
							dialog.dismiss();
						}
					}
				}

			}
		});

		return dialog;
	}

	/**
	 * Two-button confirmation at 82% width. The caller's listener goes on the confirm button and
	 * does not dismiss by itself. Cancel and outside touches close the dialog.
	 */
	public static Dialog createYesOrNoDialog(Context context, String tip, OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_yesno);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		TextView label = (TextView) dialog.findViewById(R.id.dialog_message_label);
		label.setText(tip);
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		button.setOnClickListener(listener);
		// The button variable is reused so the cancel button gets the dismiss-only listener.
		button = (Button) dialog.findViewById(R.id.cancel_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * Builds the same layout, width and listeners as createYesOrNoDialog; nothing in its body
	 * differs.
	 */
	public static Dialog createYesOrNoDialog2(Context context, String tip, OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_yesno);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		TextView label = (TextView) dialog.findViewById(R.id.dialog_message_label);
		label.setText(tip);
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		button.setOnClickListener(listener);
		button = (Button) dialog.findViewById(R.id.cancel_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * Tip dialog sized by the MoveCarDialog style, with no width override. Its two labels are
	 * rendered from HTML so each prefix is coloured, and the close image dismisses it.
	 */
	public static Dialog createMoveCarTipDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.MoveCarDialog);
		dialog.setContentView(R.layout.dialog_move_car_tip);
		dialog.setCanceledOnTouchOutside(true);
		TextView tSmallCar = (TextView) dialog.findViewById(R.id.small_car);
		TextView tBigCar = (TextView) dialog.findViewById(R.id.big_car);
		// Html.fromHtml turns the font tag into a coloured span. The text after the tag keeps the
		// TextView's own colour.
		tSmallCar.setText(Html.fromHtml("<font color='#65cff6'>小型车：</font>请输入车牌号“皖”之后的所有字母+数字，例如：A*****;"));
		tBigCar.setText(Html.fromHtml(
				"<font color='#65cff6'>大型车：</font>请输入车牌号“皖”之后的所有字母+数字或者字母+数字+挂，例如：A*****，A*****挂;"));
		ImageView btn = (ImageView) dialog.findViewById(R.id.close);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Single-button tip at 65% width. The confirm control is cast to TextView, so any TextView
	 * subclass in dialog_growth_tip works.
	 */
	public static Dialog createGrowthTipDialog(Context context, String tip, String btnText) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_growth_tip);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.65);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		TextView label = (TextView) dialog.findViewById(R.id.dialog_message_label);
		label.setText(tip);
		TextView button = (TextView) dialog.findViewById(R.id.confirm_button);
		button.setText(btnText);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * tip comes before context here, unlike the other factories. Both the ok image and the close
	 * image only dismiss.
	 */
	public static Dialog createGrowthOtherTipDialog(final String tip, final Context context) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_growth_other_tip);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		TextView label = (TextView) dialog.findViewById(R.id.dialog_growth_system_other_tip_content);
		label.setText(tip);
		ImageView ib_close = (ImageView) dialog.findViewById(R.id.dialog_growth_system_other_tip_close);
		ImageView btn_ok = (ImageView) dialog.findViewById(R.id.dialog_growth_system_other_tip_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Delete confirmation at 65% width. The caller's listener handles confirm, and cancel only
	 * dismisses.
	 */
	public static Dialog createGrowthFriendDeleteDialog(Context context, String tip, OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_growth_friend_delete);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.65);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		TextView label = (TextView) dialog.findViewById(R.id.dialog_message_label);
		label.setText(tip);
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		button.setOnClickListener(listener);
		button = (Button) dialog.findViewById(R.id.cancel_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * Exchange confirmation that loads imageUrl with Glide and builds the name, price and question
	 * texts from the arguments. The confirm listener comes from the caller and does not dismiss
	 * the dialog.
	 */
	public static Dialog createGrowthShopExchangeTipDialog(Context context, String imageUrl, String imageName,
                                                           String price, String property, final OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_growth_shop_exchange_tip);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.65);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		ImageView img = (ImageView) dialog.findViewById(R.id.dialog_growth_shop_exchange_tip_img);
		TextView tvName = (TextView) dialog.findViewById(R.id.dialog_growth_shop_exchange_tip_name);
		TextView tvPrice = (TextView) dialog.findViewById(R.id.dialog_growth_shop_exchange_tip_price);
		TextView tip = (TextView) dialog.findViewById(R.id.dialog_message_label);
		TextView tvPro = (TextView) dialog.findViewById(R.id.dialog_message_property);
		tvPro.setText(property);
		Glide.with(context).load(imageUrl).into(img);
		tvName.setText("名称：" + imageName);
		tvPrice.setText("价格：" + price);
		// With imageName "A" and price "100", the label becomes 兑换“A”需要消耗100, a line break, then
		// 是否兑换.
		tip.setText("兑换“" + imageName + "”需要消耗" + price + "\n是否兑换");
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		button.setOnClickListener(listener);
		button = (Button) dialog.findViewById(R.id.cancel_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * Notice at 65% width. The confirm button background is replaced in code with the previewbot
	 * drawable, and the button only dismisses.
	 */
	public static Dialog createGrowthShopExchangeOverDialog(Context context, String tip) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_growth_shop_exchange_over);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.65);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		TextView label = (TextView) dialog.findViewById(R.id.dialog_message_label);
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		label.setText(tip);
		button.setBackgroundResource(R.drawable.previewbot);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * Image preview at 65% width. isCanExchange only changes the button text; the same caller
	 * listener is attached either way, and only the close image dismisses.
	 */
	public static Dialog createGrowthShopLookDialog(Context context, String imgUrl, boolean isCanExchange,
			OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_growth_shop_look);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.65);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		ImageView lookImg = (ImageView) dialog.findViewById(R.id.look_img);
		TextView label = (TextView) dialog.findViewById(R.id.confirm_button);
		ImageView close = (ImageView) dialog.findViewById(R.id.button_close);
		Glide.with(context).load(imgUrl).into(lookImg);
		if (isCanExchange) {
			label.setText("立即兑换");
		} else {
			label.setText("确定");
		}
		label.setOnClickListener(listener);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Rule text at 85% width. tip is parsed as HTML, so markup in it is rendered rather than shown
	 * literally.
	 */
	public static Dialog createGrowthRuleTipDialog(Context context, String tip) {

		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_growth_rule_tip);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.85);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		TextView label = (TextView) dialog.findViewById(R.id.growth_rule_dialog_text);
		ImageView close = (ImageView) dialog.findViewById(R.id.growth_rule_dialog_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		label.setText(Html.fromHtml(tip));
		return dialog;

	}

	/**
	 * Rule dialog whose content comes entirely from its layout. Only the close image is wired, and
	 * it dismisses.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public static Dialog createGrowthLevelRuleDialog(final Context context) {

		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_growth_level_rule_tip);
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (AppUtils.getScreenWidth(context) * 0.85);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);
		ImageView close = (ImageView) dialog.findViewById(R.id.growth_rule_dialog_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;

	}

	/**
	 * 成长属性接口调用
	 */
	private static void loadProperty(final Context context,
                                     final TextView gongjili_add, final TextView gongjili_default,
                                     final TextView shengming_add, final TextView shengming_default,
                                     final TextView shanbi_add, final TextView shanbi_default, String userId) {
		// Asynchronous request for userId. The six TextViews are written only when retcode is "0".
		// optString returns "" for a missing key, so a missing addForceValue shows just "+", while
		// 12 shows "+12". On failure or error, the views keep their current text and the message
		// is only logged.
		GrowUpService.getInstance(context).getHeroAttrs(userId,
				new ApiCallback() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						LogUtil.d("%s", "成长属性请求成功》》" + jsonObj.toString());
						String retCode = jsonObj.optString("retcode");
						if ("0".equals(retCode)) {
							JSONObject retData = jsonObj.optJSONObject("retdata");
							gongjili_add.setText("+"
									+ retData.optString("addForceValue"));
							gongjili_default.setText(retData
									.optString("baseForceValue"));
							shengming_add.setText("+"
									+ retData.optString("addBlood"));
							shengming_default.setText(retData
									.optString("baseBlood"));
							shanbi_add.setText("+"
									+ retData.optString("addDodge"));
							shanbi_default.setText(retData
									.optString("baseDodge"));
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						LogUtil.d("%s", "成长属性请求失败》》" + errMsg.toString());
					}

					@Override
					public void onError(String errMsg) {
						LogUtil.d("%s", "成长属性请求错误》》" + errMsg.toString());
					}
				});
	}

}
