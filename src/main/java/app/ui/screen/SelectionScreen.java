/*
 * Lazily created page, loaded from the 60.ud layout, that lists AccountInfo entries and turns a
 * picked entry into a detail view. fireRelease empties the list and requests it with -19455, and
 * ActionResultHandler fills items from the -19454 reply. A press on a row's grid goes to
 * ItemClickHandler, which sends the entry's index. The -19452 reply plays the row's effect and
 * sets busy and pendingResult. onEnter waits until that effect has finished, then fills and opens
 * ItemDetailScreen, removes the returned entries and resets busy, currentItemView and
 * pendingResult.
 */
package app.ui.screen;

import app.template.ResourcePaths;
import app.game.ui.handlers.ItemDescriptions;
import com.data.account.AccountInfo;
import com.data.account.RawData;
import com.app.protocol.Metadata;
import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;

import java.util.ArrayList;

public final class SelectionScreen extends Page {
    private static SelectionScreen instance;
    /**
     * True from the moment the effect starts until onEnter handles it. While it is true, row
     * presses update currentItemView but send no request.
     */
    boolean busy;
    /**
     * Row pressed most recently; onEnter reads its effect view and its AccountInfo tag.
     */
    CheckBox currentItemView;
    /**
     * Shared with listView through setItems, so changes here show after listView.refresh.
     */
    ArrayList items = new ArrayList();
    LabelWidget countLabel;
    ScrollList listView;
    /**
     * Server reply holding the indices to remove. It is kept until the effect finishes and is
     * cleared in onEnter after removeReturnedItems.
     */
    RawData pendingResult;
    private final ActionListener itemClickListener = new ItemClickHandler(this);
    private final ActionListener responseListener = new ActionResultHandler(this);

    private final class ItemRenderer implements SelectionListener {
        private ItemRenderer() {
        }

        @Override
        public final boolean onItemAction(CheckBox item, Object obj) {
            if (obj != null) {
                LabelWidget nameLabel = (LabelWidget) item.findChild("lab_name");
                LabelWidget timeLabel = (LabelWidget) item.findChild("lab_time");
                ((Background) item.findChild("item_effect")).setVisible(false);
                Background grid = (Background) item.findChild("grid");
                SpriteSkin spriteSkin = (SpriteSkin) grid.getSkin();
                AccountInfo info = (AccountInfo) obj;
                nameLabel.setText(info.getName());
                timeLabel.setText(info.getNote());
                Metadata data = info.getMetadata();
                // Slot 6 is cleared before it is set, so a row bound to an entry without metadata
                // shows no image left over from an earlier bind.
                spriteSkin.removeImage(6);
                if (data != null) {
                    spriteSkin.putImage(6, ResourcePaths.getPath((byte) 0, data.getDepth()));
                }
                // The grid carries its row as its tag, so ItemClickHandler can get from the
                // pressed grid to the row and its AccountInfo.
                grid.setTag(item);
                grid.setPressAction(SelectionScreen.this.itemClickListener);
            }
            return false;
        }
    }

    private SelectionScreen() {
        load("60.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton) findChild("btn_close")).setPressAction(this.closeListener);
        this.listView = (ScrollList) findChild("list_view");
        this.listView.setItems(this.items);
        this.listView.setRenderer(new ItemRenderer());
        this.countLabel = (LabelWidget) findChild("lab_counts");
        // Both reply codes go to one handler, which tells them apart by opcode.
        bindKey((short) -19454, this.responseListener);
        bindKey((short) -19452, this.responseListener);
    }

    public static final SelectionScreen getInstance() {
        if (instance == null) {
            instance = new SelectionScreen();
        }
        return instance;
    }

    // removes the entries whose indices the server returned
    final void removeReturnedItems() {
        int i = 0;
        byte[] indices = this.pendingResult.getBytes();
        if (indices != null) {
            // Entries are collected first and removed by identity afterwards, because removing by
            // index one after another would shift positions. With items [A,B,C,D] and indices
            // {1,3}, removing index 1 leaves [A,C,D], where index 3 no longer exists. Collecting B
            // and D first leaves [A,C].
            Object[] removeItems = new Object[indices.length];
            for (int i2 = 0; i2 < indices.length; i2++) {
                removeItems[i2] = this.items.get(indices[i2]);
            }
            int length = removeItems.length;
            while (i < length) {
                this.items.remove(removeItems[i]);
                i++;
            }
            this.listView.refresh();
            this.countLabel.setText("" + this.items.size());
        }
    }

    @Override
    public final boolean onBack() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        // Each release empties the list and shows a count of 0 before sending the -19455 request,
        // so the -19454 reply appends to an empty list.
        this.items.clear();
        this.countLabel.setText("" + this.items.size());
        this.listView.refresh();
        ScreenStack.getInstance().getLayer().bindKey((short) -19455, (short) -19454);
        mapp.access.GameLoop.getInstance().sendRequest(Packet.newRequest((short) -19455));
    }

    @Override
    protected final void onEnter() {
        if (this.currentItemView != null) {
            Background effectView = (Background) this.currentItemView.findChild("item_effect");
            // Acts only once the pressed row's effect is both visible and finished; otherwise
            // nothing changes.
            if (effectView.isVisible() && ((SpriteSkin) effectView.getSkin()).isFinished()) {
                AccountInfo info = (AccountInfo) this.currentItemView.getTag();
                ItemDetailScreen instance = ItemDetailScreen.getInstance();
                instance.titleLabel.setText(info.getName());
                instance.descLabel.setText(info.getDescription());
                SpriteSkin skin = (SpriteSkin) instance.itemView.getSkin();
                if (info.getMetadata() != null) {
                    Metadata data = info.getMetadata();
                    skin.removeImage(6);
                    skin.putImage(6, ResourcePaths.getPath((byte) 0, data.getDepth()));
                    // Animation 0 is used when there is no metadata, so a mode of 2 selects
                    // animation 3.
                    skin.setAnimation(data.getMode() + 1);
                    ((SpriteSkin) instance.superscriptView.getSkin()).setAnimation(ItemDescriptions.itemColorIndex(data));
                    instance.nameLabel.setText(data.getTitle());
                    // A weight of 0 or less shows an empty level label.
                    if (data.getWeight() > 0) {
                        instance.levelLabel.setText("" + (int) data.getWeight());
                    } else {
                        instance.levelLabel.setText("");
                    }
                } else {
                    instance.nameLabel.setText("");
                    skin.removeImage(6);
                    skin.setAnimation(0);
                    instance.levelLabel.setText("");
                }
                ItemDetailScreen.getInstance().open();
                effectView.setVisible(false);
                // Must run before pendingResult is cleared, because removeReturnedItems reads it.
                removeReturnedItems();
                this.pendingResult = null;
                this.currentItemView = null;
                this.busy = false;
            }
        }
    }
}
