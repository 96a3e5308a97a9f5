/*
 * Serializable holder of a user's account and profile data: identity category, organisation,
 * avatar paths in full, medium, small and source form, contact details with their verification
 * flags, linked QQ and WeChat ids, upload limits and login details. Every field is public, and
 * every value except the role map is a String, including sizes, dates and flags, so callers must
 * parse and compare them as text. The getter and setter pairs read and write these same fields
 * with no checks or copying. updateDt and specialtyCd have no accessor pair and can only be
 * reached as fields.
 */
package cn.com.fenlatro.dtos;

import java.io.Serializable;
import java.util.Map;

public class UserDto implements Serializable{
    /**
     * A fixed version id keeps instances serialized earlier readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    //  用户ID
    public String userId;
    //  身份类别
    public String identityCtg;
    //  用户名称
    public String userNm;
    //  组织ID
    public String orgId;
    //  组织名称
    public String orgNm;
    //  头像路径
    public String photoPath;
    //  中尺寸头像路径
    public String photoPathM;
    //  小尺寸头像路径
    public String photoPathS;
    //  原文件存放路径
    public String photoPathSrc;
    //  性别
    public String gender;
    //  应用token_key
    public String appTokenKey;
    //  修改密码时间
    public String modifyPwDt;
    //  手机号码
    public String mobileNo;
    //  手机号认证标志
    public String mobileNoAuthFlg;
    //  邮箱地址
    public String emailAddr;
    //  邮箱认证标志
    public String emailAuthFlg;
    //  更新日期
    public String updateDt;
    //  QQ_ID
    public String qqId;
    //  微信_ID
    public String wechatId;
    //  上传最大文件尺寸
    public String ulMaxFileSize;
    //  上传最大图片尺寸
    public String ulMaxImgSize;
    //  第1次登陆标志
    public String firstLoginFlg;

    /**
     * profile, specialtyCd and loginDt carry no label; they are plain strings like the rest and
     * stay null until set.
     */
    public String profile;
    public String specialtyCd;
    public String loginDt;

    /**
     * Role entries keyed and valued by strings; no constructor creates the map, so it stays null
     * until assigned.
     */
    public Map<String, String> userRoleMap;

    /**
     * Accessors for userId; like every pair below, they neither validate nor trim the value.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdentityCtg() {
        return identityCtg;
    }

    public void setIdentityCtg(String identityCtg) {
        this.identityCtg = identityCtg;
    }

    public String getUserNm() {
        return userNm;
    }

    public void setUserNm(String userNm) {
        this.userNm = userNm;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgNm() {
        return orgNm;
    }

    public void setOrgNm(String orgNm) {
        this.orgNm = orgNm;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPathM() {
        return photoPathM;
    }

    public void setPhotoPathM(String photoPathM) {
        this.photoPathM = photoPathM;
    }

    public String getPhotoPathS() {
        return photoPathS;
    }

    public void setPhotoPathS(String photoPathS) {
        this.photoPathS = photoPathS;
    }

    public String getPhotoPathSrc() {
        return photoPathSrc;
    }

    public void setPhotoPathSrc(String photoPathSrc) {
        this.photoPathSrc = photoPathSrc;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAppTokenKey() {
        return appTokenKey;
    }

    public void setAppTokenKey(String appTokenKey) {
        this.appTokenKey = appTokenKey;
    }

    public String getModifyPwDt() {
        return modifyPwDt;
    }

    public void setModifyPwDt(String modifyPwDt) {
        this.modifyPwDt = modifyPwDt;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMobileNoAuthFlg() {
        return mobileNoAuthFlg;
    }

    public void setMobileNoAuthFlg(String mobileNoAuthFlg) {
        this.mobileNoAuthFlg = mobileNoAuthFlg;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public String getEmailAuthFlg() {
        return emailAuthFlg;
    }

    public void setEmailAuthFlg(String emailAuthFlg) {
        this.emailAuthFlg = emailAuthFlg;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    /**
     * Returns the flag as stored text, so a first-login check must compare strings, not booleans.
     */
    public String getFirstLoginFlg() {
        return firstLoginFlg;
    }

    public void setFirstLoginFlg(String firstLoginFlg) {
        this.firstLoginFlg = firstLoginFlg;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Returns the stored map itself, so changes made through the result alter this object's roles.
     */
    public Map<String, String> getUserRoleMap() {
        return userRoleMap;
    }

    /**
     * Keeps the caller's map by reference instead of copying it, so later edits to that map show
     * up here.
     */
    public void setUserRoleMap(Map<String, String> userRoleMap) {
        this.userRoleMap = userRoleMap;
    }

    /**
     * Returns the upload file-size limit as text, which may be null; callers must parse it before
     * comparing it with a file length.
     */
    public String getUlMaxFileSize() {
        return ulMaxFileSize;
    }

    public void setUlMaxFileSize(String ulMaxFileSize) {
        this.ulMaxFileSize = ulMaxFileSize;
    }

    public String getUlMaxImgSize() {
        return ulMaxImgSize;
    }

    public void setUlMaxImgSize(String ulMaxImgSize) {
        this.ulMaxImgSize = ulMaxImgSize;
    }

    public String getLoginDt() {
        return loginDt;
    }

    public void setLoginDt(String loginDt) {
        this.loginDt = loginDt;
    }
}
