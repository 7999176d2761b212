// Stand-in for the account SDK's client activation reply (outside code, not rebuilt): the SMS
// gateway numbers, the strategy and the SMS text format. The HttpClient stand-in answers no
// activation, so none is made.
package com.bridetra.platform.response;

public class ActiveData extends ResponseData {
    private String cmcc;
    private String cucc;
    private String ctcc;
    private String all;
    private String strategy;
    private String format;

    public String getCmcc() {
        return cmcc;
    }

    public String getCucc() {
        return cucc;
    }

    public String getCtcc() {
        return ctcc;
    }

    public String getAll() {
        return all;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getFormat() {
        return format;
    }
}
