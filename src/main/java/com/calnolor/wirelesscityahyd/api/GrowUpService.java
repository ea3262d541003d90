/*
 * Client for the hero-growing game, its friend list, leave-word messages and item shop, with one
 * method per backend endpoint. A single instance is created on the first getInstance call; it
 * keeps the application context for connectivity checks and reads the base address from the URL
 * config attribute. Each request method returns early with onFail(401, ...) when the network is
 * unavailable. Otherwise it builds a string map of its arguments under the server's key names,
 * posts it to baseUrl plus a fixed path and leaves the result to the ApiCallback. getInvateNo is
 * the only method that reshapes its input, joining phone numbers into one pipe-separated value.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;
import android.text.TextUtils;

import com.calnolor.wirelesscityahyd.bean.invitefriends.PhoneFriendInfo;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小英雄
 */

public class GrowUpService {
    /**
     * Set only in the constructor; stays null if reading the config throws IOException, which is
     * printed and not rethrown.
     */
    private String baseUrl;
    private Context context;
    /**
     * Shared by every caller; once set it is returned for any later context argument.
     */
    private static GrowUpService instance = null;

    private GrowUpService(Context context) {
        try {
            // Only the application context is kept, while ConfigUtils on the next line receives
            // the context the caller passed in.
            this.context = context.getApplicationContext();
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike GameService, the conversion to the application context happens inside the constructor
     * rather than here.
     */
    public static GrowUpService getInstance(Context context) {
        if (null == instance) {
            instance = new GrowUpService(context);
        }
        return instance;
    }

    /**
     * 查询英雄的基本信息
     *
     * @param callback
     */
    public void getInitialRole(ApiCallback callback) {
        // The connectivity check comes first in every method; on failure the callback gets code
        // 401 and a message asking the user to check the network, and nothing is posted.
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // No arguments, so an empty map is posted.
        Map<String, String> params = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/growUpHero_getInitialRole.msp", params, callback);
    }

    /**
     * 选择英雄
     *
     * @param goodsID
     * @param personType
     * @param callback
     */
    public void saveInitialRole(String goodsID, String personType, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Both values are sent as plain strings; which hero and type are valid is left to the
        // server.
        params.put("goodsID", goodsID);
        params.put("personType", personType);
        HttpHelper.post(baseUrl + "/clt/growUpHero_saveInitialRole.msp", params, callback);
    }

    /**
     *  查询用户的英雄信息
     * @param userName
     * @param callback
     */
    public void getUserHeroInfo(String userName, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        HttpHelper.post(baseUrl + "/clt/growUpHero_getUserHeroInfo.msp", params, callback);
    }

    /**
     * 查询掉落的金豆信息
     *
     * @param friendPhone
     * @param callback
     */
    public void getDropGoldBean(String friendPhone, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // friendPhone is sent under the key userName, the same key getUserHeroInfo uses for its
        // argument.
        params.put("userName", friendPhone);
        HttpHelper.post(baseUrl + "/clt/growUpHero_getDropGoldBean.msp", params, callback);
    }

    /**
     * 是否已修炼
     *
     * @param callback
     */
    public void isPracticed(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Like practice and pickUpGoldBean, this call takes no arguments and posts an empty map.
        HttpHelper.post(baseUrl + "/clt/growUpHero_ispracticed.msp", params, callback);
    }

    /**
     * 修炼
     *
     * @param callback
     */
    public void practice(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/growUpHero_practice.msp", params, callback);
    }

    /**
     * 领取掉落的金豆
     *
     * @param callback
     */
    public void pickUpGoldBean(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/growUpHero_pickUpGoldBean.msp", params, callback);
    }

    /**
     * 好友灵力值
     *
     * @param friendPhone
     * @param callback
     */
    public void friendPower(String friendPhone, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The argument is passed unchanged under friendPhone, as in stealGoldBean, delFriend and
        // invatePeople.
        params.put("friendPhone", friendPhone);
        HttpHelper.post(baseUrl + "/clt/growUpHero_friendPower.msp", params, callback);
    }

    /**
     * 获取帮助Tips
     *
     * @param type
     * @param callback
     */
    public void getFirstHelpTips(String type, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // Posted to a leaveWord_ path, not a growUpHero_ one, with type as its only parameter.
        HttpHelper.post(baseUrl + "/clt/leaveWord_firstHelpTips.msp", params, callback);
    }

    /**
     * 返回是否显示小红点
     *
     * @param callback
     */
    public void getRedDot(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // No parameters; whether to show the dot is read from the response passed to the callback.
        HttpHelper.post(baseUrl + "/clt/growUpHero_redDot.msp", params, callback);
    }

    /**
     * 抢夺金豆
     *
     * @param friendPhone  被抢夺的好友手机号
     * @param callback
     */
    public void stealGoldBean(String friendPhone, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("friendPhone", friendPhone);
        HttpHelper.post(baseUrl + "/clt/growUpHero_stealGoldBean.msp", params, callback);
    }

    /**
     * 获取金豆账单
     *
     * @param start
     * @param pagesize
     * @param callback
     */
    public void goldBeanBill(String start, String pagesize, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // start and pagesize are passed through as strings with no range or number check here, so
        // any paging limits are enforced by the server.
        params.put("start", start);
        params.put("pagesize", pagesize);
        HttpHelper.post(baseUrl + "/clt/growUpHero_goldBeanBill.msp", params, callback);
    }

    /**
     * 英雄榜动态信息
     *
     * @param start
     * @param pagesize
     * @param callback
     */
    public void dynamicInfo(String start, String pagesize, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Same paging keys as goldBeanBill, sent unchanged.
        params.put("start", start);
        params.put("pagesize", pagesize);
        HttpHelper.post(baseUrl + "/clt/growUpHero_dynamicInfo.msp", params, callback);
    }


    /**
     * 好友列表信息
     *
     * @param start      从哪开始获取
     * @param pagesize   每页条数
     * @param callback
     */
    public void getFriendList(String start, String pagesize, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The server treats start as the point to continue the list from.
        params.put("start", start);
        params.put("pagesize", pagesize);
        HttpHelper.post(baseUrl + "/clt/growUpFriend_getFriendList.msp", params, callback);
    }

    /**
     * 删除好友
     *
     * @param friendPhone
     * @param callback
     */
    public void delFriend(String friendPhone, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Only the friend's phone identifies the friendship to remove.
        params.put("friendPhone", friendPhone);
        HttpHelper.post(baseUrl + "/clt/growUpFriend_delFriend.msp", params, callback);
    }

    /**
     * 申请添加好友
     *
     * @param phone
     * @param callback
     */
    public void addFriendApply(String phone, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The phone argument is sent under friendPhone, the key the other friend calls use.
        params.put("friendPhone", phone);
        HttpHelper.post(baseUrl + "/clt/growUpFriend_addFriendApply.msp", params, callback);
    }

    /**
     * 新的好友列表信息
     *
     * @param start      从哪开始获取
     * @param pagesize   每页条数
     * @param callback
     */
    public void newFriendList(String start, String pagesize, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // As in getFriendList, start is the point to continue the list from.
        params.put("start", start);
        params.put("pagesize", pagesize);
        HttpHelper.post(baseUrl + "/clt/growUpFriend_newFriendList.msp", params, callback);
    }

    /**
     * 添加好友答复
     *
     * @param respflag
     * @param friendPhone
     * @param callback
     */
    public void answer(String respflag, String friendPhone, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // respflag is forwarded as given; its accepted values are decided by the server.
        params.put("respflag", respflag);
        params.put("friendPhone", friendPhone);
        HttpHelper.post(baseUrl + "/clt/growUpFriend_answer.msp", params, callback);
    }

    /**
     * 获取待邀请列表，手机号以"|"拼接
     *
     * @param phoneFriendInfoList
     * @param callback
     */
    public void getInvateNo(List<PhoneFriendInfo> phoneFriendInfoList, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // Starts empty, so a null list, an empty list or one with no usable numbers still posts
        // inviteList as an empty string.
        String inviteList = "";
        if (phoneFriendInfoList != null) {
            for (int i = 0; i < phoneFriendInfoList.size(); i++) {
                // Skips null entries and entries whose number TextUtils.isEmpty reports as null or
                // empty.
                if (phoneFriendInfoList.get(i) != null
                        && !TextUtils.isEmpty(phoneFriendInfoList.get(i).getPhoneNumber())) {
                    String phone = phoneFriendInfoList.get(i).getPhoneNumber();
                    // A separator is added only after something has been collected, so the result
                    // has no leading or trailing pipe; for entries A, null, one with an empty
                    // number, then B, the value builds up as A and then A|B. Duplicate numbers are
                    // kept.
                    if (!inviteList.equals("")) {
                        phone = inviteList + "|" + phone;
                    }
                    inviteList = phone;
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        // The whole list goes out as one string value instead of one key per number.
        params.put("inviteList", inviteList);
        HttpHelper.post(baseUrl + "/clt/growUpFriend_getInvateNo.msp", params, callback);
    }

    /**
     * 邀请好友
     *
     * @param friendPhone
     * @param callback
     */
    public void invatePeople(String friendPhone, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Sends a single phone number, while getInvateNo sends the joined list.
        params.put("friendPhone", friendPhone);
        HttpHelper.post(baseUrl + "/clt/growUpFriend_invatePeople.msp", params, callback);
    }

    /**
     * 好友限制和人数
     *
     * @param callback
     */
    public void friendNumAndLimit(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/growUpFriend_friendNumAndLimit.msp", params, callback);
    }

    /**
     * 获取留言模板
     *
     * @param callback
     */
    public void getMsgTemplate(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // A leaveWord_ endpoint with no parameters; the response is passed to the callback
        // untouched.
        HttpHelper.post(baseUrl + "/clt/leaveWord_getMsgTemplate.msp", params, callback);
    }

    /**
     * 留言
     *
     * @param id
     * @param friendMobile
     * @param callback
     */
    public void leaveWord(String id, String friendMobile, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // id selects the message, and friendMobile is the key for the receiving friend here
        // instead of friendPhone.
        params.put("id", id);
        params.put("friendMobile", friendMobile);
        HttpHelper.post(baseUrl + "/clt/leaveWord_leaveWord.msp", params, callback);
    }

    /**
     * 查询留言信息
     *
     * @param callback
     */
    public void getFirstLeaveWord(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // No parameters; the server chooses which message comes back.
        HttpHelper.post(baseUrl + "/clt/leaveWord_getFirstLeaveWord.msp", params, callback);
    }

    /**
     * 查询装备信息
     *
     * @param goodsType
     * @param personType
     * @param callback
     */
    public void findGoodsInfo(String goodsType, String personType, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Same keys as findGoodsInfoNew; only the endpoint path differs.
        params.put("goodsType", goodsType);
        params.put("personType", personType);
        HttpHelper.post(baseUrl + "/clt/growUpShop_findGoodsInfo.msp", params, callback);
    }

    /**
     * @Title: findGoodsInfoNew
     * @Description: 查询商品信息（新接口）
     * @param: @param goodsType
     * @param: @param personType
     * @param: @param callback
     * @return: void
     */
    public void findGoodsInfoNew(String goodsType, String personType, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("goodsType", goodsType);
        params.put("personType", personType);
        // Same two keys as findGoodsInfo, posted to the findGoodsInfoNew path.
        HttpHelper.post(baseUrl + "/clt/growUpShop_findGoodsInfoNew.msp", params, callback);
    }

    /**
     * 显示用户的商店背包
     *
     * @param callback
     */
    public void showUserShopPack(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // No parameters, so the pack shown is chosen by the server.
        HttpHelper.post(baseUrl + "/clt/growUpShop_showUserShopPack.msp", params, callback);
    }

    /**
     * 兑换商品
     *
     * @param amount
     * @param id
     * @param goodsType
     * @param callback
     */
    public void exchangeGoods(String amount, String id, String goodsType, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // All three values go out as strings; the amount is not parsed or bounded here.
        params.put("amount", amount);
        params.put("id", id);
        params.put("goodsType", goodsType);
        HttpHelper.post(baseUrl + "/clt/growUpShop_exchangeGoods.msp", params, callback);
    }

    /**
     * 即时使用
     *
     * @param goodsIdNew
     * @param goodsIdOld
     * @param goodsType
     * @param callback
     */
    public void immediateUse(String goodsIdNew, String goodsIdOld, String goodsType, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("goodsIdNew", goodsIdNew);
        params.put("goodsIdOld", goodsIdOld);
        // This endpoint takes goods_type with an underscore, unlike the goodsType key used by
        // exchangeGoods and the goods queries.
        params.put("goods_type", goodsType);
        HttpHelper.post(baseUrl + "/clt/growUpShop_immediateUse.msp", params, callback);
    }

    /**
     * 备注好友
     *
     * @param friendPhone 备注好友的手机号码
     * @param remark      备注的内容
     * @param callback
     */
    public void remarkFriend(String friendPhone, String remark, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The remark text is sent as given, with no length or content check in this method.
        params.put("friendPhone", friendPhone);
        params.put("remark", remark);
        HttpHelper.post(baseUrl + "/clt/growUpFriend_remarkFriend.msp", params, callback);
    }

    /**
     * 获取大转盘地址
     *
     * @param callback
     */
    public void getLuckyWheelAddress(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // All three parameters are constants; the caller supplies nothing but the callback.
        params.put("n", "2002201");
        params.put("appId", "dazhuanpan");
        params.put("title", "大转盘地址");
        // Uses the /publish/clt/resource/portal/v1 path, like getPaySuccessRecom in GameService,
        // instead of the /clt endpoints.
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp", params, callback);
    }

    /**
     * 获取英雄属性
     *
     * @param userName
     * @param callback
     */
    public void getHeroAttrs(String userName, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Uses the same userName key as getUserHeroInfo but posts to a separate endpoint.
        params.put("userName", userName);
        HttpHelper.post(baseUrl + "/clt/growUpHero_getHeroAttrs.msp", params, callback);
    }
}
