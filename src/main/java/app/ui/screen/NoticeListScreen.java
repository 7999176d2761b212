/*
 * Lazily created page, loaded from the 125.ud layout, that lists notice TextRecords and shows the
 * selected one's details. showNotices refills the shared items list from a NestedRecord, opens the
 * page and selects the first row. The row renderer fills each row and attaches
 * NoticeSelectHandler, which writes into the title, description and text widgets held here.
 */
package app.ui.screen;

import com.app.records2.NestedRecord;
import com.app.records2.TextRecord;
import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;

import java.util.ArrayList;

public final class NoticeListScreen extends Page {
    private static NoticeListScreen instance;
    /**
     * This is the same list object handed to listView in the constructor, so showNotices only
     * changes its contents and then refreshes.
     */
    private ArrayList items = new ArrayList();
    private final ActionListener selectListener = new NoticeSelectHandler(this);
    private ScrollList listView;
    LabelWidget descLabel, titleLabel;
    VerticalPanel textView;

    private final class NoticeItemRenderer implements SelectionListener {
        private NoticeItemRenderer() {
        }

        @Override
        public final boolean onItemAction(CheckBox item, Object obj) {
            if (obj != null) {
                TextRecord record = (TextRecord) obj;
                ((LabelWidget) item.findChild("lab_title")).setText(record.getLabel());
                Background icon = (Background) item.findChild("item_icon");
                // Only state 1 shows the row icon. Every bind sets visibility one way or the
                // other, so a row never keeps the icon of a record it showed before.
                if (record.getState() == 1) {
                    icon.setVisible(true);
                } else {
                    icon.setVisible(false);
                }
                item.setClickAction(NoticeListScreen.this.selectListener);
            }
            return false;
        }
    }

    private NoticeListScreen() {
        load("125.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        this.listView = (ScrollList) findChild("list_item");
        this.listView.setItems(this.items);
        this.listView.setRenderer(new NoticeItemRenderer());
        this.titleLabel = (LabelWidget) findChild("lab_title");
        this.descLabel = (LabelWidget) findChild("lab_desc");
        this.textView = (VerticalPanel) findChild("view_text");
        ((SpriteButton) findChild("btn_close")).setPressAction(this.closeListener);
    }

    public static final NoticeListScreen getInstance() {
        if (instance == null) {
            instance = new NoticeListScreen();
        }
        return instance;
    }

    public final void showNotices(NestedRecord root) {
        // Clearing first makes each call replace the previous notices rather than add to them.
        this.items.clear();
        for (TextRecord notice : root.getRecords()) {
            this.items.add(notice);
        }
        open();
        this.listView.refresh();
        this.listView.setSelectedIndex(0);
    }

    @Override
    public final boolean onBack() {
        ScreenStack.getInstance().close(this);
        return true;
    }
}
