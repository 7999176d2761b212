/*
 * Shows one partner's details in a lazily created window built from layout "132.ud". dispatchEvent
 * must run first: it stores the partner in item, fills the fourteen stat labels from
 * AttributeCalculator, sets the name and the exchange button, then calls refreshInfo for the
 * title, description, skill and relation effects. On release, if the partner has no children,
 * fireRelease requests them with packet 8212. ProfileEventHandler takes the 8213 reply, replaces
 * item and calls refreshInfo again. Relation-effect rows are drawn by PartnerDropHandler and open
 * tips through ShowTipHandler.
 */
package app.partner.ui;

import app.game.AttributeCalculator;
import app.game.InventoryManager;
import app.game.PartnerRegistry;
import app.game.ui.handlers.ItemDescriptions;
import app.template.TemplateReader;
import com.zalratec.book.PageInfo;
import com.app.map.Placement;
import com.app.part.ConfigBlock;
import com.app.part.SceneObject;
import com.app.protocol.RecordArray;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.io.Packet;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;

import java.util.ArrayList;

public final class PartnerProfileWindow
        extends Page
{
    private static PartnerProfileWindow instance;

    /**
     * Holds the ConfigBlock children of the current partner and backs the relationEffect list;
     * dispatchEvent and findFocusParent clear it.
     */
    private ArrayList                   items;

    private ActionListener              profileListener;

    private ActionListener              exchangeListener;

    private LabelWidget                 descLabel;

    private LabelWidget                 skillLabel;

    private ScrollList                  relationEffect;
    private LabelWidget                 profLabel;
    private LabelWidget[]               labels;

    private SpriteButton                exchangeButton;

    /**
     * The partner currently shown. It is package-visible so ProfileEventHandler can replace it
     * with the 8213 reply.
     */
    SceneObject                               item;
    private static final String         titles[];
    private static final int            colors[];

    /**
     * Both tables are indexed by the partner's level, so the level must be 0 or 1. The strings are
     * read once, when the class is initialised.
     */
    static
    {
        titles = new String[2];
        titles[0] = GameLoop.getInstance().getActivity().getResources().getString (R.string.partners_wnd_title8);
        titles[1] = GameLoop.getInstance().getActivity().getResources().getString (R.string.partners_wnd_title9);

        colors = new int[] { -4128768, -6291236 };
    }

    private final SelectionListener itemDropListener = new PartnerDropHandler(this);

    final ActionListener showTipListener = new ShowTipHandler(this);

    public PartnerProfileWindow()
    {
        this.items = new ArrayList();
        this.profileListener = new ProfileEventHandler(this);
        this.exchangeListener = new ExchangeClickHandler(this);
        this.load("132.ud");
        this.setAlignment(HAlign.Center, VAlign.Center);
        // relayout only looks up children and binds listeners, so it must follow load.
        this.relayout();
    }

    public static final PartnerProfileWindow getInstance()
    {
        if (instance == null) {
            instance = new PartnerProfileWindow();
        }

        return instance;
    }

    private void relayout()
    {
        this.profLabel = (LabelWidget)this.findChild("prof");
        // The labels are named lab_pro_1 to lab_pro_14 and are stored at indexes 0 to 13.
        this.labels = new LabelWidget[14];
        for(int i = 0; i < 14; ++i) {
            LabelWidget label = (LabelWidget)this.findChild("lab_pro_" + (i + 1));

            this.labels[i] = label;
        }

        ((SpriteButton)this.findChild("btn_close")).setPressAction(this.closeHandler);
        this.exchangeButton = (SpriteButton)this.findChild("exchange");
        // The tag stays null until dispatchEvent stores a partner in it.
        this.exchangeButton.setTag(null);
        this.exchangeButton.setPressAction(this.exchangeListener);
        this.descLabel = (LabelWidget)this.findChild("dsc");
        this.skillLabel = (LabelWidget)this.findChild("skill");
        this.relationEffect = (ScrollList)this.findChild("relationeffect");
        this.relationEffect.setData(this.items);
        this.relationEffect.setListener(this.itemDropListener);
        // Both 8213 and 8210 replies go to the same ProfileEventHandler, which branches on the
        // opcode.
        this.bindKey((short) 8213, this.profileListener);
        this.bindKey((short) 8210, this.profileListener);
    }

    /**
     * Requires a non-null item, because the level, label, material and children of item are read
     * directly.
     */
    final void refreshInfo()
    {
        this.profLabel.setText(titles[this.item.getLevel()]);
        this.profLabel.setColor(colors[this.item.getLevel()]);

        if(this.item.getLabel() != null) {
            int index = this.item.getLabel().indexOf('@');

            // A marker at index 0 is not removed, since only index > 0 takes this branch. For
            // example, "ab@xyzcd" becomes "abcd". Fewer than three characters after the marker
            // would make the second substring throw.
            if(index > 0) {
                // cut out the '@' marker together with the three characters after it
                String desc = this.item.getLabel();
                String newDes = desc.substring(0, index);

                newDes += desc.substring(index + 4);
                this.descLabel.setText(newDes);
            } else {
                this.descLabel.setText(this.item.getLabel());
            }
        } else {
            this.descLabel.setText("");
        }

        RecordArray sk = this.item.getMaterial();

        if(sk != null) {
            // Only the first record of the material array is shown.
            this.skillLabel.setText(sk.getItems()[0].getItem().getName());
            this.skillLabel.setColor(ItemDescriptions.colors[sk.getItems()[0].getItem().getQualityIndex()]);
        } else {
            this.skillLabel.setText("");

            this.skillLabel.setColor(ItemDescriptions.colors[0]);
        }

        ConfigBlock[] effects = this.item.getChildren();

        // Effects are appended without clearing items; dispatchEvent clears the list before it
        // calls this method.
        if((effects != null) && (effects.length > 0)) {
            for(int i = 0; i < effects.length; ++i) {
                this.items.add(effects[i]);
            }

            this.relationEffect.updateData();
        }
    }

    /**
     * A null partner blanks the stat labels and the title and disables the exchange button.
     */
    public final void dispatchEvent(SceneObject partner)
    {
        this.item = partner;
        this.items.clear();

        if(this.item == null) {
            for(int i = 0; i < 14; ++i) {
                this.labels[i].setText("");
            }

            this.profLabel.setText("");
            this.exchangeButton.setEnabled(false);
            return;
        }

        // The label order does not follow the attribute order. Each label shows a chosen attribute
        // index; for example, labels[1] shows attributes[12] and labels[8] shows attributes[10].
        int[] attributes = AttributeCalculator.computeStats(this.item, null);

        this.labels[0].setText("" + attributes[0]);
        this.labels[1].setText("" + attributes[12]);
        this.labels[2].setText("" + attributes[1]);
        this.labels[3].setText("" + attributes[3]);
        this.labels[4].setText("" + attributes[2]);
        this.labels[5].setText("" + attributes[4]);
        this.labels[6].setText("" + attributes[5]);
        this.labels[7].setText("" + attributes[6]);
        this.labels[8].setText("" + attributes[10]);
        this.labels[9].setText("" + attributes[9]);
        this.labels[10].setText("" + attributes[7]);
        this.labels[11].setText("" + attributes[8]);
        this.labels[12].setText("" + attributes[11]);
        this.labels[13].setText("" + attributes[13]);

        LabelWidget nameLabel = (LabelWidget)this.findChild("name");
        int templateId = this.item.getStartTime();
        PageInfo info = TemplateReader.getInstance().readPart(templateId);

        nameLabel.setText(info.getTitle());
        nameLabel.setColor(PartnerRegistry.partnerQualityColors[this.item.getMode()]);
        this.refreshInfo();
        this.exchangeButton.setTag(this.item);

        // Without a slot of type 14, the button keeps its earlier state. Otherwise it is enabled
        // only when the price is within the slot offset and the id is non-zero; for example, a
        // price of 500 against 300 points disables it.
        Placement inventorySlot = InventoryManager.INSTANCE.findSlotByType((byte) 14);

        if(inventorySlot != null) {
            int needPoint = this.item.getParentId();

            this.exchangeButton.setEnabled(true);

            if((needPoint > inventorySlot.getOffset()) || (this.item.getId() == 0)) {
                this.exchangeButton.setEnabled(false);
            }
        }
    }

    /**
     * After the superclass runs, the relation list is rebuilt and its backing list is emptied.
     */
    @Override
	public final void findFocusParent()
    {
        super.findFocusParent();
        this.relationEffect.rebuild();
        this.items.clear();
    }

    @Override
	public final boolean canDrag()
    {
        ScreenStack.getInstance().close(this);

        return true;
    }

    /**
     * Reads item without a null check, so dispatchEvent must have set a partner before the window
     * is released.
     */
    @Override
	public final void fireRelease()
    {
        super.fireRelease();

        if(this.item.getChildren() == null) {
            // Registers the pair 8212 and 8213 on the screen layer before the request goes out.
            // The 8213 reply then reaches ProfileEventHandler through the key bound in relayout.
            ScreenStack.getInstance().getLayer().registerHandler((short) 8212, (short) 8213);

            Packet packet = Packet.newRequest((short) 8212);
            SceneObject update = new SceneObject();

            update.setStartTime(this.item.getStartTime());
            update.addPresentFlags(1024);

            packet.setPayload(update);
            GameLoop.getInstance().sendPacket(packet);
        }
    }
}
