/*
 * Shows and edits one camera's settings through the Closeli SDK. onCreate finds the CameraInfo by
 * the source id passed in the launching intent. loadCameraSettings then fetches the settings on a
 * background task, and updateData turns them into SettingInfo rows that SettingItemAdapter lists.
 * Tapping a configurable row opens a selector or text dialog chosen by setting type, and the
 * picked value goes to updateValueToServer, which sends a one-field change and, on result code 0,
 * writes the value back into the row. Each SettingInfo owns its row view, so that write-back
 * refreshes the visible text without rebuilding the list.
 */
package com.elmerex.video.closeli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.esd.CameraSettingParams;
import com.arcsoft.closeli.esd.CameraSettingParams.CameraSettingType;
import com.arcsoft.closeli.esd.CameraSettingResult;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.WifiAccountInfo;
import com.arcsoft.closeli.wifi.GetCameraWiFiListResult;
import com.calnolor.wirelesscityahyd.activity.closeli.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.closeli.CameraInfoManager;
import com.elmerex.activity.R;
import com.elmerex.video.closeli.utils.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingActivity extends BaseActivity {

	/**
	 * Serves both as the title of the SSID row and as the key showConfigurationDialog matches,
	 * ignoring case, to send that row to the WiFi list query instead of a dialog.
	 */
	private static final String CAMERA_SSID = "CameraSSID";

	/**
	 * Set once in onCreate and then read by the background tasks, both to fetch settings and to
	 * stamp the source id on each change request.
	 */
	private CameraInfo mCameraInfo;

	private ListView mSettingListView;
	private SettingItemAdapter mSettingItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is a source id, not a serialized object, and the full CameraInfo comes from
		// the shared CameraInfoManager.
		String srcId = getIntent().getStringExtra("CameraInfo");
		mCameraInfo = CameraInfoManager.getInstance().getCameraInfo(srcId);
		// An unknown id finishes before setContentView, so no views or tasks are created for a
		// missing camera.
		if (null == mCameraInfo) {
			finish();
			return;
		}
		setContentView(R.layout.activity_setting);
		// The views must exist before loading, because updateData writes into mSettingItemAdapter
		// when the fetch completes.
		initViews();
		loadCameraSettings();
	}

	private void initViews() {
		mSettingItemAdapter = new SettingItemAdapter(getApplicationContext());
		mSettingListView = (ListView) findViewById(R.id.setting_lv_list);
		mSettingListView.setAdapter(mSettingItemAdapter);
		mSettingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns null past the end of the list, which the check below guards
				// against.
				SettingInfo settingInfo = mSettingItemAdapter.getItem(position);
				if (null != settingInfo) {
					showConfigurationDialog(settingInfo);
				}
			}
		});
	}

	/**
	 * Runs the SDK fetch off the UI thread and shows the loading indicator until onPostExecute
	 * hides it, whatever the outcome.
	 */
	private void loadCameraSettings() {
		showLoading();
		new AsyncTask<Void, Void, CameraSettingParams>() {

			@Override
			protected CameraSettingParams doInBackground(Void... params) {
				return Closeli.getCameraSettings(getApplicationContext(), mCameraInfo);
			}

			@Override
			protected void onPostExecute(CameraSettingParams result) {
				hideLoading();
				// A null result is the only failure signal checked here, and it leads to the retry
				// dialog.
				if (null != result) {
					updateData(result);
				} else {
					showLoadSettingFailedDialog();
				}
			}
		}.execute();
	}

	/**
	 * The dialog cannot be cancelled, so the user must either retry, which reruns
	 * loadCameraSettings with a new loading indicator, or leave the screen.
	 */
	private void showLoadSettingFailedDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Uh oh...")
				.setMessage("Hmm. We couldn't retrieve the camera info. Can you give it another try?")
				.setPositiveButton("Try again", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadCameraSettings();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * Builds one row per CameraSettingType in enum declaration order, so the list order follows
	 * the enum, and enum values without a case are left out. The three-argument constructor marks
	 * a row configurable. Schedules, time zone, motion region and the sensitivities use the
	 * two-argument one, so they stay read-only and cannot be clicked.
	 */
	private void updateData(CameraSettingParams params) {
		List<SettingInfo> settingList = new ArrayList<SettingInfo>(CameraSettingType.values().length);
		for (CameraSettingType type : CameraSettingType.values()) {
			switch (type) {
			case AlertSchedule:
				settingList.add(new SettingInfo(type, params.getAlertScheduleList()));
				break;
			case AntiFlickerFrequency:
				settingList.add(new SettingInfo(type, params.getAntiFlickerFrequency(), true));
				break;
			case CameraMicrophone:
				settingList.add(new SettingInfo(type, params.getCameraMicrophone(), true));
				break;
			case CameraName:
				settingList.add(new SettingInfo(type, params.getCameraName(), true));
				break;
			case CameraStatus:
				settingList.add(new SettingInfo(type, params.getCameraStatus(), true));
				break;
			case CameraTimezone:
				settingList.add(new SettingInfo(type, params.getCameraTimeZoneString()));
				break;
			case CloudRecord:
				settingList.add(new SettingInfo(type, params.getCloudRecord(), true));
				break;
			case CloudRecordSchedule:
				settingList.add(new SettingInfo(type, params.getCloudRecordScheduleList()));
				break;
			case EmailNotification:
				settingList.add(new SettingInfo(type, params.getEmailNotification(), true));
				break;
			case FaceDetection:
				settingList.add(new SettingInfo(type, params.getFaceDetection(), true));
				break;
			case HdVideoStreaming:
				settingList.add(new SettingInfo(type, params.getHdVideo(), true));
				break;
			case LED:
				settingList.add(new SettingInfo(type, params.getLedTurnedOn(), true));
				break;
			case MechanicalShutter:
				settingList.add(new SettingInfo(type, params.getMechanicalShutter(), true));
				break;
			case MotionDetection:
				settingList.add(new SettingInfo(type, params.getMotionDetection(), true));
				break;
			case MotionRegion:
				settingList.add(new SettingInfo(type, params.getMotionRegions()));
				break;
			case MotionSensitivity:
				settingList.add(new SettingInfo(type, params.getMotionSensitivity()));
				break;
			case MuteSchedule:
				settingList.add(new SettingInfo(type, params.getMuteScheduleList()));
				break;
			case NightMode:
				settingList.add(new SettingInfo(type, params.getNightMode(), true));
				break;
			case NotificationInterval:
				settingList.add(new SettingInfo(type, params.getNotificationInterval(), true));
				break;
			case PirDetection:
				settingList.add(new SettingInfo(type, params.getPirDetection(), true));
				break;
			case RotateVideo:
				settingList.add(new SettingInfo(type, params.getRotateAngle(), true));
				break;
			case SelfDef:
				settingList.add(new SettingInfo(type, params.getSelfDefineValue(), true));
				break;
			case SoundDetection:
				settingList.add(new SettingInfo(type, params.getSoundDetection(), true));
				break;
			case SoundSensitivity:
				settingList.add(new SettingInfo(type, params.getSoundSensitivity()));
				break;
			case TamperDetection:
				settingList.add(new SettingInfo(type, params.getTamperDetection(), true));
				break;
			case TurnOffCameraSchedule:
				settingList.add(new SettingInfo(type, params.getTurnOffScheduleList()));
				break;
			case VideoQuality:
				settingList.add(new SettingInfo(type, params.getVideoQuality(), true));
				break;
			default:
				break;
			}
		}
		// Three rows keyed by title rather than type come last. Only the SSID row is configurable,
		// and it is handled by title in showConfigurationDialog.
		settingList.add(new SettingInfo(CAMERA_SSID, params.getCameraSsid(), true));
		settingList.add(new SettingInfo("WiFiQuality", params.getWifiQuality()));
		settingList.add(new SettingInfo("MAC ADDR", getMacAddress(mCameraInfo)));
		mSettingItemAdapter.setData(settingList);
	}

	/**
	 * Takes the last 12 characters of the source id, uppercased, so an id ending in "001122aabbcc"
	 * gives "001122AABBCC". An id shorter than 12 characters makes substring throw, and the catch
	 * then returns null.
	 */
	private String getMacAddress(CameraInfo cameraInfo) {
		String macAddress = null;
		try {
			String srcId = cameraInfo.getSrcId();
			int length = srcId.length();
			macAddress = srcId.substring(length - 12, length).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	private void showConfigurationDialog(final SettingInfo settingInfo) {
		String title = settingInfo.getTitle();
		// The title check must come first, because title-built rows have a null settingType, and
		// switching on a null enum throws.
		if (CAMERA_SSID.equalsIgnoreCase(title)) {
			getCameraWiFiList();
		} else {
			// Every type listed here is one updateData marks configurable, and each type in the
			// selector group has matching entries in showSelectorDialog.
			switch (settingInfo.getSettingType()) {
			case AntiFlickerFrequency:
			case CameraMicrophone:
			case CameraStatus:
			case CloudRecord:
			case EmailNotification:
			case FaceDetection:
			case HdVideoStreaming:
			case LED:
			case MechanicalShutter:
			case MotionDetection:
			case NightMode:
			case NotificationInterval:
			case PirDetection:
			case RotateVideo:
			case SoundDetection:
			case TamperDetection:
			case VideoQuality:
				showSelectorDialog(settingInfo);
				break;
			case CameraName:
			case SelfDef:
				showTextEditDialog(settingInfo);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Only reports the outcome in a toast, with the list size on code 0 and the error code
	 * otherwise. The networks themselves are not shown or applied.
	 */
	private void getCameraWiFiList() {
		showLoading();
		new AsyncTask<Void, Void, GetCameraWiFiListResult>() {

			@Override
			protected GetCameraWiFiListResult doInBackground(Void... params) {
				return Closeli.getCameraWiFiList(mCameraInfo);
			}

			@Override
			protected void onPostExecute(GetCameraWiFiListResult result) {
				hideLoading();
				if (result.getCode() == 0) {
					List<WifiAccountInfo> wifiAccountList = result.getWiFiList();
					// A null list counts as size 0.
					showShortToast(String.format("Get camera WiFi list success, size=[%s]",
							(null != wifiAccountList ? wifiAccountList.size() : 0)));
				} else {
					showShortToast(String.format("Get camera WiFi list failed, error=[%s]", result.getCode()));
				}
			}
		}.execute();
	}

	/**
	 * Borrows the device-id field of the add_new_camera layout as a plain text input. The raw
	 * string is passed on to updateValueToServer unchanged.
	 */
	private void showTextEditDialog(final SettingInfo settingInfo) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.add_new_camera, null);
		final EditText et_device_id = (EditText) contentView.findViewById(R.id.add_new_device_etwc_device_id);

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(settingInfo.getTitle()).setView(contentView)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String value = et_device_id.getText().toString();
						updateValueToServer(settingInfo, value);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).create();
		// The listener runs on every dismissal path (OK, Cancel or back), so the soft keyboard is
		// always hidden when the dialog goes away.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				SystemUtils.hideSoftwareKeyboard(SettingActivity.this, null);
			}
		});

		switch (settingInfo.getSettingType()) {
		case CameraName:
			et_device_id.setHint("New name");
			et_device_id.setText(settingInfo.getDataString());
			break;
		case SelfDef:
			et_device_id.setHint("Self defined value that match XML schema");
			// An empty stored value gets a sample XML fragment as starting text. A stored value is
			// shown for editing as it is.
			if (TextUtils.isEmpty(settingInfo.getDataString())) {
				et_device_id.setText("<test>1234</test>");
			} else {
				et_device_id.setText(settingInfo.getDataString());
			}
			break;

		default:
			et_device_id.setText(settingInfo.getDataString());
			break;
		}
		dialog.show();
	}

	/**
	 * Maps display labels to the values sent to the server. LinkedHashMap keeps insertion order,
	 * so index i in the label array and in values refers to the same option.
	 */
	private void showSelectorDialog(final SettingInfo settingInfo) {
		final LinkedHashMap<String, Object> itemMaps = new LinkedHashMap<String, Object>();
		switch (settingInfo.getSettingType()) {
		case AntiFlickerFrequency:
			itemMaps.put("50Hz", 50);
			itemMaps.put("60Hz", 60);
			break;
		case CameraMicrophone:
		case CloudRecord:
			itemMaps.put("Close", 0);
			itemMaps.put("Open", 1);
			break;
		// The server value maps to "On" for 1 and "Off" for 4. updateValueToServer turns 1 into
		// true and any other number into false.
		case CameraStatus:
			itemMaps.put("On", 1);
			itemMaps.put("Off", 4);
			break;
		case EmailNotification:
		case FaceDetection:
		case LED:
		case MechanicalShutter:
		case MotionDetection:
		case PirDetection:
		case SoundDetection:
		case TamperDetection:
			// Stored as Boolean so that String.valueOf gives "true" or "false", which matches the
			// current value's string form and parses back with Boolean.parseBoolean.
			itemMaps.put("true", true);
			itemMaps.put("false", false);
			break;
		case HdVideoStreaming:
			// int quality = 0: Low(QVGA)
			// int quality = 1: High(HD)
			// int quality = 2: Auto
			itemMaps.put("QVGA", 0);
			itemMaps.put("HD", 1);
			itemMaps.put("Auto", 2);
			break;
		case NightMode:
			// NightMode = 0: OFF
			// NightMode = 1: ON
			// NightMode = 2: Auto
			itemMaps.put("Off", 0);
			itemMaps.put("On", 1);
			itemMaps.put("Auto", 2);
			break;
		case NotificationInterval:
			// unit: mins
			itemMaps.put("Notify every time", 0);
			itemMaps.put("Send a report every 10 mins", 10);
			itemMaps.put("Send a report every 30 mins", 30);
			itemMaps.put("Send a report every 1 hour", 60);
			break;
		case RotateVideo:
			itemMaps.put("0", 0);
			itemMaps.put("180", 180);
			break;
		case VideoQuality:
			// These values are strings, unlike the other types, because setVideoQuality takes the
			// string directly.
			itemMaps.put("Low", "low");
			itemMaps.put("Medium", "medium");
			itemMaps.put("High", "high");
			itemMaps.put("1080P", "1080p");
			break;
		default:
			break;
		}

		// Finds the option whose value, as a string, equals the current data ignoring case. For
		// example, a current HdVideoStreaming of 1 gives "1" and selects index 1 ("HD"). With no
		// match the value stays -1, and no item starts checked.
		int __selectedItem = -1;
		final Object[] values = itemMaps.values().toArray();
		for (int i = 0; i < itemMaps.size(); i++) {
			String dataString = settingInfo.getDataString();
			String value = String.valueOf(values[i]);
			if (dataString.equalsIgnoreCase(value) || value.equalsIgnoreCase(dataString)) {
				__selectedItem = i;
				break;
			}
		}
		// Copied into a final local so the anonymous click listener can capture it.
		final int selectedItem = __selectedItem;

		String[] items = new String[itemMaps.keySet().size()];
		itemMaps.keySet().toArray(items);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(settingInfo.getTitle()).setCancelable(true)
				.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping the option that is already checked does nothing and leaves the
						// dialog open, so an unchanged value is never sent.
						if (which != selectedItem) {
							dialog.dismiss();
							updateValueToServer(settingInfo, values[which]);
						}
					}
				}).create();
		dialog.show();
	}

	/**
	 * data arrives as Boolean, Integer or String from the dialogs. Each case converts it through
	 * String.valueOf and parses it for its setter, so "60" from the text path works the same as
	 * Integer 60.
	 */
	private void updateValueToServer(final SettingInfo settingInfo, final Object data) {
		showLoading();
		new AsyncTask<Void, Void, CameraSettingResult>() {

			@Override
			protected CameraSettingResult doInBackground(Void... params) {

				// A fresh params object carries only the source id and the one field being
				// changed, and the changed type is passed alongside it to changeCameraSettings.
				CameraSettingParams settingParams = new CameraSettingParams();
				settingParams.setSrcId(mCameraInfo.getSrcId());

				switch (settingInfo.getSettingType()) {
				case AntiFlickerFrequency:
					settingParams.setAntiFlickerFrequency(Integer.parseInt(String.valueOf(data)));
					break;
				case CameraMicrophone:
					settingParams.setCameraMicrophone(Integer.parseInt(String.valueOf(data)));
					break;
				case CameraName:
					settingParams.setCameraName(String.valueOf(data));
					break;
				case CameraStatus:
					// Any number other than 1, including the 4 used for "Off", turns the camera
					// status to false.
					settingParams.setCameraStatus(Integer.parseInt(String.valueOf(data)) == 1 ? true : false);
					break;
				case CloudRecord:
					settingParams.setCloudRecord(Integer.parseInt(String.valueOf(data)));
					break;
				case EmailNotification:
					settingParams.setEmailNotification(Boolean.parseBoolean(String.valueOf(data)));
					break;
				case FaceDetection:
					settingParams.setFaceDetection(Boolean.parseBoolean(String.valueOf(data)));
					break;
				case HdVideoStreaming:
					settingParams.setHdVideo(Integer.parseInt(String.valueOf(data)));
					break;
				case LED:
					settingParams.setLedTurnedOn(Boolean.parseBoolean(String.valueOf(data)));
					break;
				case MechanicalShutter:
					settingParams.setMechanicalShutter(Boolean.parseBoolean(String.valueOf(data)));
					break;
				case MotionDetection:
					settingParams.setMotionDetection(Boolean.parseBoolean(String.valueOf(data)));
					break;
				case NightMode:
					settingParams.setNightMode(Integer.parseInt(String.valueOf(data)));
					break;
				case NotificationInterval:
					settingParams.setNotificationInterval(Integer.parseInt(String.valueOf(data)));
					break;
				case PirDetection:
					settingParams.setPirDetection(Boolean.parseBoolean(String.valueOf(data)));
					break;
				case RotateVideo:
					settingParams.setRotateAngle(Integer.parseInt(String.valueOf(data)));
					break;
				case SelfDef:
					settingParams.setSelfDefineValue(String.valueOf(data));
					break;
				case SoundDetection:
					settingParams.setSoundDetection(Boolean.parseBoolean(String.valueOf(data)));
					break;
				case TamperDetection:
					settingParams.setTamperDetection(Boolean.parseBoolean(String.valueOf(data)));
					break;
				case VideoQuality:
					settingParams.setVideoQuality(String.valueOf(data));
					break;
				default:
					break;
				}

				return Closeli.changeCameraSettings(getApplicationContext(), settingInfo.getSettingType(),
						settingParams);
			}

			@Override
			protected void onPostExecute(CameraSettingResult result) {
				hideLoading();
				// Only code 0 updates the row, so on failure the list keeps showing the previous
				// value.
				if (result.getCode() == 0) {
					showShortToast(String.format("Configurate success"));
					// setData also refreshes the row's description through its ViewHolder, so no
					// adapter notification is needed.
					settingInfo.setData(data);
				} else {
					showShortToast(String.format("Configurate failed: %s", result.getCode()));
				}
			}
		}.execute();
	}

	/**
	 * Lists SettingInfo rows and reports rows that are not configurable as disabled, so the
	 * ListView does not deliver clicks for them.
	 */
	private class SettingItemAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<SettingInfo> mSettingList = new ArrayList<SettingInfo>();

		public SettingItemAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Copies the entries into its own list, so later changes to the caller's list do not
		 * affect the adapter. A null list just clears the rows.
		 */
		public void setData(List<SettingInfo> list) {
			mSettingList.clear();
			if (null != list) {
				mSettingList.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mSettingList.size();
		}

		@Override
		public SettingInfo getItem(int position) {
			return position < mSettingList.size() ? mSettingList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			SettingInfo settingInfo = getItem(position);
			return null != settingInfo ? settingInfo.isConfigurable() : false;
		}

		/**
		 * Ignores convertView and caches one inflated row per SettingInfo, so each item keeps its
		 * own view across scrolls. This is what lets SettingInfo.setData update the text in place.
		 * A position past the end returns null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			SettingInfo settingInfo = getItem(position);
			if (null != settingInfo) {
				if (null == settingInfo.viewHolder) {
					settingInfo.viewHolder = new ViewHolder();
					settingInfo.viewHolder.parent = mInflater.inflate(R.layout.item_setting, null);
					settingInfo.viewHolder.title = (TextView) settingInfo.viewHolder.parent
							.findViewById(R.id.item_tv_title);
					settingInfo.viewHolder.description = (TextView) settingInfo.viewHolder.parent
							.findViewById(R.id.item_tv_desc);
				}

				// Disabling the title gives read-only rows the disabled text appearance from the
				// layout.
				settingInfo.viewHolder.title.setEnabled(settingInfo.isConfigurable());
				settingInfo.viewHolder.title.setText(settingInfo.getTitle());
				settingInfo.viewHolder.description.setText(settingInfo.getDataString());
				view = settingInfo.viewHolder.parent;
			}
			return view;
		}
	}

	/**
	 * Holds one row: either a setting type with its current value or a free-form title row, plus a
	 * flag that decides whether tapping the row opens an editor.
	 */
	private class SettingInfo {
		private boolean isConfigurable = false;
		private CameraSettingType settingType;
		private Object data;
		private String title;
		/**
		 * Filled lazily by the adapter the first time the row is drawn, and stays null until then.
		 */
		private ViewHolder viewHolder;

		public SettingInfo(CameraSettingType settingType, Object data, boolean isConfigurable) {
			this.settingType = settingType;
			this.data = data;
			this.isConfigurable = isConfigurable;
		}

		public SettingInfo(String title, Object data, boolean isConfigurable) {
			this.title = title;
			this.data = data;
			this.isConfigurable = isConfigurable;
		}

		public SettingInfo(CameraSettingType settingType, Object data) {
			this(settingType, data, false);
		}

		public SettingInfo(String title, Object data) {
			this(title, data, false);
		}

		public CameraSettingType getSettingType() {
			return settingType;
		}

		public String getTitle() {
			// Title rows show their title, and typed rows fall back to the enum constant's name.
			return !TextUtils.isEmpty(title) ? title : settingType.name();
		}

		public String getDataString() {
			// A null value becomes the text "null", and that text is also what the selector
			// matching and the text dialog's initial value see.
			return String.valueOf(data);
		}

		public void setData(Object data) {
			this.data = data;
			if (null != viewHolder) {
				viewHolder.description.setText(getDataString());
			}
		}

		public boolean isConfigurable() {
			return isConfigurable;
		}
	}

	private class ViewHolder {
		private View parent;
		private TextView title;
		private TextView description;
	}
}
