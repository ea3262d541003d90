/*
 * Applies one camera setting through ESD and reports the outcome as a CameraSettingResult. start
 * checks the type, the params and the srcId. buildProfile then copies the single value for that
 * type into a fresh Profile and picks the matching settingId path. saveSetting sends that profile,
 * with just that one path, through PurchaseManager.SaveSettingByPaths and stores the returned
 * code. buildProfile must run before saveSetting, since saveSetting reads both fields it sets. The
 * shared result object can also be set to 0 by onCameraMessage, which messageListener calls when a
 * matching XMPP setting response arrives.
 */
package com.arcsoft.closeli.esd;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.MotionRegionInfo;
import com.arcsoft.closeli.model.ScheduleInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.xmpp.IXmppRequest;
import com.arcsoft.closeli.xmpp.IXmppResponse;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.SETTING_MotionRegionInfo;
import com.arcsoft.esd.SETTING_MotionRegions;
import com.arcsoft.esd.Schedules;
import com.arcsoft.esd.ValueInfo;

import java.util.List;

public class CameraSettingTask {

	private static final String TAG = "CAMERASETTINGTASK";
	private final Context context;
	private final CameraSettingParams params;
	/**
	 * Rebuilt by each buildProfile call with only the field for settingType filled; left null for
	 * a type the switch does not handle, which start treats as invalid input.
	 */
	private Profile profile;
	/**
	 * Single result instance for the task: start returns this same object, so a code written later
	 * by onCameraMessage also shows in what the caller holds.
	 */
	private final CameraSettingResult result;
	/**
	 * ESD setting path sent alongside the profile, passed as a one-element array so the save
	 * touches only this setting.
	 */
	private int settingId;
	private IXmppRequest xmppRequest;
	/**
	 * 接收消息的侦听器
	 */
	final OnCameraMessageListener messageListener = new CameraSettingMessageListener(this);
	
	private final CameraSettingParams.CameraSettingType settingType;

	public CameraSettingTask(final Context context, final CameraSettingParams.CameraSettingType type,
			final CameraSettingParams params) {
		this.context = context;
		this.settingType = type;
		this.params = params;
		// Code stays -1 until validation, the ESD save or a matching response replaces it.
		this.result = new CameraSettingResult(-1);
	}

	/**
	 * Builds the profile from scratch on each call, then the switch sets exactly one Profile field
	 * and settingId for the given type; scalar types copy one getter, and list types convert each
	 * element in order.
	 */
	private void buildProfile(final CameraSettingParams.CameraSettingType type, final CameraSettingParams params) {

		this.profile = new Profile();
		// settingId is the ESD setting path that is saved together with the profile
		switch (type) {
			case AlertSchedule:
				this.settingId = 65;
				final List<ScheduleInfo> alertsSchedule = params.getAlertScheduleList();
				// A null or empty alert list leaves cScheduleNotSendAlerts unset, yet settingId is
				// still 65 and the save still goes ahead with that field absent.
				if ((alertsSchedule != null) && !alertsSchedule.isEmpty()) {
					final Schedules cScheduleNotSendAlerts = new Schedules();
					cScheduleNotSendAlerts.valueList = new ValueInfo[alertsSchedule.size()];
					for (int i = 0; i < alertsSchedule.size(); i++) {
						// Element i of the list becomes valueList[i], so schedule order is
						// preserved.
						cScheduleNotSendAlerts.valueList[i] = alertsSchedule.get(i).toValueInfo();
					}
					this.profile.cScheduleNotSendAlerts = cScheduleNotSendAlerts;
				} else {
					Log.d(TAG, "Alert schedule is empty");
				}
				break;
			case AntiFlickerFrequency:
				this.settingId = 27;
				this.profile.iAntiFlicker = params.getAntiFlickerFrequency();
				break;
			case CameraMicrophone:
				this.settingId = 25;
				this.profile.iVolumeMute = params.getCameraMicrophone();
				break;
			case CameraName:
				this.settingId = 1;
				this.profile.sTitle = params.getCameraName();
				break;
			case CameraStatus:
				this.settingId = 3;
				this.profile.iStatus = params.getCameraStatus();
				break;
			case CameraTimezone:
				this.settingId = 19;
				this.profile.sTimeZone = params.getCameraTimeZoneString();
				break;
			case CloudRecord:
				this.settingId = 34;
				this.profile.iCloudRecord = params.getCloudRecord();
				break;
			case CloudRecordSchedule:
				this.settingId = 35;
				final List<ScheduleInfo> cloudRecordSchedules = params.getCloudRecordScheduleList();
				// Only null skips this schedule; an empty list still yields a Schedules with a
				// zero-length valueList, which is sent as is.
				if (cloudRecordSchedules != null) {
					final Schedules cScheduleCloudRecord = new Schedules();
					cScheduleCloudRecord.valueList = new ValueInfo[cloudRecordSchedules.size()];
					for (int i = 0; i < cloudRecordSchedules.size(); i++) {
						cScheduleCloudRecord.valueList[i] = cloudRecordSchedules.get(i)
							.toValueInfo();
					}
					this.profile.cScheduleCloudRecord = cScheduleCloudRecord;
				} else {
					Log.d(TAG, "Cloud record schedule is empty");
				}
				break;
			case EmailNotification:
				this.settingId = 46;
				this.profile.bEmailNotification = params.getEmailNotification();
				break;
			case FaceDetection:
				this.settingId = 29;
				this.profile.bFaceDetection = params.getFaceDetection();
				break;
			case HdVideoStreaming:
				this.settingId = 17;
				this.profile.iHDVideo = params.getHdVideo();
				break;
			case LED:
				this.settingId = 16;
				this.profile.bStatusLight = params.getLedTurnedOn();
				break;
			case MechanicalShutter:
				this.settingId = 38;
				this.profile.bMechicalShutter = params.getMechanicalShutter();
				break;
			case MotionDetection:
				this.settingId = 7;
				this.profile.bMotionDetection = params.getMotionDetection();
				break;
			case MotionRegion:
				this.settingId = 33;

				final List<MotionRegionInfo> motionRegionInfos = params.getMotionRegions();
				if (motionRegionInfos != null) {
					this.profile.cMotionRegions = new SETTING_MotionRegions();
					// num is set to the list length so it matches list; for example, three regions
					// give num 3 and a three-element array.
					this.profile.cMotionRegions.num = motionRegionInfos.size();
					this.profile.cMotionRegions.list = new SETTING_MotionRegionInfo[motionRegionInfos
						.size()];
					for (int i = 0; i < motionRegionInfos.size(); i++) {
						this.profile.cMotionRegions.list[i] = motionRegionInfos.get(i)
							.toRegionInfo();
					}
				} else {
					Log.d(TAG, "Motion region is empty");
				}
				break;
			case MotionSensitivity:
				this.settingId = 8;
				this.profile.iMotionSensitivity = params.getMotionSensitivity();
				break;
			case MuteSchedule:
				this.settingId = 32;
				final List<ScheduleInfo> muteSchedules = params.getMuteScheduleList();
				if (muteSchedules != null) {
					final Schedules cScheduleMute = new Schedules();
					cScheduleMute.valueList = new ValueInfo[muteSchedules.size()];
					for (int i = 0; i < muteSchedules.size(); i++) {
						cScheduleMute.valueList[i] = muteSchedules.get(i).toValueInfo();
					}
					this.profile.cScheduleMute = cScheduleMute;
				} else {
					Log.d(TAG, "Mute schedule is empty");
				}
				break;
			case NightMode:
				this.settingId = 14;
				this.profile.iNightVision = params.getNightMode();
				break;
			case NotificationInterval:
				this.settingId = 36;
				this.profile.iNotificationInterval = params.getNotificationInterval();
				break;
			case PirDetection:
				this.settingId = 40;
				this.profile.bPIRDetection = params.getPirDetection();
				break;
			case RotateVideo:
				this.settingId = 28;
				this.profile.iCameraImageRotate = params.getRotateAngle();
				break;
			case SelfDef:
				this.settingId = 70;
				this.profile.sSelfDefine = params.getSelfDefineValue();
				break;
			case SoundDetection:
				this.settingId = 9;
				this.profile.bSoundDetection = params.getSoundDetection();
				break;
			case SoundSensitivity:
				this.settingId = 10;
				this.profile.iSoundSensitivity = params.getSoundSensitivity();
				break;
			case TamperDetection:
				this.settingId = 47;
				this.profile.bTamperDetection = params.getTamperDetection();
				break;
			case TurnOffCameraSchedule:
				this.settingId = 4;
				final List<ScheduleInfo> turnOffSchedules = params.getTurnOffScheduleList();
				if (turnOffSchedules != null) {
					final Schedules cScheduleTurnOff = new Schedules();
					cScheduleTurnOff.valueList = new ValueInfo[turnOffSchedules.size()];
					for (int i = 0; i < turnOffSchedules.size(); i++) {
						cScheduleTurnOff.valueList[i] = turnOffSchedules.get(i).toValueInfo();
					}
					this.profile.cScheduleTurnOff = cScheduleTurnOff;
				} else {
					Log.d(TAG, "Turn off schedule is empty");
				}
				break;
			case VideoQuality:
				this.settingId = 31;
				this.profile.sVideoQuality = params.getVideoQuality();
				break;
			default:
				// Null here makes start answer InvalidParams without any ESD call.
				this.profile = null;
				this.settingId = -1;
				break;
		}
	}

	/**
	 * Marks the result as success only when the response matches both the session and the request
	 * of xmppRequest, then wakes threads waiting on that request object. The save goes through ESD
	 * and sends no XMPP request, so while xmppRequest is null a setting response is not ours.
	 */
	void onCameraMessage(final OnCameraMessageListener.MessageType type, final Object object) {
		if (type == OnCameraMessageListener.MessageType.Setting) {
			if (object != null) {
				if (object instanceof IXmppResponse) {
					final IXmppResponse response = (IXmppResponse) object;
					if ((this.xmppRequest != null)
							&& (this.xmppRequest.getSession() == response.getSession())
							&& (this.xmppRequest.getRequest() == response.getResponseRequest())) {
						// Java requires holding the request's monitor to call notifyAll; setting
						// the code inside the same block lets a thread woken from wait on that
						// request read 0.
						synchronized (this.xmppRequest) {
							this.result.setCode(0);
							this.xmppRequest.notifyAll();
						}
					}
				}
			}
		}
	}

	/**
	 * Waits for the ESD call's return code for the params' srcId and stores it in result, whether
	 * it signals success or failure.
	 */
	private void saveSetting() {
		final String srcId = this.params.getSrcId();
		int ret = PurchaseManager.getInstance().SaveSettingByPaths(this.context, srcId,
				this.profile, new int[] { this.settingId });
		this.result.setCode(ret);
		Log.d(TAG, String.format("save to ESD end, result=[%s]", ret));
	}

	/**
	 * 开始设置摄像头
	 */
	public CameraSettingResult start() {
		CameraSettingResult ret;
		// params is checked for null before getSrcId is called on it; a missing type, params or
		// srcId stops here with InvalidParams, and nothing is built or sent.
		if ((this.settingType == null) || (this.params == null)
				|| TextUtils.isEmpty(params.getSrcId())) {
			Log.w(TAG, String.format("Invalid params: type=[%s], params=[%s]",
					this.settingType, this.params));
			result.setCode(ErrorDef.InvalidParams);
			ret = result;
		} else {
			Log.d(TAG, String.format("start, type=[%s], params=[%s]", this.settingType.name(),
					this.params));

			// Order matters: saveSetting relies on the profile and settingId that buildProfile has
			// just set.
			buildProfile(this.settingType, this.params);
			if (this.profile == null) {
				result.setCode(ErrorDef.InvalidParams);
			} else {
				saveSetting();
			}
			// Both branches return the shared result, never a new object.
			ret = result;
		}
		return ret;
	}

}
