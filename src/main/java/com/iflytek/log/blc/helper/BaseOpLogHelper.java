package com.iflytek.log.blc.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.log.blc.internal.OperationLogManager;
import com.iflytek.log.blc.internal.entities.OpLogEntity;
import com.iflytek.log.enviroment.AppEnvironment;
import com.iflytek.yd.log.Logging;

import java.util.Map;

/**
 * 操作日志辅助基类
 *
 */
public abstract class BaseOpLogHelper {
	
	/**操作日志管理器**/
	private OperationLogManager mOpLogManager;
	/**APP环境**/
	private AppEnvironment mEnvironment;
	
	protected Context mContext;
	
	/**
	 * 构造函数
	 * @param context
	 */
	protected BaseOpLogHelper(Context context) {
		mContext = context;
		mEnvironment = AppEnvironment.getInstance(mContext);
		mOpLogManager = new OperationLogManager(mContext, mEnvironment);
	}
	
	/**
	 * 保存操作日志
	 * @param opCode 操作码
	 * @param mStartTime 开始时间戳
	 * @param result 操作结果, 如 "success"
	 * @param params 附加参数集
	 * @param pkgName 客户端包名
	 */
	protected void appendOpLog(String opCode, long mStartTime,
			String result, Map<String, String> params, String pkgName) {
		// Empty opCode or result drops the entry entirely; nothing is queued or written.
		if (TextUtils.isEmpty(opCode) || TextUtils.isEmpty(result)) {
			Logging.d("BlcOpLogHelper", "appendOpLog | operation code or result is null");
			return;
		}

		long startTime = 0;
		// A start time of zero or less is replaced by now, so start and end end up nearly equal.
		if (mStartTime <= 0) {
			startTime = System.currentTimeMillis();
		}
		else {
			startTime = mStartTime;
		}

		long endTime = System.currentTimeMillis();
		// buildOpLogEntry returns null only for a null code, which the check above already
		// excludes.
		final OpLogEntity entity = buildOpLogEntry(mContext, opCode,
				startTime, endTime, result, pkgName);

		// 附加的参数
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				entity.putParam(entry.getKey(), entry.getValue());
			}
		}

		// The entity is serialized to a string here; later param changes on it are not seen by the
		// manager.
		Logging.d("BlcOpLogHelper", "appendOpLog = " + entity.toString());
		mOpLogManager.appendLog(entity.toString());
	}
	
	/**
	 * 构建OpLogEntity对象
	 * @param context Context
	 * @param code 操作码，
	 * @param startTime 起始时间戳
	 * @param endTime 结束时间戳
	 * @param result 操作结果，如："success/failed/...."
	 * @param pkgName 客户端包名
	 * @return OpLogEntity对象
	 */
	protected OpLogEntity buildOpLogEntry(Context context, String code,
			long startTime, long endTime, String result, String pkgName) {
		// Returns null when code is null; result and pkgName are optional and left unset when
		// null.
		OpLogEntity e = new OpLogEntity(context);

		if (code == null) {
			e = null;
		} 
        else {
			e.setOpCode(code);
			if (result != null) {
				e.setResult(result);
			}
			e.setStartTime(startTime);
			e.setEndTime(endTime);
			if (pkgName != null) {
				e.setPackageName(pkgName);
			}
			e.fillCommonParams();
		}
		
		return e;
	}

	/**
	 * 获取OperationLogManager
	 * @return OperationLogManager
	 */
	protected OperationLogManager getOpLogManager(){
		return mOpLogManager;
	}
}
