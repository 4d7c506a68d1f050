/*
 * Gson-filled reply envelope: BaseObserver reads status, views display msg, and the typed result
 * carries the payload.
 */
package com.jalvinor.common.mvp;

/**
 * The common reply: status 200 is success, -100 a failure whose msg can be shown.
 */
public class BaseModel<T> {
    private int status;
    private int code;
    private String msg;
    private T result;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
