/*
 * Request for app login: the outer object holds, under data, an inner object whose token, account,
 * phone and ip fields are set one by one through setters.
 */
package gov.bralabex.IntermediaryStore.bean;

/**
 * APP登录的请求: 登录信息在data中.
 */
public class AppLoginBean {

    private AppLoginInfo data;

    public AppLoginBean(AppLoginInfo data) {
        this.data = data;
    }

    public static class AppLoginInfo {

        private String bizAppToken;
        private String account;
        private String phone;
        private String ip;

        public void setBizAppToken(String bizAppToken) {
            this.bizAppToken = bizAppToken;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
