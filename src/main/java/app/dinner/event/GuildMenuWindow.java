/*
 * Singleton pop-up menu anchored to a member row. addChild stores the row's member packet as the
 * tag, picks which of six actions to list from the current guild rank and that member's type, and
 * positions the menu at the row. GuildMenuAdapter turns each listed index into a button labelled
 * from menuLabels, and GuildMenuItemListener runs the action and clears the menu.
 */
package app.dinner.event;

import android.content.res.Resources;
import android.graphics.Rect;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.GuildManager;
import app.game.PanelCache;
import app.ui.CheckBox;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.a.model.Packet;
import com.tx.wxii_project.R;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class GuildMenuWindow extends Page {
	/**
	 * Holds Byte indexes into menuLabels; it is the list backing menuList.
	 */
	ArrayList menuItems = new ArrayList();
    static GuildMenuWindow instance;
    public final static String[] menuLabels;
	ScrollList menuList;
    private final ActionListener clickListener = new GuildMenuItemListener(this);

    static {
		// Labels are read from resources when the class loads, so GameLoop's activity must exist
		// before GuildMenuWindow is first touched.
		String [] res = new String[6];
		Resources resources = GameLoop.getInstance().getActivity().getResources();
		int titleId = R.string.guild_wnd_title22;
		res[0] = resources.getString(titleId);
		titleId = R.string.guild_wnd_title23;
		res[1] = resources.getString(titleId);
		titleId = R.string.guild_wnd_title24;
		res[2] = resources.getString(titleId);
		titleId = R.string.guild_wnd_title25;
		res[3] = resources.getString(titleId);
		titleId = R.string.guild_wnd_title26;
		res[4] = resources.getString(titleId);
		titleId = R.string.guild_wnd_title27;
		res[5] = resources.getString(titleId);
		menuLabels = res;
	}

	private GuildMenuWindow() {
        this.load("26.ud");
        this.menuList = (ScrollList) this.findChild("lbx_menu");
        this.menuList.setItems(this.menuItems);
        this.menuList.setItemRenderer(new GuildMenuAdapter());
    }

    public static final GuildMenuWindow getInstance() {
        if (instance == null) {
            instance = new GuildMenuWindow();
        }

        return instance;
    }

    public final void addChild(CheckBox row) {
        Packet member = (Packet) row.getTag();
        Rect bounds = row.getScreenBounds();
        GuildManageWindow manageWindow = (GuildManageWindow) PanelCache.instance.getPanel((byte) 6);
        // The row's top edge is moved down by GuildManageWindow's getMemberCount value, found in
        // PanelCache under key 6, and the menu is placed at the row's horizontal center.
        bounds.top += manageWindow.getMemberCount();
        this.setPosition(bounds.centerX(), bounds.top);
        ScreenStack.getInstance().setTopView(this);
        this.setTag(member);
        byte rank = GuildManager.INSTANCE.getGuild().getRank();
        this.menuItems.clear();
        Packet selected;
        // Rank 0 lists 0 and 1; rank 1 adds 4 when the member's type is 0; rank 2 lists 0 and 1,
        // then 3 and 2 for a type-1 member or 5 when countOnlineMembers returns less than 2, and
        // always ends with 4. Any other rank leaves the menu empty. E.g. rank 2 with a type-1
        // member gives [0, 1, 3, 2, 4].
        switch(rank) {
            case 0:
                this.menuItems.add(new Byte((byte)0));
                this.menuItems.add(new Byte((byte)1));
                break;
            case 1:
                this.menuItems.add(new Byte((byte)0));
                this.menuItems.add(new Byte((byte)1));
                selected = (Packet) this.getTag();
                if(selected.getType() == 0) {
                    this.menuItems.add(new Byte((byte)4));
                }
                break;
            case 2:
                this.menuItems.add(new Byte((byte)0));
                this.menuItems.add(new Byte((byte)1));
                selected = (Packet) this.getTag();
                if(selected.getType() == 1) {
                    this.menuItems.add(new Byte((byte)3));
                    this.menuItems.add(new Byte((byte)2));
                } else if(GuildManager.INSTANCE.countOnlineMembers() < 2) {
                    this.menuItems.add(new Byte((byte)5));
                }
                this.menuItems.add(new Byte((byte)4));
        }
        this.menuList.refresh();
        ScreenStack.getInstance().setTopView(this);
    }

    /**
     * Hides the menu by clearing the top view, empties its items and returns true.
     */
    public final boolean canDrag() {
        ScreenStack.getInstance().clearTopView();
        this.menuItems.clear();
        this.menuList.refresh();
        return true;
    }

	private final class GuildMenuAdapter implements SelectionListener {
		private GuildMenuAdapter() {
		}

		public final boolean onItemAction(CheckBox row, Object data) {
			if (data != null) {
				Byte typeIndex = (Byte) data;
				SpriteButton button = (SpriteButton) row.findChild("btn");
				// The Byte value indexes menuLabels directly, so only indexes 0 to 5 are valid
				// here.
				button.setText(GuildMenuWindow.menuLabels[typeIndex.byteValue()]);
				button.setTag(typeIndex);
				button.setPressAction(GuildMenuWindow.this.clickListener);
			}

			return false;
		}
	}
}
