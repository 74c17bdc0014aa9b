package com.callevo.database;

/**
 * 本地保存的账号，表 users 的一行；loginTime 为登录时间（秒），onlineTime 为累计在线时长（秒）
 */
public class User {
    public String account;
    public String password;
    public String uid;
    public long loginTime;
    public long onlineTime;
}
