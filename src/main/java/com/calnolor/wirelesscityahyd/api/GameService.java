/*
 * Wraps the game recharge endpoints of the backend, one method per endpoint, behind one shared
 * instance. getInstance creates that instance on first use and reads the base address from the URL
 * config attribute. Each request method first checks connectivity. It then fills a string map with
 * its arguments, using the parameter names the server expects, and posts it to baseUrl plus a
 * fixed path. Results and failures come back only through the ApiCallback; when the network is
 * down the callback gets onFail(401, ...) and nothing is posted.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏相关接口
 */

public class GameService {
    /**
     * Read once in the constructor from the URL attribute; if ConfigUtils throws IOException the
     * exception is printed and the field stays null.
     */
    private String baseUrl;
    private Context context;
    /**
     * One instance for all callers; only the first getInstance call creates it, so any context
     * passed on later calls is ignored.
     */
    private static GameService instance = null;

    private GameService(Context context) {
        try {
            this.context = context;
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the application context to the constructor, so the long-lived instance holds that
     * rather than the caller's context.
     */
    public static GameService getInstance(Context context) {
        if (null == instance) {
            instance = new GameService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取热门游戏接口
     *
     * @param callback
     */
    public void getHotGameList(ApiCallback callback) {
        // Runs before any request is built; when it fails the callback receives code 401 and a
        // message asking the user to check the network, and the method returns without posting.
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // No arguments are needed, so an empty map is posted.
        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/clt/gameNew_hotGameList.msp", params, callback);
    }

    /**
     * 获取热门商家接口
     *
     * @param callback
     */
    public void getHotMerchantList(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/clt/gameNew_hotMerchantList.msp", params, callback);
    }

    /**
     * 获取分类接口
     *
     * @param gameProviderID 商家id
     * @param keyWords       匹配分类名称
     * @param callback
     */
    public void getGameCatalog(String gameProviderID, String keyWords, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // HashMap accepts nulls, so a null id or keyword is stored as a null value rather than
        // rejected here.
        params.put("gameProviderID", gameProviderID);
        params.put("keyWords", keyWords);
        HttpHelper.post(baseUrl + "/clt/gameNew_getGameCatalog.msp", params, callback);
    }

    /**
     * 查询某个分类下的商品
     *
     * @param gameCatalogID 分类的id
     * @param callback
     */
    public void getMchGameProduct(String gameCatalogID, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("gameCatalogID", gameCatalogID);
        HttpHelper.post(baseUrl + "/clt/gameNew_getMchGameProduct.msp", params, callback);
    }

    /**
     * 查询某个计费点的要填写的信息模板
     *
     * @param pid         计费点id
     * @param game_provid 游戏id
     * @param callback
     */
    public void getTemplate(String pid, String game_provid, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The server names these product_id and game_id, so the Java parameter names are mapped to
        // them here.
        params.put("product_id", pid);
        params.put("game_id", game_provid);
        HttpHelper.post(baseUrl + "/clt/gameNew_getTemplate.msp", params, callback);
    }

    /**
     * 查询游戏的服务器信息
     *
     * @param type        区id
     * @param game_provid 游戏id
     * @param callback
     */
    public void getGameServer(String type, String game_provid, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // type is sent under the key area_id.
        params.put("area_id", type);
        params.put("game_id", game_provid);
        HttpHelper.post(baseUrl + "/clt/gameNew_getGameServer.msp", params, callback);
    }

    /**
     * 查询支付成功后推荐的商品
     *
     * @param appId
     * @param callbackWithJson
     */
    public void getPaySuccessRecom(String appId, ApiCallback callbackWithJson) {
        if (!NetUtils.isNetAvailable(context)) {
            callbackWithJson.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        // This path sits under /publish/clt/resource/portal/v1 instead of /clt like the other
        // calls.
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/paySuccessRecom.jsp", params, callbackWithJson);
    }

    /**
     * 提交订单
     *
     * @param params
     * @param callback
     * @throws Exception
     */
    public void orderRecharge(Map<String, String> params, ApiCallback callback) throws Exception {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // The caller's map is posted as given with no keys added, so every order field must
        // already be in it.
        HttpHelper.post(baseUrl + "/clt/gameNew_orderRecharge.msp", params, callback);
    }
}
