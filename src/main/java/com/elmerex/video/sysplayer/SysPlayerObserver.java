/*
 * Keeps one process-wide observer that forwards playback calls to a single SysPlayer. getInstance
 * builds it once with the activity handle. InitObserver("sys") must run before any forwarding
 * method, because those call player without a null check. DeInitObserver releases the player and
 * clears the provider, and a later InitObserver builds a new one. DrawPicture, BeginShow, EndShow,
 * GetRawPicture and GetPlayerState2 return fixed values without touching player.
 */
package com.elmerex.video.sysplayer;

import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;

//PlayerObserver控制类
public class SysPlayerObserver {
	/**
	 * Shared instance, also assigned inside the constructor.
	 */
	private static SysPlayerObserver instance = null;
	private SysPlayer player ;	
	// 当前活动的播放器的类型
	private String ACTIVE_PROVIDER = null;
	//主程序handler
	private VenusActivity venusHandle = null;
	/**
	 * 构造函数 设置实例对象
	 */
	private SysPlayerObserver(VenusActivity va) {
		instance = this;
		venusHandle=va;
	}
	
	/**
	 * Later calls ignore va and return the first instance, so the activity handle is fixed by the
	 * first caller.
	 */
	public static SysPlayerObserver getInstance(VenusActivity va)
	{
		Util.Trace("PlayerObserver::getInstance1-------------------");
		if (instance == null) {
			instance = new SysPlayerObserver(va);
			Util.Trace("PlayerObserver::getInstance2");
		}
		
		return instance;
	}

	/**
	 * Records providerName even when it is not "sys". It then returns false and leaves player as
	 * it was, which is null if it was never created. For "sys" it reuses an existing player,
	 * reports player type 6 to the activity and returns true.
	 */
	public boolean InitObserver(String providerName) {
		Util.Trace("InitObserver "+providerName);

		ACTIVE_PROVIDER = providerName;
		boolean hr = false;
		Util.Trace("InitObserver ----ACTIVE_PROVIDER--"+ACTIVE_PROVIDER);
		

		if (PROVIDER_SYS.equals(ACTIVE_PROVIDER))
		{
			// Reusing the existing player keeps repeated InitObserver calls from creating a second
			// SysPlayer.
			if(player==null)
				player=new SysPlayer(venusHandle);
			venusHandle.javaSetMediaplayerType(6);
			Util.Trace("InitObserver ----player--"+player);
			hr = true;
		}
		
		return hr;
	}

	// 释放，反初始化
	public void DeInitObserver() {
		// After this the forwarding methods would dereference a null player until
		// InitObserver("sys") runs again.
		ACTIVE_PROVIDER = null;
		if (player != null) {
			player.playerRelease();
			player = null;
		}
	}

	// 获取当前播放器类型
	public String getPlayerProvider() {
		return ACTIVE_PROVIDER;
	}

	public static final String PROVIDER_SYS = "sys";

	// 接口函数
	public boolean Create(int nLeft, int nTop, int nWidth, int nHeight) {
		Util.Trace("playObserver ----Create--"+nLeft+","+nTop+","+nWidth+","+nHeight);
		// Relies on InitObserver having created player.
		return player.playerCreate(nLeft, nTop, nWidth, nHeight);
	}

	// 接口函数
	public boolean Release() {
		return player.playerRelease();
	}

	// 接口函数
	public boolean MoveWindow(int nLeft, int nTop, int mWidth, int nHeight) {
		// Discards whatever playerMoveWindow does and always reports true.
		player.playerMoveWindow(nLeft, nTop, mWidth, nHeight);

		return true;
	}

	// 接口函数
	public boolean FullScreen(boolean bFullScreen) {
		return player.FullScreen(bFullScreen);
	}

	// 接口函数
	public boolean Open(String filename, int offset, int iptvType) {
		Util.Trace("Open ----IN--"+filename);

		// iptvType is not passed on; only filename and offset reach the player.
		return player.playerOpen(filename, offset);
	}

	// 接口函数
	public boolean Play() {
		return player.playerPlay();
	}

	public boolean Pause() {
		Util.Trace("PlayerWD ----Pause");

		return player.playerPause();
	}

	// 接口函数
	public boolean Stop() {
		return player.playerStop();
	}

	// 接口函数
	public boolean Seek(int second) {
		return player.playerSeek(second);
	}

	// 接口函数
	public int GetVolume() {
		return player.playerGetVolume();
	}

	// 接口函数
	public int SetVolume(int vol) {
		return player.playerSetVolume(vol);
	}

	// 接口函数
	public boolean DrawPicture(short[] videoData, int type, int[] nWidth,
			int[] nHeight, int[] bFullScreen, int[] nStatus) {
		return true;
	}

	public boolean BeginShow() {
		return true;
	}

	public int GetCurTime() {
		return player.playerGetCurTime();
	}

	public int GetTotalTime() {
		return player.playerGetTotalTime();
	}

	public int GetBufferPercent() {
		return  player.playerGetBufferPercent();
	}

	public int GetStatus() {
		// Queries the status twice, once for the trace and once for the returned value.
		Util.Trace("PlayerWD ----GetStatus--"+player.playerGetStatus());

		return  player.playerGetStatus();
	}

	public boolean Show(boolean show) {
		return player.playerShow(show);
	}

	public int GetRawPicture(int[] bitmap) {
		return 0;
	}

	public int GetPlayerState2(int l) {
		return 0;
	}

	public boolean UpdateSurface() {
		player.UpdateSurface();
		return true;
	}

	public boolean EndShow() {
		return true;
	}

	public int GetVideoWidth() {
		return player.playerGetWidth();
	}

	public int GetVideoHeight() {
		return player.playerGetHeight();
	}	
}
