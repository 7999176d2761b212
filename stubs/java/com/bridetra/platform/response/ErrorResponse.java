// Stand-in for the account SDK's HTTP error reply (outside code, not rebuilt).
package com.bridetra.platform.response;

public class ErrorResponse extends ResponseData {
    private String errorString;
    private int requestId;
    private int errorCode;
    private int requestTag;

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }
}
