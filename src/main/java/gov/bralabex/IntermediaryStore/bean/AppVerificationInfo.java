/*
 * SMS code check request: device IMEI, identity number, name, org code and phone identify the
 * person, and verificationCode carries the code to check; all fields are set through setters only.
 */
package gov.bralabex.IntermediaryStore.bean;

/**
 * 短信验证码的校验请求.
 */
public class AppVerificationInfo {

    private String imei;
    private String identityNumber;
    private String name;
    private String orgCode;
    private String phone;
    private String verificationCode;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
