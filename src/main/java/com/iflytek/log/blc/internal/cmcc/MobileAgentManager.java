/*
 * Holds one process-wide IMobileAgent from MobileAgentFactory and forwards CPA operation codes to
 * it. The package name and version from BlcParams are pushed when the agent is built, and the BLC
 * uid is pushed lazily before a report. Without an agent, every report returns null.
 */
package com.iflytek.log.blc.internal.cmcc;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.base.udata.factory.MobileAgentFactory;
import com.iflytek.base.udata.interfaces.IMobileAgent;
import com.iflytek.log.blc.internal.BlcParams;
import com.iflytek.yd.log.Logging;

/**
 * CPA上报类
 */
public final class MobileAgentManager {
    private static MobileAgentManager instance;
    private Context context;
    private IMobileAgent agent;
    private String blcUid = null;

    private MobileAgentManager(Context context) {
        this.context = context;
        initAgent();
    }

    /**
     * The first caller's Context builds the singleton, and contexts passed on later calls are
     * ignored.
     */
    public synchronized static MobileAgentManager getInstance(Context context) {
        if (instance == null) {
            instance = new MobileAgentManager(context);
        }
        return instance;
    }

    /**
     * 上报cpa信息
     */
    public String listenOperation(String cpaCode, long mtime) {
        String result = null;
        if (cpaCode == null || cpaCode.length() == 0) {
            return result;
        }
        // Runs before each report so that a uid which reaches BlcParams after construction still
        // gets to the agent.
        ensureBlcUid();
        // 调用 listenOperation 方法 监控一次操作
        if (null != agent) {
            Logging.i("MobileAgentLogger", "listenOperation OK  cpaCode=" + cpaCode);
            result = agent.listenOperation(cpaCode, mtime);
        }
        return result;
    }

    /**
     * 确保给BlcUid赋值
     */
    private void ensureBlcUid() {
        // The uid is fetched again while it is empty or one character long; once it has two or
        // more characters it is cached and set on the agent only that once.
        if (TextUtils.isEmpty(blcUid) || blcUid.length() < 2) {
            blcUid = BlcParams.getBlcUid();
            if (null != agent) {
                agent.setBlcUid(blcUid);
            }
        }
    }

    private void initAgent() {
        MobileAgentFactory.setDebugLogging(Logging.isDebugLogging());
        agent = MobileAgentFactory.getMobileAgent(context);
        if (null == agent) {
            return;
        }
        // 设置基本属性
        if (!TextUtils.isEmpty(BlcParams.getPackageName())) {
            agent.setPackageName(BlcParams.getPackageName());
        }
        // version
        if (!TextUtils.isEmpty(BlcParams.getVersionName()) && !TextUtils.isEmpty(BlcParams.getVersionCode())) {
            try {
                // A non-numeric version code throws here and is logged, which leaves the version
                // info unset while the package name set above stays.
                agent.setVersionInfo(BlcParams.getVersionName(), Integer.parseInt(BlcParams.getVersionCode()));
            } catch (Exception ex) {
                Logging.e("MobileAgentLogger", "", ex);
            }
        }
    }

}
