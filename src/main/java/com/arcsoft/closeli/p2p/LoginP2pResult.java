package com.arcsoft.closeli.p2p;

import com.arcsoft.closeli.model.LoginResult;

/**
 * LoginP2pResult is of a simple POJO class model
 *
 */
public class LoginP2pResult extends LoginResult{
    public LoginP2pResult(int code, String account) {
		super(code, account);
	}

	private boolean ignoreResult = false;
    
    private String token;

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return the ignoreResult
     */
    public boolean isIgnoreResult() {
        return ignoreResult;
    }

    /**
     * @param ignoreResult the ignoreResult to set
     */
    public void setIgnoreResult(boolean ignoreResult) {
        this.ignoreResult = ignoreResult;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }
    
    /**
     * Drops the token and ignore flag, keeping only code and account.
     */
    public LoginResult toLoginResult() {
    	return new LoginResult(getCode(), getAccount());
    }
    
    
}
