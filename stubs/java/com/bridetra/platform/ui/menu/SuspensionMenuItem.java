// Stand-in for the account SDK's floating-menu entry (outside code, not rebuilt).
package com.bridetra.platform.ui.menu;

public class SuspensionMenuItem {
    private int index;
    private String name;
    private int icon;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
