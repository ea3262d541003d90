/*
 * Stand-in for the Java face of the cloud account library (native code, with the vendor's cloud
 * behind it, which cannot be had). It keeps the accounts of this run in memory: registration,
 * login by password or token, and password reset work; check codes would go out by SMS, which
 * there is none of, and no account has saved clips.
 */
package com.arcsoft.coreapi.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CoreCloudAPI {
    /** The answers of the cloud. */
    public static final int OK = 0;
    public static final int ERR_INVALID_PARAM = 1;
    public static final int ERR_ACCOUNT_EXISTS = 2;
    public static final int ERR_ACCOUNT_OR_PASSWORD = 3;
    public static final int ERR_CHECK_CODE = 4;
    public static final int ERR_TOKEN = 5;
    public static final int ERR_NOT_FOUND = 6;

    private static CoreCloudAPI instance;

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> checkCodes = new HashMap<String, String>();
    private final Random random = new Random();
    private String appKey;
    private String accessToken;
    private int lastError;

    private static class Account {
        String email;
        String mobile;
        String userName;
        String password;
        String unifiedId;
        String token;
        long userId;
        int subscribe;
    }

    public static synchronized CoreCloudAPI getInstance() {
        if (instance == null) {
            instance = new CoreCloudAPI();
        }
        return instance;
    }

    public int init(CoreCloudDef.CoreCloudParam param, boolean https) {
        appKey = param.szAppKey;
        return OK;
    }

    public void setOauthServer(String server, boolean https) {
    }

    public void setTimeout(long timeout) {
    }

    public void setDebugMode(int mode) {
    }

    public String getAppKey() {
        return appKey;
    }

    public int getLastError() {
        return lastError;
    }

    private int answer(int code) {
        lastError = code;
        return code;
    }

    private static void fill(Account account, CoreCloudDef.CoreAccountInfo info) {
        info.szEmail = account.email;
        info.szMobile = account.mobile;
        info.szUserName = account.userName;
        info.szUnifiedId = account.unifiedId;
        info.szToken = account.token;
        info.szShortToken = account.token;
        info.szProductID = "0";
        info.ulUserID = account.userId;
        info.nSubscribe = account.subscribe;
    }

    private Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    public synchronized int register(CoreCloudDef.CoreRegisterParam param, CoreCloudDef.CoreAccountInfo out) {
        String name = param.szMobile != null ? param.szMobile : param.szEmail;
        if (name == null || name.isEmpty() || param.szPassword == null || param.szPassword.isEmpty()) {
            return answer(ERR_INVALID_PARAM);
        }
        if (accounts.containsKey(name)) {
            return answer(ERR_ACCOUNT_EXISTS);
        }
        if (param.szMobile != null && (param.szCheckCode == null || !param.szCheckCode.equals(checkCodes.remove(name)))) {
            return answer(ERR_CHECK_CODE);
        }
        Account account = new Account();
        account.email = param.szEmail;
        account.mobile = param.szMobile;
        account.userName = param.szUserName;
        account.password = param.szPassword;
        account.userId = accounts.size() + 1;
        account.unifiedId = "uid" + account.userId;
        account.token = UUID.randomUUID().toString();
        accounts.put(name, account);
        accessToken = account.token;
        fill(account, out);
        return answer(OK);
    }

    public synchronized int login(CoreCloudDef.CoreLoginParam param, CoreCloudDef.CoreAccountInfo out) {
        Account account = param.szEmail != null ? accounts.get(param.szEmail) : null;
        if (account == null || !account.password.equals(param.szPassword)) {
            return answer(ERR_ACCOUNT_OR_PASSWORD);
        }
        account.token = UUID.randomUUID().toString();
        accessToken = account.token;
        fill(account, out);
        return answer(OK);
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    /** Checks the token that setAccessToken gave and answers with its account. */
    public synchronized int accessToken(String clientId, String secret, CoreCloudDef.CoreAccessTokenResultParam out) {
        Account account = byToken(accessToken);
        if (account == null) {
            return answer(ERR_TOKEN);
        }
        out.szEmail = account.email;
        out.szMobile = account.mobile;
        out.szUserName = account.userName;
        out.szUnifiedId = account.unifiedId;
        out.szShortToken = account.token;
        out.ulUserID = account.userId;
        out.nSubscribe = account.subscribe;
        return answer(OK);
    }

    /** Issues a check code for the phone number; it would go out by SMS. */
    public synchronized int getCheckCode(CoreCloudDef.CoreSendParam param) {
        if (param.szMobile == null || param.szMobile.isEmpty()) {
            return answer(ERR_INVALID_PARAM);
        }
        checkCodes.put(param.szMobile, String.format("%06d", random.nextInt(1000000)));
        return answer(OK);
    }

    public synchronized int ResetPassword(CoreCloudDef.CoreRestPasswdParam param) {
        Account account = param.szAccout != null ? accounts.get(param.szAccout) : null;
        if (account == null) {
            return answer(ERR_ACCOUNT_OR_PASSWORD);
        }
        if (param.szCheckCode == null || !param.szCheckCode.equals(checkCodes.remove(param.szAccout))) {
            return answer(ERR_CHECK_CODE);
        }
        account.password = param.szNewPassword;
        return answer(OK);
    }

    public synchronized int changeSubscribe(int subscribe) {
        Account account = byToken(accessToken);
        if (account == null) {
            return answer(ERR_TOKEN);
        }
        account.subscribe = subscribe;
        return answer(OK);
    }

    /** The clips saved from a camera's timeline; none here. */
    public CoreCloudDef.CoreFileListParam getFileList(CoreCloudDef.CoreGetFileListParam param, String region) {
        lastError = OK;
        return new CoreCloudDef.CoreFileListParam();
    }

    public int removeFile(String fileId, int version, String region) {
        return answer(ERR_NOT_FOUND);
    }
}
