package com.belnotec.hotel.bean;

/**
 * Envelope of every server response: {"errCode":0,"message":"...","data":...}.
 * errCode 0 means success, 401 means not logged in or a bad token.
 */
public class RootResponse<T> {
    private int errCode;
    private String message;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RootResponse{errCode=" + errCode
                + ", message='" + message + '\''
                + ", data=" + data + '}';
    }
}
