/*
 * Shows a grid of friends to invite and runs a per-cell invite flow, with a rotation animation and
 * a delayed server call. Every cell takes its count, type and state values from the first entries
 * of countList, typeList and stateList, whatever its position. When that state is "1", cells are
 * shown as already invited. Otherwise a tap relabels the cell, waits one second and sends a
 * single-friend invite through ServiceApi. On success it reports the first idList entry to the
 * InviteSentListener; on failure or error it restores the uninvited look.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteState;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InviteFriendAdapter extends BaseAdapter {

	/**
	 * Only element 0 is read, for every cell, and the same holds for countList, typeList and
	 * idList, so each must have at least one entry.
	 */
	private final List<String> stateList;
	private final List<InviteState> invites;
	private final Context context;
	private final List<String> countList;
	private final List<String> typeList;
	/**
	 * Replaced by a new list holding just the tapped friend before each invite request.
	 */
	private List<InviteState> selectedInvites;
	private final List<String> idList;
	/**
	 * Optional; notified only after the server answers with retcode 0.
	 */
	private InviteSentListener callback;
	final Dialog dialog;

	public InviteFriendAdapter(Context context, List<String> stateList,
			List<InviteState> invites, List<String> countList,
			List<String> typeList, List<String> idList) {
		this.context = context;
		this.invites = invites;
		this.stateList = stateList;
		this.countList = countList;
		this.typeList = typeList;
		this.idList = idList;
		dialog = new Dialog(this.context, R.style.DialogConfrim);
	}

	@Override
	public int getCount() {
		return invites == null ? 0 : invites.size();
	}

	@Override
	public Object getItem(int position) {
		return invites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// No holder is used: every child view is looked up again on each bind, whether the row is
		// new or recycled.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_invite_friend_gridview_item, null);
		}
		final TextView nameView = (TextView) convertView
				.findViewById(R.id.invite_friend_gridview_item_name);
		final TextView stateView = (TextView) convertView
				.findViewById(R.id.invite_friend_gridview_item_state);
		final TextView countStartView = (TextView) convertView
				.findViewById(R.id.invite_friend_gridview_item_count_start);
		final TextView typeStartView = (TextView) convertView
				.findViewById(R.id.invite_friend_gridview_item_type_start);
		final TextView countEndView = (TextView) convertView
				.findViewById(R.id.invite_friend_gridview_item_count_end);
		final TextView typeEndView = (TextView) convertView
				.findViewById(R.id.invite_friend_gridview_item_type_end);
		final LinearLayout startLayout = (LinearLayout) convertView
				.findViewById(R.id.invite_friend_gridview_item_start);
		final LinearLayout endLayout = (LinearLayout) convertView
				.findViewById(R.id.invite_friend_gridview_item_end);
		final ImageView bgView = (ImageView) convertView
				.findViewById(R.id.invite_friend_gridview_item_bg);
		final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.invite_friend_gridview_item_layout);

		nameView.setText(invites.get(position).getInvateName());
		countStartView.setText(countList.get(0));
		typeStartView.setText(typeList.get(0));
		countEndView.setText(countList.get(0));
		typeEndView.setText(typeList.get(0));
		// In the invited state, the animation and relabel run only while the cell's label still
		// reads 未邀请, so a cell already showing 已邀请 is left as it is.
		if (stateList.get(0).equals("1")) {
			if (stateView.getText().toString().equals("未邀请")) {
				// The second call replaces the first image, and the cast below needs that second
				// resource to be an animation drawable.
				bgView.setImageResource(R.drawable.a);
				bgView.setImageResource(R.drawable.amination_rotat_invite_friend);
				AnimationDrawable drawable = (AnimationDrawable) bgView
						.getDrawable();
				drawable.start();
				startLayout.setVisibility(View.GONE);
				stateView.setText("已邀请");
				stateView.setTextColor(context.getResources().getColor(
						R.color.main_menu_more_bg_color));
				// The Handler posts to the calling thread's looper, so the end panel appears on
				// the UI thread 950 ms after the rotation starts.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					public void run() {
						endLayout.setVisibility(View.VISIBLE);
					}
				};
				handler.postDelayed(runnable, 950);
			}
		} else {
			// In the uninvited state, the start panel is shown and the end panel hidden; the
			// animation is prepared here but started only by a tap.
			bgView.setImageResource(R.drawable.a);
			bgView.setImageResource(R.drawable.amination_rotat_invite_friend);
			final AnimationDrawable animation = (AnimationDrawable) bgView
					.getDrawable();
			stateView.setText("未邀请");
			stateView.setTextColor(context.getResources().getColor(
					R.color.themeColor));
			startLayout.setVisibility(View.VISIBLE);
			endLayout.setVisibility(View.GONE);
			// The handler checks the label again and makes the row unclickable at once, so further
			// taps do nothing while a request is pending.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (stateView.getText().toString().equals("未邀请")) {
						layout.setClickable(false);
						animation.start();
						stateView.setText("已邀请");
						stateView
								.setTextColor(context
										.getResources()
										.getColor(R.color.main_menu_more_bg_color));
						startLayout.setVisibility(View.GONE);
						try {
							// The end panel and the invite request both wait 1000 ms after the
							// tap, and run together inside the posted runnable.
							Handler handler = new Handler();
							Runnable runnable = new Runnable() {
								public void run() {
									endLayout.setVisibility(View.VISIBLE);
									selectedInvites = new ArrayList<InviteState>();
									try {
										selectedInvites.add(invites.get(position));
										// The callbacks update the views captured for this cell,
										// confirming or undoing the change made on tap.
										ServiceApi.getInstance(context)
												.invitePeoples(selectedInvites,
														new ApiCallback() {

															@Override
															public void onSuccess(
																	JSONObject json) {
																try {
																	// A sessioncode of "2" shows the session dialog with
																	// retmsg and returns before anything else is
																	// handled; context must be an Activity for this
																	// cast.
																	if ("2".equals(json
																			.optString("sessioncode"))) {
																		String s = json
																				.optString("retmsg");
																		AppUtils.getInstance()
																				.showSessionDialog(
																						(Activity) context,
																						s);
																		return;
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
																// Every other response makes the row clickable again
																// and is traced before retcode is checked.
																layout.setClickable(true);
																AppUtils.Trace("批量好友邀请"
																		+ json.toString());
																int retcode = json
																		.optInt("retcode");

																// optInt yields 0 when retcode is absent, so such a
																// response takes the success branch.
																if (retcode != 0) {
																	AppUtils.Trace("批量好友邀请失败");
																	return;
																}else{
																	if(callback!=null){
																		// The reported id is idList's first entry parsed as
																		// an int, whatever the position; a non-numeric entry
																		// makes Integer.valueOf throw.
																		callback.onInvited(Integer.valueOf(idList.get(0)), position);
																	}
																	
																}

															}

															@Override
															public void onFail(
																	int resposneCode,
																	String failMessage) {

																// Failure and error both undo the tap's changes: the
																// label, colour and panels return to the uninvited
																// look and the row becomes clickable again, so the
																// invite can be retried.
																Toast.makeText(
																		context,
																		failMessage,
																		Toast.LENGTH_SHORT)
																		.show();
																stateView.setText("未邀请");
																stateView.setTextColor(context.getResources().getColor(R.color.themeColor));
																startLayout.setVisibility(View.VISIBLE);
																endLayout.setVisibility(View.GONE);
																layout.setClickable(true);
															}

															@Override
															public void onError(
																	String e) {
																Toast.makeText(
																		context,
																		e,
																		Toast.LENGTH_SHORT)
																		.show();
																stateView.setText("未邀请");
																stateView.setTextColor(context.getResources().getColor(R.color.themeColor));
																startLayout.setVisibility(View.VISIBLE);
																endLayout.setVisibility(View.GONE);
																layout.setClickable(true);
															}
														});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							handler.postDelayed(runnable, 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}

		return convertView;
	}

	/**
	 * The success handler reads this field when the response arrives, so it may be set at any time
	 * before then.
	 */
	public void setCallback(InviteSentListener callback) {
		this.callback = callback;
	}

	/**
	 * Receives the parsed first idList entry and the grid position of the friend whose invite the
	 * server accepted.
	 */
	public static interface InviteSentListener{
		public void onInvited(int id, int position);
	}
}
