// Stand-in for the account SDK's client activation reply (outside code, not rebuilt): the SMS
// gateway numbers (none: this build sends no SMS), the strategy and the SMS text format.
package com.bridetra.platform.response;

public class ActiveData extends ResponseData {
    public String getCmcc() {
        return "";
    }

    public String getCucc() {
        return "";
    }

    public String getCtcc() {
        return "";
    }

    public String getAll() {
        return "";
    }

    public String getStrategy() {
        return "1";
    }

    public String getFormat() {
        return "%s%s%s";
    }
}
