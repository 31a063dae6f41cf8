/*
 * Holds one user profile read from a JSON object: text fields for identity, contact, class,
 * account and VIP data, plus a list of NeedArea entries. Every scalar is kept as a string, so
 * amounts such as ceinMoney, integration and leftTimes must be parsed by callers. The JSON
 * constructor fills all fields in one pass; the no-arg constructor leaves them null, including the
 * list.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CeinUser  {
    private String ceinMoney;
    private String nickName;
    private String integration;
    private String isVip;
    private String sex;
    private String uID;
    private ArrayList<NeedArea> needArea;
    private String vipType;
    private String name;
    private String headUrl;
    private String roleType;
    private String email;
    private String classCode;
    private String phone;
    private String payAccout;
    private String orgCeinID;
    private String className;
    private String ceinID;
    private String leftTimes;
    private String regTime;
    public CeinUser(){}
    /**
     * Several keys differ from their field names: payAccout reads "pay_accout" and ceinID reads
     * "CeinID" with a capital C, so renaming either field must keep the key string. Absent keys
     * give "" via optString.
     */
    public CeinUser(JSONObject json){
        this.ceinMoney = json.optString("ceinMoney");
        this.nickName = json.optString("nickName");
        this.integration = json.optString("integration");
        this.isVip = json.optString("isVip");
        this.sex = json.optString("sex");
        this.uID = json.optString("uID");
        // The list is created first so it is non-null after this constructor; "needArea" may be an
        // array, a single object or missing. For [objA, 3, objB] the loop skips 3 and gives two
        // entries; a lone object gives one; a missing key or a plain string gives none.
        this.needArea = new ArrayList<NeedArea>();
        JSONArray arrayNeedArea = json.optJSONArray("needArea");
        if(arrayNeedArea != null){
            int needAreaLength = arrayNeedArea.length();
            for(int i=0;i<needAreaLength;i++){
                JSONObject item = arrayNeedArea.optJSONObject(i);
                if(item != null){
                    needArea.add(new NeedArea(item));
                }
            }
        }else{
            JSONObject item = json.optJSONObject("needArea");
            if(item != null){
                needArea.add(new NeedArea(item));
            }
        }
        // vipType and isVip are separate keys, both kept as raw text such as "1" or "true", so no
        // link between them is enforced here.
        this.vipType = json.optString("vipType");
        this.name = json.optString("name");
        this.headUrl = json.optString("headUrl");
        this.roleType = json.optString("roleType");
        this.email = json.optString("email");
        this.classCode = json.optString("classCode");
        this.phone = json.optString("phone");
        this.payAccout = json.optString("pay_accout");
        // orgCeinID and ceinID come from different keys and are stored independently; nothing here
        // checks whether they agree or differ.
        this.orgCeinID = json.optString("orgCeinID");
        this.className = json.optString("className");
        this.ceinID = json.optString("CeinID");
        // leftTimes and regTime are stored verbatim: a numeric leftTimes of 5 becomes "5", and
        // regTime keeps whatever date text the server sent.
        this.leftTimes = json.optString("leftTimes");
        this.regTime = json.optString("regTime");
    }

    public String getCeinMoney() {
        return ceinMoney;
    }
    public void setCeinMoney(String ceinMoney) {
        this.ceinMoney = ceinMoney;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getIntegration() {
        return integration;
    }
    public void setIntegration(String integration) {
        this.integration = integration;
    }
    public String getIsVip() {
        return isVip;
    }
    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getUID() {
        return uID;
    }
    public void setUID(String uID) {
        this.uID = uID;
    }
    /**
     * Returns the live list, not a copy, so callers that add to it change this user's needArea.
     */
    public ArrayList<NeedArea> getNeedArea() {
        return needArea;
    }
    public void setNeedArea(ArrayList<NeedArea> needArea) {
        this.needArea = needArea;
    }
    public String getVipType() {
        return vipType;
    }
    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getHeadUrl() {
        return headUrl;
    }
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
    public String getRoleType() {
        return roleType;
    }
    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getClassCode() {
        return classCode;
    }
    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPayAccout() {
        return payAccout;
    }
    public void setPayAccout(String payAccout) {
        this.payAccout = payAccout;
    }
    public String getOrgCeinID() {
        return orgCeinID;
    }
    public void setOrgCeinID(String orgCeinID) {
        this.orgCeinID = orgCeinID;
    }
    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }
    public String getCeinID() {
        return ceinID;
    }
    public void setCeinID(String ceinID) {
        this.ceinID = ceinID;
    }
    public String getLeftTimes() {
        return leftTimes;
    }
    public void setLeftTimes(String leftTimes) {
        this.leftTimes = leftTimes;
    }
    public String getRegTime() {
        return regTime;
    }
    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }
}
