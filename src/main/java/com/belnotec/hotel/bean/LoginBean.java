/*
 * Holds the result of a login: a token, a phone code, the numeric login type, the user and company
 * ids, certification and profile status codes, a role, and a health licence status. Each is stored
 * and returned exactly as given by its setter and getter. No code here checks any value against
 * the codes listed in the Javadoc or the role comment. Every int field reads 0 until it is set,
 * and 0 is also a listed code for login_type and role.
 */
package com.belnotec.hotel.bean;

public class LoginBean {
    /**
     * @param token           返回token ,生成二维码需要token
     * @param login_type      0:雇主；1:管家；
     * @param user_id         返回user_id
     * @param certification   实名认证状态：10:未认证；20申请中；30已认证;40失败。
     * @param company_id      公司id：有公司id说明公司信息以完善
     * @param profile_complete 个人信息以完善
     * @param health_licence_status  健康证 状态 30 有效  非30 无效
     */
    private String phoneCode;
    private String token;
    private int login_type;
    private int user_id;
    private int certification;
    /**
     * Reads 0 until set, which cannot be told apart from a company id of 0.
     */
    private int company_id;
    private int profile_complete;
    private int role;//0:没有身份；1:普通管家；10:业务；100:老板；75；经理；80:总监；
    /**
     * Per the Javadoc only the value 30 counts as valid, so a bean that was never filled (0) reads
     * as invalid.
     */
    private int health_licence_status;

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }



    public void setToken(String token){
         this.token = token;
     }
     public String getToken(){
         return this.token;
     }
    public void setLogin_type(int login_type){
            this.login_type = login_type;
    }
    public int getLogin_type(){
            return this.login_type;
    }
    public void setUser_id(int user_id){
            this.user_id = user_id;
    }
    public int getUser_id(){
            return this.user_id;
    }
    public void setCertification(int certification){
            this.certification = certification;
    }
    public int getCertification(){
            return this.certification;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setCompany_id(int company_id){
            this.company_id = company_id;
    }
    public int getCompany_id(){
            return this.company_id;
    }
    public void setProfile_complete(int profile_complete){
            this.profile_complete = profile_complete;
    }
    public int getProfile_complete(){
            return this.profile_complete;
    }

    public void setHealth_licence_status(int health_licence_status) {
        this.health_licence_status = health_licence_status;
    }

    public int getHealth_licence_status() {
        return health_licence_status;
    }
}
