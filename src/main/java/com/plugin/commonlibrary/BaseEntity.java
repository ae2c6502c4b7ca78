/*
 * Holds a server response envelope with an int status, a message and typed content, readable only
 * through getters.
 */
package com.plugin.commonlibrary;

/**
 * 接口返回的外层数据 {"status":..,"msg":..,"content":..}
 */
public class BaseEntity<T> {

    private int status;

    private String msg;

    private T content;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }
}
