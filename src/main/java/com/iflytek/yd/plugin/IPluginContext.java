package com.iflytek.yd.plugin;

import android.content.Context;

import com.iflytek.yd.base.IBluetoothHeadset;
import com.iflytek.yd.base.IEnvironment;
import com.iflytek.yd.base.IPowerManager;
import com.iflytek.yd.base.IProcessRegist;
import com.iflytek.yd.base.IRingToneManager;
import com.iflytek.yd.business.IOperationLog;
import com.iflytek.yd.log.IDebugLog;
import com.iflytek.yd.speech.ISpeechHandler;
import com.iflytek.yd.speech.ITtsHandler;
import com.iflytek.yd.ui.ILauncher;
import com.iflytek.yd.util.IHandleBlackboard;
import com.iflytek.yd.util.ISettings;

/**
 * 插件上下文接口 
 */
public interface IPluginContext {
	/**
	 * 得到Context
	 */
	public abstract Context getContext();
	
	/**
	 * 得到环境对象{@link IEnvironment}
	 */
	public abstract IEnvironment getEnviroment();
	
	/**
	 * 得到系统广播通知接口对象{@link IProcessRegist}
	 */
	public abstract IProcessRegist getProcessRegist();
	
	/**
	 * 得到黑板接口对象{@link IHandleBlackboard}
	 */
	public abstract IHandleBlackboard getHandleBlackboard();	
	
	/**
	 * 得到设置信息读取接口对象{@link ISettings}
	 *
	 * @param name key
	 */
	public abstract ISettings getSettings(String name);
	
	/**
	 * 得到铃声管理对象{@link IRingToneManager}
	 */
	public abstract IRingToneManager getRingToneManager();
	
	/**
	 * 得到启动器{@link ILauncher}
	 */
	public abstract ILauncher getLauncher();
	
	/**
	 * 得到蓝牙耳机{@link IBluetoothHeadset}
	 */
	public abstract IBluetoothHeadset getBluetoothHeadset();

	/**
	 * 创建语音识别接口对象{@link ISpeechHandler}
	 */
	public abstract ISpeechHandler createSpeechHandler();
	
	/**
	 * 得到语音合成对象
	 */
	public abstract ITtsHandler getTtsHandler();

	
	/**
	 * 电源管理对象{@link IPowerManager}
	 */
	public abstract IPowerManager getPowerManager();
	
	/**
	 * 得到调试日志接口{@link IDebugLog}
	 */
	public abstract IDebugLog getDebugLog();
	
	/**
	 * 得到操作日志接口{@link IOperationLog}
	 */
	public abstract IOperationLog getOpLog();

	
	/**
	 * 得到插件特殊能力
	 * @param id 插件ID
	 * @param name 类名称
	 */
	public abstract IPluginAbility getPluginAbility(int id, Class<? extends IPluginAbility> name);
	
	/**
	 * 获取资源id
	 * @param res_type 资源类型
	 * @param res_name 资源名称
	 */
	public int getResourceId(String res_type, String res_name);
}
