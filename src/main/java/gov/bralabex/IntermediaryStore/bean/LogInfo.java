/*
 * Client credentials sent to obtain an access token; all four values are fixed at construction and
 * have no getters.
 */
package gov.bralabex.IntermediaryStore.bean;

/**
 * 换取access_token的客户端凭据.
 */
public class LogInfo {

    private String clientId;
    private String appSecret;
    private String appName;
    private String clientSecret;

    public LogInfo(String clientId, String appSecret, String appName, String clientSecret) {
        this.clientId = clientId;
        this.appSecret = appSecret;
        this.appName = appName;
        this.clientSecret = clientSecret;
    }
}
