// Stand-in for the account SDK's password hint (outside code, not rebuilt), shown by its hint view:
// type 1 the service's hint, type 2 the customer service number.
package com.bridetra.platform.request;

public class FindHintInfo {
    private int type;
    private String content;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
