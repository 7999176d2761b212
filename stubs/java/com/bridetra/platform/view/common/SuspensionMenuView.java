// Stand-in for the account SDK's floating menu view (outside code, not rebuilt): holds its entries.
package com.bridetra.platform.view.common;

import com.bridetra.platform.ui.menu.SuspensionMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SuspensionMenuView {
    public static List<SuspensionMenuItem> menuItems = new ArrayList<SuspensionMenuItem>();
}
