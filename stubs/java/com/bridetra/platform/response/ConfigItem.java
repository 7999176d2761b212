// Stand-in for the account SDK's menu entry (outside code, not rebuilt): a name and a drawable id.
package com.bridetra.platform.response;

public class ConfigItem {
    private String name;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }
}
