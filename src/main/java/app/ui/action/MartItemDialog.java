/*
 * Purchase dialog for one mart item, built lazily as a single instance. setItem shows the item and
 * picks a mode: quantity mode shows the add and subtract buttons and the count label, while fixed
 * mode shows a second price line. The count label's text is the quantity that every step handler
 * and both update methods read and write. Press handlers step once; long-press handlers start a
 * shared Timer whose tasks step repeatedly; release, drag and page-release handlers stop it. Buy
 * sends a request, and BuyResultHandler closes the dialog on reply -18682.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.ui.handlers.ItemDescriptions;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;
import com.app.tree.ItemBlock;
import com.app.map.Placement;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import java.util.Timer;
import mapp.access.GameLoop;

public final class MartItemDialog extends Page {
    private static MartItemDialog instance = null;
    private Background grid;
    private LabelWidget labName;
    /**
     * Its text holds the quantity as a decimal integer. Handlers parse it with Integer.parseInt,
     * so it must stay numeric whenever the step controls or price updates run.
     */
    LabelWidget labCount;
    private LabelWidget labBuyCount;
    private SpriteButton btnAdd;
    private SpriteButton btnSubtract;
    private RichText rtPrice1;
    private RichText rtPrice2;
    private LabelWidget labTitle1;
    private LabelWidget labTitle2;
    private Background itemSuperscript;
    /**
     * Its tag is the current ItemBlock, set by setItem. The price, remaining and step logic all
     * read the item from here.
     */
    SpriteButton btnBuy;
    /**
     * Shared repeat timer for a held add or subtract button, null when idle. Every stopper cancels
     * it before nulling it, and each press handler cancels an existing one before scheduling a new
     * one.
     */
    Timer timer;

    private final ActionListener incrementHandler = new IncrementClickHandler(this);
    private final ActionListener addButtonCancelHandler = new AddButtonCancelHandler(this);
    private final ActionListener addButtonPressHandler = new AddButtonPressHandler(this);
    private final ActionListener stopTimerHandler = new StopTimerHandler(this);
    private final ActionListener addButtonReleaseHandler = new AddButtonReleaseHandler(this);
    private final ActionListener decrementHandler = new DecrementClickHandler(this);
    private final ActionListener subtractButtonPressHandler = new SubtractButtonPressHandler(this);
    private final ActionListener subtractButtonReleaseHandler = new SubtractButtonReleaseHandler(this);
    private final ActionListener buyHandler = new BuyClickHandler(this);
    private ActionListener resultHandler = new BuyResultHandler(this);

    /**
     * Loads layout 94.ud, finds its children by name and wires the handlers. The page's own
     * release action stops any repeat timer.
     */
    private MartItemDialog() {
        load("94.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        setReleaseAction(stopTimerHandler);
        grid = (Background) findChild("grid");
        labName = (LabelWidget) findChild("lab_name");
        labCount = (LabelWidget) findChild("lab_count");
        labBuyCount = (LabelWidget) findChild("lab_buy_count");
        btnAdd = (SpriteButton) findChild("btn_add");
        btnSubtract = (SpriteButton) findChild("btn_subtract");
        rtPrice1 = (RichText) findChild("rt_price_1");
        rtPrice2 = (RichText) findChild("rt_price_2");
        labTitle1 = (LabelWidget) findChild("lab_title_1");
        labTitle2 = (LabelWidget) findChild("lab_title_2");
        itemSuperscript = (Background) findChild("item_superscript");
        btnBuy = (SpriteButton) findChild("btn_buy");
        btnBuy.setPressAction(buyHandler);
        ((SpriteButton) findChild("btn_close")).setPressAction(finishListener);
        btnAdd.setPressAction(incrementHandler);
        // A press steps once. Holding (the scroll action, a long press) starts a repeat timer, and
        // release stops it.
        btnAdd.setScrollAction(addButtonPressHandler);
        btnAdd.setReleaseAction(addButtonReleaseHandler);
        btnSubtract.setPressAction(decrementHandler);
        btnSubtract.setScrollAction(subtractButtonPressHandler);
        btnSubtract.setReleaseAction(subtractButtonReleaseHandler);
        // A confirmed tap on the add button (the drag action) cancels its repeat.
        btnAdd.setDragAction(addButtonCancelHandler);
        // Routes reply opcode -18682 to BuyResultHandler.
        bindKey((short) -18682, resultHandler);
    }

    /**
     * Builds the dialog on the first call, then returns that same instance.
     */
    public static final MartItemDialog getInstance() {
        if (MartItemDialog.instance == null) {
            MartItemDialog.instance = new MartItemDialog();
        }
        return MartItemDialog.instance;
    }

    /**
     * Shows the total price as the unit price times the count. A new Placement keeps the item's
     * kind and gets offset times count, e.g. offset 50 with count 3 becomes 150. It writes
     * whichever price line setItem left visible, and does nothing before an item is set.
     */
    final void updatePrice() {
        ItemBlock ib = (ItemBlock) btnBuy.getTag();
        if (ib != null) {
            Placement pt = ib.getExtra();
            int count = Integer.parseInt(labCount.getText());
            Placement pt_total = new Placement();
            pt_total.setKind(pt.getKind());
            pt_total.setOffset(pt.getOffset() * count);
            if (rtPrice1.isVisible()) {
                rtPrice1.setText(CurrencyText.formatAmountPadded(pt_total, 0));
            } else {
                rtPrice2.setText(CurrencyText.formatAmountPadded(pt_total, 0));
            }
        }
    }

    /**
     * Shows the stock left after this purchase as code minus count, e.g. code 10 and count 3 give
     * 7. A negative code leaves the label untouched.
     */
    final void updateRemain() {
        ItemBlock ib = (ItemBlock) btnBuy.getTag();
        if (ib != null) {
            short remain = ib.getCode();
            if (remain >= 0) {
                int count = Integer.parseInt(labCount.getText());
                labBuyCount.setText("" + (remain - count));
            }
        }
    }

    /**
     * Loads an item into the dialog. Image 6 of the grid skin is replaced with the item's picture,
     * the badge animation is set from the item's colour index, and the buy button is tagged with
     * the item for the other methods to read.
     */
    public final void setItem(ItemBlock item) {
        Metadata md = item.getPayload();
        SpriteSkin gridSkin = (SpriteSkin) grid.getDrawable();
        gridSkin.removeImage(6);
        gridSkin.putImage(
                6, ResourcePaths.getPath((byte) 0, md.getDepth()));
        btnBuy.setTag(item);
        SpriteSkin colorBadge = (SpriteSkin) itemSuperscript.getDrawable();
        int color = ItemDescriptions.itemColorIndex(item.getPayload());
        colorBadge.setAnimation(color);
        // A true flag selects quantity mode and resets the count to 1. A false flag hides the
        // quantity controls and uses the second title and price line.
        if (item.getFlag()) {
            btnAdd.setVisible(true);
            btnSubtract.setVisible(true);
            labCount.setVisible(true);
            labCount.setText("1");
            labTitle2.setVisible(false);
            rtPrice2.setVisible(false);
            labTitle1.setVisible(true);
            rtPrice1.setVisible(true);
            rtPrice1.setText(CurrencyText.formatAmountPadded(item.getExtra(), 0));
        } else {
            btnAdd.setVisible(false);
            btnSubtract.setVisible(false);
            labCount.setVisible(false);
            labTitle2.setVisible(true);
            rtPrice2.setVisible(true);
            labTitle1.setVisible(false);
            rtPrice1.setVisible(false);
            rtPrice2.setText(CurrencyText.formatAmountPadded(item.getExtra(), 0));
        }
        // Code 0 disables add, subtract and buy and shows mart_title_1. A positive or negative code
        // re-enables them.
        if (item.getCode() >= 0) {
            // The code is shown first, then replaced by mart_title_1 when it is 0.
            labBuyCount.setText("" + item.getCode());
            if (item.getCode() == 0) {
                labBuyCount.setText(GameLoop.getInstance().getActivity().
                        getResources().getString(R.string.mart_title_1));
                btnAdd.setEnabled(false);
                btnSubtract.setEnabled(false);
                btnBuy.setEnabled(false);
            } else {
                btnAdd.setEnabled(true);
                btnSubtract.setEnabled(true);
                btnBuy.setEnabled(true);
                // In quantity mode the label is then overwritten with code minus the count of 1.
                if (item.getFlag()) {
                    updateRemain();
                }
            }
        } else {
            // A negative code shows no stock figure.
            labBuyCount.setText((String) null);
            btnAdd.setEnabled(true);
            btnSubtract.setEnabled(true);
            btnBuy.setEnabled(true);
        }
        labName.setText(md.getTitle());
    }

    /**
     * Closes the dialog through the screen stack and returns true.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().close(this);
        return true;
    }
}
