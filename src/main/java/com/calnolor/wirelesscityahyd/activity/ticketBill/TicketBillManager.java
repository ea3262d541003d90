/*
 * Builds the network requests for the ticketing screens. A lazily created single instance reads
 * the base URL from configuration once and keeps the first caller's context. Each load method
 * checks connectivity first. When the device is offline it reports failure at once, and when
 * online it posts a fixed parameter map to a path under the base URL. The caller's callback
 * receives the outcome either way.
 */
package com.calnolor.wirelesscityahyd.activity.ticketBill;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TicketBillManager {
    private static TicketBillManager instance = null;
    private Context context;
    private String baseUrl;

    private TicketBillManager(Context context) {
        try {
            this.context = context;
            // If reading the configuration throws IOException, the stack trace is printed and
            // baseUrl stays null. The instance is still created.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取主Manager
     */
    public static TicketBillManager getInstance(Context context) {
        // Only the first call's context is stored. Later calls return the same instance and ignore
        // their argument.
        if (null == instance) {
            instance = new TicketBillManager(context);
        }
        return instance;
    }

    // 获取票务横幅列表
    public void loadBannerList(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            // The offline case reuses code 401. The callback runs synchronously before this method
            // returns, and no request is sent.
            callback.onFail(401, "请检查网络是否可用");

        } else {
            Map<String, String> map = new HashMap<>();
            // appId alone selects the ticketing banners on the shared bannerList endpoint.
            map.put("appId", "ticketBill");
            String url = baseUrl + "/publish/clt/resource/portal/v1/bannerList.jsp";
            HttpHelper.post(url, map, callback);
        }
    }

    // 获取票务温馨提示
    public void loadTicketTips(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");

        } else {
            Map<String, String> map = new HashMap<>();
            // These three fixed parameters are sent as-is to the shared heCommon endpoint to fetch
            // the tips text.
            map.put("n", "2002201");
            map.put("appId", "ticketBill");
            map.put("title", "票务温馨提示");
            String url = baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp";
            HttpHelper.post(url, map, callback);
        }

    }
}
