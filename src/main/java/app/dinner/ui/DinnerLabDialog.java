/*
 * Singleton popup that shows one dinner slot. The constructor loads layout "110.ud" and binds its
 * named children. show fills them through updateView, clamps the position to the screen and pushes
 * the shared instance onto the ScreenStack. refresh redraws only when the slot's kind matches the
 * one last shown. updateView has two layouts: a slot with no Equipment shows its descriptor's
 * name, hint, note and code, while an occupied slot shows a built title, a countdown to the
 * deadline and a part count. In both layouts the table button keeps the slot as its tag for
 * TableClickListener.
 */
package app.dinner.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import com.app.item.Descriptor;
import com.app.item.Equipment;
import com.app.item.Slot;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;

public final class DinnerLabDialog extends Page {
    private static DinnerLabDialog instance = null;
    /**
     * Kind of the slot last passed to updateView. It is static, so it outlives closing the dialog,
     * and refresh compares against it.
     */
    private static byte activeId = 0;
    private LabelWidget typeLabel, timeLabel, countLabel;
    private CountdownText countdownView;
    private RichText descLabel, openLabel;
    private SpriteButton closeButton, tableButton;
    private Background itemIcon;
    /**
     * Built once per dialog, so each updateView re-attaches this same table listener rather than a
     * new one.
     */
    private final ActionListener closeListener = new CloseClickListener(this);
    private final ActionListener tableListener = new TableClickListener(this);

    /**
     * Each findChild cast assumes the layout holds a widget of that type under that name.
     */
    private DinnerLabDialog() {
        load("110.ud");
        typeLabel = (LabelWidget) findChild("lab_type");
        timeLabel = (LabelWidget) findChild("lab_time");
        countLabel = (LabelWidget) findChild("lab_p_count");
        countdownView = (CountdownText) findChild("cd_end");
        // Stays hidden until an occupied slot is shown.
        countdownView.setVisible(false);
        descLabel = (RichText) findChild("rt_desc");
        openLabel = (RichText) findChild("rt_open");
        closeButton = (SpriteButton) findChild("btn_close");
        closeButton.setOnClick(closeListener);
        tableButton = (SpriteButton) findChild("btn_table");
        itemIcon = (Background) findChild("item_icon");
    }

    /**
     * Created on the first call and reused afterwards, so widget state from the previous show
     * carries over until updateView overwrites it.
     */
    public static final DinnerLabDialog getInstance() {
        if (instance == null) instance = new DinnerLabDialog();
        return instance;
    }

    // Closes the screen currently on top of the stack.
    static void closeDialog() {
        ScreenStack.getInstance().clearTopView();
    }

    private final void updateView(Slot slot, long deadline) {
        activeId = slot.getKind();
        // TableClickListener reads this tag to know which slot to send.
        tableButton.setTag(slot);
        SpriteSkin skin = (SpriteSkin) itemIcon.getSkin();
        Equipment eq = slot.getEquipment();
        if (eq == null) {
            countdownView.setVisible(false);
            // Size picks the title and the icon animation: 0 gives dinner_title_9 and animation 2,
            // 1 gives title_8 and 1, and 2 gives title_7 and 0. Any other size leaves both as the
            // previous show set them.
            switch (slot.getSize()) {
                case 0: {
                    int typeId = R.string.dinner_title_9;
                    Resources res = GameLoop.getInstance().getActivity().getResources();
                    String typeStr = res.getString(typeId);
                    typeLabel.setText(typeStr);
                    skin.setAnimation(2);
                    break;
                }
                case 1: {
                    int typeId = R.string.dinner_title_8;
                    Resources res = GameLoop.getInstance().getActivity().getResources();
                    String typeStr = res.getString(typeId);
                    typeLabel.setText(typeStr);
                    skin.setAnimation(1);
                    break;
                }
                case 2: {
                    int typeId = R.string.dinner_title_7;
                    Resources res = GameLoop.getInstance().getActivity().getResources();
                    String typeStr = res.getString(typeId);
                    typeLabel.setText(typeStr);
                    skin.setAnimation(0);
                    break;
                }
            }
            // Descriptor fields fill the rest. The time label is the title_11 text, two spaces and
            // the name. The open label joins title_18 and the note with no space. The count label
            // is title_15, two spaces and the code.
            Descriptor desc = slot.getDescriptor();
            int labelId = R.string.dinner_title_11;
            Resources res = GameLoop.getInstance().getActivity().getResources();
            String labelStr = res.getString(labelId);
            timeLabel.setText(labelStr + "  " + desc.getName());
            descLabel.setText(desc.getHint());
            int openId = R.string.dinner_title_18;
            res = GameLoop.getInstance().getActivity().getResources();
            String openStr = res.getString(openId);
            openLabel.setText(openStr + desc.getNote());
            int countId = R.string.dinner_title_15;
            res = GameLoop.getInstance().getActivity().getResources();
            String countStr = res.getString(countId);
            countLabel.setText(countStr + "  " + desc.getCode());
            int tableId = R.string.dinner_title_14;
            res = GameLoop.getInstance().getActivity().getResources();
            String tableStr = res.getString(tableId);
            tableButton.setText(tableStr);
            tableButton.setOnClick(tableListener);
        } else {
            StringBuilder sb = new StringBuilder();
            // The type text is the first part's name, then the title_10 string, then the size's
            // string; for example, size 1 gives name + title_10 + title_8. getParts() must hold at
            // least one element here.
            sb.append(eq.getParts()[0].getName());
            int cuisineId = R.string.dinner_title_10;
            Resources res = GameLoop.getInstance().getActivity().getResources();
            sb.append(res.getString(cuisineId));
            switch (slot.getSize()) {
                case 0: {
                    int placeId = R.string.dinner_title_9;
                    res = GameLoop.getInstance().getActivity().getResources();
                    String placeStr = res.getString(placeId);
                    sb.append(placeStr);
                    skin.setAnimation(2);
                    break;
                }
                case 1: {
                    int placeId = R.string.dinner_title_8;
                    res = GameLoop.getInstance().getActivity().getResources();
                    String placeStr = res.getString(placeId);
                    sb.append(placeStr);
                    skin.setAnimation(1);
                    break;
                }
                case 2: {
                    int placeId = R.string.dinner_title_7;
                    res = GameLoop.getInstance().getActivity().getResources();
                    String placeStr = res.getString(placeId);
                    sb.append(placeStr);
                    skin.setAnimation(0);
                    break;
                }
            }
            typeLabel.setText(sb.toString());
            int endId = R.string.dinner_title_12;
            res = GameLoop.getInstance().getActivity().getResources();
            String endStr = res.getString(endId);
            timeLabel.setText(endStr);
            countdownView.setVisible(true);
            countdownView.setRemainingTime(deadline);
            // Cleared so the note from an earlier empty-slot view does not stay on screen.
            openLabel.setText("");
            Descriptor desc = slot.getDescriptor();
            descLabel.setText(desc.getHint());
            int counterId = R.string.dinner_title_15;
            res = GameLoop.getInstance().getActivity().getResources();
            String counterStr = res.getString(counterId);
            // Shows the number of parts over eq.getSlot(); for example, 3 parts and a slot value
            // of 6 give title_15 + "  3/6".
            countLabel.setText(counterStr + "  " + eq.getParts().length + "/" + eq.getSlot());
            int buttonId = R.string.dinner_title_13;
            res = GameLoop.getInstance().getActivity().getResources();
            String btnStr = res.getString(buttonId);
            tableButton.setText(btnStr);
            tableButton.setOnClick(tableListener);
        }
    }

    public final void show(Rect anchorRect, Slot slot, long deadline) {
        updateView(slot, deadline);
        int cx = anchorRect.centerX(), cy = anchorRect.centerY();
        // Only the right and bottom edges are checked. If the anchor centre plus 503 passes the
        // screen width, x becomes width - 518; for example, width 1280 and centre 900 give 762.
        // Height works the same way with 251 and the same 15 margin.
        if (cx + 503 > GameLoop.getInstance().getScreenWidth())
            cx = GameLoop.getInstance().getScreenWidth() - 15 - 503;
        if (cy + 251 > GameLoop.getInstance().getScreenHeight())
            cy = GameLoop.getInstance().getScreenHeight() - 15 - 251;
        setPosition(cx, cy);
        // The shared instance becomes the top view, so show is meant to be called on the object from
        // getInstance.
        ScreenStack.getInstance().setTopView(instance);
    }

    public final void refresh(Slot slot, long deadline) {
        // Updates for a slot of another kind are ignored, so they cannot replace what the dialog
        // shows.
        if (activeId == slot.getKind()) updateView(slot, deadline);
    }

    @Override
    public final boolean canDrag() {
        // Asking whether the dialog can be dragged closes the top view as a side effect, then
        // answers true.
        ScreenStack.getInstance().clearTopView();
        return true;
    }
}
