/*
 * Login verification request whose data object carries account, ip, phone and token; the inner
 * object has getters as well as setters, so the values can be read back after the request is
 * built.
 */
package gov.bralabex.IntermediaryStore.bean;

/**
 * 登录校验的请求, 也是网页登录的参数: 校验信息在data中.
 */
public class AppLoginVerBean {

    /**
     * Set only through the constructor; getData returns this same inner object, so setters called
     * on it change the request.
     */
    private AppLoginVerInfo data;

    public AppLoginVerBean(AppLoginVerInfo data) {
        this.data = data;
    }

    public AppLoginVerInfo getData() {
        return data;
    }

    public static class AppLoginVerInfo {

        private String account;
        private String ip;
        private String phone;
        private String token;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
