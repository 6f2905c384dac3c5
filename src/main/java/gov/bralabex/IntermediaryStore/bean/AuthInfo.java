/*
 * Login reply; only access_token is read, through its getter.
 */
package gov.bralabex.IntermediaryStore.bean;

/**
 * 登录接口的回应.
 */
public class AuthInfo {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
