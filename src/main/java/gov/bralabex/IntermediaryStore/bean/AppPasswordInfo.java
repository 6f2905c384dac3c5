/*
 * Request to set a password for a person identified by identity number, org code and phone; the
 * password is carried as passwordHash and every field is write-only through setters.
 */
package gov.bralabex.IntermediaryStore.bean;

/**
 * 设置密码的请求.
 */
public class AppPasswordInfo {

    private String identityNumber;
    private String orgCode;
    private String phone;
    private String passwordHash;

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }
}
