/*
 * Gson maps the server's envelope into these three fields; errorCode stays 0, and errorMsg and
 * data stay null, when the JSON lacks them.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response;

public class BaseResponse<T> {
    private int errorCode;
    private String errorMsg;
    private T data;

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
