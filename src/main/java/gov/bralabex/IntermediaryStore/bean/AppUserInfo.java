/*
 * Identity check request: the outer object wraps, under data, an Info record holding org code,
 * name, identity number and phone, each with a getter and setter.
 */
package gov.bralabex.IntermediaryStore.bean;

import java.io.Serializable;

/**
 * 身份认证的请求: 人员信息在data中.
 */
public class AppUserInfo {

    private Info data;

    public AppUserInfo(Info data) {
        this.data = data;
    }

    /**
     * Serializable, so one Info can be put into an intent or bundle and handed between screens;
     * the outer wrapper is not.
     */
    public static class Info implements Serializable {

        private String orgCode;
        private String name;
        private String identityNumber;
        private String phone;

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdentityNumber() {
            return identityNumber;
        }

        public void setIdentityNumber(String identityNumber) {
            this.identityNumber = identityNumber;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
