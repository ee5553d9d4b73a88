package com.torrono.libnetwork;

/**
 * The envelope every API answer comes in: {"code":0,"text":"...","data":...}. code 0 is success;
 * success only says whether a response was parsed, not what the server answered.
 */
public class ApiResponse<T> {
    private int code;
    private String text;
    private T data;
    private transient boolean success;

    public ApiResponse() {
    }

    public ApiResponse(boolean success, int code, String text) {
        this.success = success;
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
