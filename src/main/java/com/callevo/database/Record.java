/*
 * Mutable row object for the records queue. amount is the only field that starts as "" instead of
 * null.
 */
package com.callevo.database;

/**
 * 事件上报记录，上报失败时存入表 records 等待重传；id 为库中主键，time 为秒
 */
public class Record {
    public long id;
    public String event;
    public String server;
    public String ext;
    public String amount = "";
    public String uid;
    public int order;
    public long time;
    public int retryTimes;
}
