/*
 * Selectable item of a RadioGroup that holds a checked flag, an optional skin and child widgets
 * decoded from a stream. Touches go through onDrag, which asks the parent group how to react
 * according to its selection mode; the group in turn flips the flag through setChecked. When the
 * flag actually changes, the change listener fires. refresh, fireChange and a newly set owner each
 * report the box and its tag to the SelectionListener owner.
 */
package app.ui;

import android.graphics.Canvas;

import java.io.DataInputStream;

import app.events.ActionListener;
import app.ui.view.Container;
import app.ui.view.Widget;
import app.dispatch.touch.TouchEvent;
import ui.skin.Skin;
import ui.skin.SkinFactory;

public final class CheckBox extends Container {
    private Skin drawable;
    private boolean checked;
    private SelectionListener owner;
    private ActionListener changeListener;
    
    private CheckBox() {
        drawable = null;
        checked = false;

        changeListener = null;
        setInteractive(true);
    }

    /**
     * Stream layout: four shorts for the insets, a boolean and an optional skin, a short child
     * count, then that many widgets from ViewDecoder. The owner is stored directly, so unlike
     * setOwner it is not notified here.
     */
    public static final CheckBox read(DataInputStream parser, SelectionListener selListener) throws Exception {
        CheckBox box = new CheckBox();
        box.setInsets(parser.readShort(), parser.readShort(), parser.readShort(), parser.readShort());
        if (parser.readBoolean()) {
            box.drawable = SkinFactory.readSkin(parser);
        }
        box.owner = selListener;
        short count = parser.readShort();
        Widget[] child = new Widget[count];
        for (int i = 0; i < count; i++) {
            child[i] = ViewDecoder.read(parser);
        }
        box.addChildren(child);
        return box;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas, this);
        }
    }

    public final void setChangeListener(ActionListener listener) {
        changeListener = listener;
    }

    /**
     * The owner hears about the box only when the listener actually changes to a non-null one, so
     * repeated calls with the same listener do nothing.
     */
    public final void setOwner(SelectionListener listener) {
        if (owner != listener) {
            owner = listener;
            if (owner != null) {
                owner.onItemAction(this, getTag());
            }
        }
    }

    /**
     * Passing the same skin again returns early, which keeps it from being released and then
     * reused. The new skin is loaded at once only when hasChildren() is true.
     */
    public final void setDrawable(Skin skin) {
        if (drawable == skin) return;
        if (drawable != null) drawable.release();
        drawable = skin;
        if (skin != null && hasChildren()) skin.load();
    }

    @Override
    public final void onDrag(TouchEvent touchEvent) {
        // The parent is cast to RadioGroup; with no parent the touch is ignored and not consumed.
        RadioGroup radioGroup = (RadioGroup) getParent();
        if (radioGroup == null) {
            return;
        }
        switch (radioGroup.getMode()) {
            case none:
                super.onDrag(touchEvent);
                break;
            case single:
                radioGroup.selectIndex(radioGroup.indexOfItem(this));
                break;
            // Unchecking is allowed at any time; checking is allowed only while fewer than
            // getMaxSelected() items are checked. For example, with a cap of 3 and 3 already
            // checked, a fourth touch changes nothing, but the touch is still consumed.
            case multi:
                if (checked) {
                    if (checked) {
                        checked = false;
                        if (changeListener != null) {
                            changeListener.onAction(this, null);
                        }
                    }
                    radioGroup.fireSelectionChange();
                } else {
                    int mSize = radioGroup.getCheckedItems().size();
                    if (mSize < radioGroup.getMaxSelected()) {
                        if (!checked) {
                            checked = true;
                            if (changeListener != null) {
                                changeListener.onAction(this, null);
                            }
                        }
                        radioGroup.fireSelectionChange();
                    }
                }
                break;
            default:
                return;
        }
        touchEvent.consume();
    }

    /**
     * Package-private so RadioGroup can check or uncheck a box; the listener fires only on an
     * actual change, so setting the same state twice is silent.
     */
    final void setChecked(boolean checked2) {
        if (checked != checked2) {
            checked = checked2;
            if (changeListener != null) {
                changeListener.onAction(this, null);
            }
        }
    }

    public final Skin getSkin() {
        return drawable;
    }

    @Override
    protected final void onAttach() {
        if (drawable != null) {
            drawable.load();
        }
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void refresh() {
        if (owner != null) {
            owner.onItemAction(this, getTag());
        }
    }

    @Override
    protected final void onDetach() {
        if (drawable != null) {
            drawable.release();
        }
    }

    @Override
    public final void fireChange() {
        if (owner != null) {
            owner.onItemAction(this, getTag());
        }
    }

    // The names its callers use for isChecked, getSkin, setChangeListener and refresh.
    public final boolean isSelected() { return isChecked(); }
    public final Skin getDrawable() { return getSkin(); }
    public final void setSelectAction(ActionListener l) { setChangeListener(l); }
    public final void setActionListener(ActionListener l) { setChangeListener(l); }
    public final void setUpdateAction(ActionListener l) { setChangeListener(l); }
    public final void setClickAction(ActionListener l) { setChangeListener(l); }
    public final void setClickListener(ActionListener l) { setChangeListener(l); }
    public final void invalidate() { refresh(); }
}
