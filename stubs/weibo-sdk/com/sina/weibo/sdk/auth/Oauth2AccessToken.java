// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): a signed-in user's access token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
