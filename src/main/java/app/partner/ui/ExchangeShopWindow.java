/*
 * Builds the partner exchange shop from layout "131.ud" as one lazily created window. On
 * fireRelease or reload, reloadItems reads the sections of ExchangeSession's last result: the
 * section with id 0 fills the scroll list, and sections from the last index down to 1 become
 * ShopRow blocks of ShopCell grids in listView. relayout then compares each entry's price
 * (getParentId) with the offset of the inventory slot of type 14 and enables or disables its
 * exchange button. Rows, icons and buttons are tagged with their SceneObject so the shared
 * handlers can send requests or open the profile window.
 */
package app.partner.ui;

import app.game.InventoryManager;
import app.game.PartnerRegistry;
import app.packet.PacketSimple;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import com.zalratec.book.PageInfo;
import com.app.layout.LayoutSection;
import com.app.map.Placement;
import com.app.part.SceneObject;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;

import java.util.ArrayList;

public final class ExchangeShopWindow
        extends Page {
    /**
     * Holds the one window that getInstance returns; the constructor is private.
     */
    private static ExchangeShopWindow instance;
    private final ActionListener itemSelectListener;
    private final ActionListener currencyListener;
    private final ActionListener shopRefreshListener;
    private final ActionListener exchangeListener;
    LabelWidget pointLabel;
    private ScrollList partnerList;
    private VerticalPanel listView;
    /**
     * Holds the SceneObjects from the section with id 0. This list backs partnerList and is
     * cleared and refilled on each reload.
     */
    private ArrayList items;
    /**
     * Holds every ShopCell that ShopRow.fillItems created during the current reload; relayout
     * walks it to update the buy buttons.
     */
    private ArrayList cells;

    private ExchangeShopWindow() {
        this.items = new ArrayList();
        this.cells = new ArrayList();
        // The listeners are created before load so they exist when the constructor binds them to
        // children found in the loaded layout.
        this.exchangeListener = new ExchangeRequestHandler(this);
        this.itemSelectListener = new PartnerOpenHandler(this);
        this.currencyListener = new CurrencyUpdateHandler(this);
        this.shopRefreshListener = new ShopRefreshHandler(this);
        this.load("131.ud");
        this.setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton) this.findChild("btn_close")).setPressAction(this.closeHandler);
        this.listView = ((VerticalPanel) this.findChild("list_view"));
        this.partnerList = ((ScrollList) this.findChild("list_partner"));
        this.partnerList.setData(this.items);
        this.partnerList.setListener(new ItemClickListener());
        this.pointLabel = ((LabelWidget) this.findChild("lab_point"));

        // The label listens for the message id derived from 4121, so CurrencyUpdateHandler
        // refreshes the point total whenever that message arrives.
        int pointId = PacketSimple.messageId((short) 4121);

        this.pointLabel.bindAction(pointId, this.currencyListener);

        // Replies with key 8210 go to ShopRefreshHandler.
        this.bindKey((short) 8210, this.shopRefreshListener);
    }

    /**
     * Creates the window on the first call and returns the same instance afterwards, so its lists
     * and listeners persist between openings.
     */
    public static final ExchangeShopWindow getInstance() {
        if (instance == null) {
            instance = new ExchangeShopWindow();
        }

        return instance;
    }

    /**
     * Re-evaluates every exchange button against the current points. With no slot of type 14,
     * nothing changes and the buttons keep their previous state. For example, an offset of 300
     * enables an entry priced 250 and disables one priced 400.
     */
    final void relayout() {
        Placement slot = InventoryManager.INSTANCE.findSlotByType((byte) 14);
        int offset;

        if (slot != null) {
            offset = slot.getOffset();
            for (int i = 0; i < this.items.size(); i++) {
                // This assumes partnerList holds one CheckBox per element of items, in the same
                // order, each tagged with its SceneObject.
                CheckBox scrollWidget = (this.partnerList.getItem(i));
                int currentPoint = (((SceneObject) scrollWidget.getTag()).getParentId());
                LabelWidget label = ((LabelWidget) scrollWidget.findChild("lab_price"));
                SpriteButton button = ((SpriteButton) scrollWidget.findChild("btn"));

                if (offset >= currentPoint) {
                    label.setColor(-6467);
                    button.setEnabled(true);
                } else {
                    label.setColor(-65022);
                    button.setEnabled(false);
                }
            }

            for (ShopCell shopCell : (ArrayList<ShopCell>) this.cells) {
                offset = slot.getOffset();
                SceneObject woiEntry = (SceneObject) (shopCell.itemIcon.getTag());

                // A shop cell needs both enough points and a non-zero entry id to enable its buy
                // button; list rows check points only.
                if ((offset >= (woiEntry.getParentId())) && (woiEntry.getId() != 0)) {
                    shopCell.priceLabel.setColor(-65022);
                    shopCell.buyButton.setEnabled(true);
                } else {
                    shopCell.priceLabel.setColor(-6467);
                    shopCell.buyButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Clears both collections and listView first, so each call rebuilds the whole window from the
     * latest exchange result instead of appending to it.
     */
    private final void reloadItems() {
        this.items.clear();
        this.cells.clear();
        this.listView.removeAllChildren();

        Placement slot = InventoryManager.INSTANCE.findSlotByType((byte) 14);

        if (slot == null) {
            this.pointLabel.setText((GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_point)) + "    " + 0);
        } else {
            this.pointLabel.setText((GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_point)) + "    " + slot.getOffset());
        }

        LayoutSection[] shopCells = ExchangeSession.INSTANCE.getLastResult().getSections();

        // With no sections at all, the window closes itself instead of showing an empty shop.
        if ((shopCells == null) || (shopCells.length == 0)) {
            ScreenStack.getInstance().close(this);
        } else {
            int i;

            for (i = 0; i < shopCells.length; ++i) {
                // Only sections with id 0 feed the scroll list. If several sections have that id,
                // their entries are concatenated, and updateData runs after each one.
                if (shopCells[i].getId() == 0) {
                    SceneObject[] piArray = shopCells[i].getEntries();

                    if (piArray != null) {
                        SceneObject[] entries;

                        int count = (entries = piArray).length;

                        for (int j = 0; j < count; ++j) {
                            SceneObject entry = entries[j];

                            this.items.add(entry);
                        }
                    }

                    this.partnerList.updateData();
                }
            }

            // The loop runs from the last section down to index 1, so rows appear in reverse array
            // order and index 0 never becomes a row, whatever its id.
            for (i = (shopCells.length) - 1; i > 0; --i) {
                SceneObject[] sectionEntries = shopCells[i].getEntries();
                ShopRow shopRow = new ShopRow();
                // For example, a section id of 30 gives stage 3, so the header sprite shows
                // animation 2.
                int stageId = (shopCells[i].getId()) / 10;

                shopRow.frameEffect.setAnimation(stageId - 1);
                shopRow.fillItems(sectionEntries);
                this.listView.addChild(shopRow.rowPanel);
            }

            // relayout runs only after all cells exist, because it reads the cells list;
            // resetOffset then scrolls listView back to its start.
            this.relayout();
            this.listView.resetOffset();
        }
    }

    /**
     * Closes this window through ScreenStack and always returns true.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().close(this);

        return true;
    }

    /**
     * Every release rebuilds the window contents from ExchangeSession, which is the same work
     * reload does.
     */
    @Override
    public final void fireRelease() {
        this.reloadItems();
    }

    public final void reload() {
        this.reloadItems();
    }

    /**
     * Binds each partnerList row to its SceneObject. It fills in the image, name, quality colour
     * and price, and tags the grid background and button so PartnerOpenHandler and
     * ExchangeRequestHandler can read the entry back.
     */
    private final class ItemClickListener
            implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox checkBox, Object tag) {
            if (tag != null) {
                SceneObject pi = (SceneObject) tag;
                Background background = (Background) checkBox.findChild("grid");
                LabelWidget itemName = (LabelWidget) checkBox.findChild("name");
                LabelWidget priceLabel = (LabelWidget) checkBox.findChild("lab_price");
                SpriteButton button = (SpriteButton) checkBox.findChild("btn");
                SpriteSkin parentSkin = (SpriteSkin) background.getSkin();
                // The entry's start time is the template id passed to TemplateReader. The image
                // path is built from the template's height plus 10000, in resource group 1.
                int templateId = pi.getStartTime();
                PageInfo info = TemplateReader.getInstance().readPart(templateId);

                // Layer 0 is removed before the new image is put in, so the row shows only this
                // entry's picture.
                parentSkin.removeImage(0);

                String animationPath = ResourcePaths.getPath((byte) 1, (info.getHeight()) + 10000);

                parentSkin.putImage(0, animationPath);
                itemName.setText(info.getTitle());
                // The entry's mode indexes partnerQualityColors, so its value must lie within that
                // array.
                itemName.setColor(PartnerRegistry.partnerQualityColors[pi.getMode()]);
                priceLabel.setText("" + (pi.getParentId()));
                background.setTag(pi);
                background.setPressAction(ExchangeShopWindow.this.itemSelectListener);
                button.setTag(pi);
                button.setPressAction(ExchangeShopWindow.this.exchangeListener);
            }

            return false;
        }
    }

    /**
     * One block in listView per section: a 35-pixel header with an animated sprite, above a body
     * that holds the section's entries in rows of three ShopCells.
     */
    private final class ShopRow {
        FrameWidget rowPanel;
        Background frame;
        SpriteSkin frameEffect;
        FrameWidget headerPanel;
        FrameWidget bodyPanel;

        ShopRow() {
            this.rowPanel = new FrameWidget();
            this.rowPanel.setWidth(ExchangeShopWindow.this.partnerList.getWidth());

            // One RoundRectSkin instance is shared as the brush of the row, header and body
            // panels.
            RoundRectSkin rectSkin = new RoundRectSkin(-1130649, 0, 4);

            this.rowPanel.addBrush(rectSkin);

            this.headerPanel = new FrameWidget();
            this.headerPanel.setBounds(0, 0, ExchangeShopWindow.this.partnerList.getWidth(), 35);
            this.headerPanel.addBrush(rectSkin);
            this.frame = new Background();
            this.frame.setBounds(250, 2, 120, 35);
            this.frame.setHorizontalAlign(HAlign.Center);
            this.frame.setVerticalAlign(VAlign.Center);
            this.frameEffect = new SpriteSkin(2678, (byte) 0, 1.0F, 1.0F);
            this.frameEffect.load();
            this.frame.addBrush(this.frameEffect);
            this.headerPanel.addChild(this.frame);
            this.rowPanel.addChild(this.headerPanel);

            this.bodyPanel = new FrameWidget();
            this.bodyPanel.setWidth(ExchangeShopWindow.this.partnerList.getWidth());
            this.bodyPanel.addBrush(rectSkin);
            this.bodyPanel.setPosition(0, 35);
            this.rowPanel.addChild(this.bodyPanel);
        }

        /**
         * Sizes the body to whole rows of 101 pixels and places the cells left to right. For
         * example, 7 entries give 2 full rows plus one partial row, so the body is 303 pixels and
         * the whole row is 338; entry 4 sits at x 202, y 101.
         */
        final void fillItems(SceneObject[] entries) {
            // A null array leaves the row at header height only (35), even though the body is set
            // to 101.
            if (entries == null) {
                this.bodyPanel.setHeight(101);
                this.rowPanel.setHeight(35);
            } else {
                int length = entries.length;
                int rowHeight = (length / 3) * 101;

                if ((length % 3) != 0) {
                    rowHeight += 101;
                }
                this.bodyPanel.setHeight(rowHeight);
                this.rowPanel.setHeight(rowHeight + 35);

                for (int i = 0; i < length; ++i) {
                    int cellX = (i % 3) * 200 + 2;
                    int cellY = (i / 3) * 101;
                    ShopCell cell = new ShopCell();

                    cell.cellPanel.setPosition(cellX, cellY);

                    SceneObject entry = entries[i];

                    cell.itemIcon.setTag(entry);
                    cell.itemIcon.setPressAction(ExchangeShopWindow.this.itemSelectListener);

                    int templateId = entry.getStartTime();
                    PageInfo info = TemplateReader.getInstance().readPart(templateId);
                    String iconName = ResourcePaths.getPath((byte) 1, (info.getHeight()) + 10000);

                    cell.itemEffect.removeImage(0);
                    cell.itemEffect.putImage(0, iconName);
                    cell.nameLabel.setText(info.getTitle());
                    cell.nameLabel.setColor(PartnerRegistry.partnerQualityColors[entry.getMode()]);
                    cell.priceLabel.setText("" + entry.getParentId());
                    cell.buyButton.setTag(entry);
                    cell.buyButton.setPressAction(ExchangeShopWindow.this.exchangeListener);
                    this.bodyPanel.addChild(cell.cellPanel);
                    // Each cell joins the window's cells list so relayout can later enable or
                    // disable its buy button.
                    ExchangeShopWindow.this.cells.add(cell);
                }
            }
        }
    }

    /**
     * One 200 by 101 grid cell holding an icon, a name, a fixed currency caption, a price label
     * and a buy button; fillItems supplies its text, image and tags.
     */
    private final class ShopCell {
        FrameWidget cellPanel;
        Background itemIcon;
        SpriteSkin itemEffect;
        LabelWidget nameLabel;
        LabelWidget currencyLabel;
        LabelWidget priceLabel;
        SpriteButton buyButton;

        ShopCell() {
            this.cellPanel = new FrameWidget();
            this.cellPanel.setSize(200, 101);
            this.itemIcon = new Background();
            this.itemIcon.setBounds(2, 1, 89, 98);
            // The item image goes into layer 0 of this skin, and fillItems replaces it.
            this.itemEffect = new SpriteSkin(2669, (byte) 0, 1.0F, 1.0F);
            this.itemEffect.load();
            this.itemIcon.addBrush(this.itemEffect);
            this.cellPanel.addChild(this.itemIcon);
            this.nameLabel = new LabelWidget();
            this.nameLabel.setStyle(new TextStyle(18, HAlign.Center, VAlign.Center, -1, (byte) 2, -16777216));
            this.nameLabel.setBounds(11, 73, 70, 21);
            this.cellPanel.addChild(this.nameLabel);
            this.currencyLabel = new LabelWidget();
            this.currencyLabel.setStyle(new TextStyle(16, HAlign.Center, VAlign.Center, -1, (byte) 2, -16777216));
            this.currencyLabel.setBounds(113, 18, 70, 21);
            this.currencyLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_point));
            this.cellPanel.addChild(this.currencyLabel);
            this.priceLabel = new LabelWidget();
            this.priceLabel.setStyle(new TextStyle(16, HAlign.Center, VAlign.Center, -6467, (byte) 2, -11665149));
            this.priceLabel.setBounds(105, 39, 80, 20);
            this.cellPanel.addChild(this.priceLabel);
            this.buyButton = new SpriteButton(2673, 0.7F, 0.8F);
            this.buyButton.setStyle(new TextStyle(18, HAlign.Center, VAlign.Center, -5692, (byte) 2, -8912896));
            this.buyButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.btn_exchange));
            this.buyButton.setBounds(110, 60, 70, 30);
            this.cellPanel.addChild(this.buyButton);
        }
    }
}
