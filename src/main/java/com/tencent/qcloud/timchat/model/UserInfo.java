/*
 * Process-wide singleton holding the logged-in IM user's id, names and role; it is filled through
 * its setters and reached through getInstance.
 */
package com.tencent.qcloud.timchat.model;

/**
 * 当前登录IM的用户
 */
public class UserInfo {

    private static final UserInfo instance = new UserInfo();

    private String id;
    private String userName;
    private String nickName;
    /**
     * 社区身份："1" 达人，"2" 管理员
     */
    private String role;

    public static UserInfo getInstance() {
        return instance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Only role "1" counts; null or any other value, including "2", gives false.
     */
    public boolean isDaRen() {
        return "1".equals(role);
    }
}
