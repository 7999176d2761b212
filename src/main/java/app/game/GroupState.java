/*
 * Holds the client-side copy of one group state: a nullable info record, three scalars and two
 * keyed lists, all reached through the single eagerly built instance. register wires one
 * StateListener to eight opcodes. That listener parses each packet and calls setInfo,
 * applyFullUpdate, applyInfoDelta or applyDelta, which rewrite the fields and, when panel 13 is
 * cached, ask its ArenaWindow to redraw. A full update replaces everything, while deltas only
 * touch fields whose has-flag is set. reset empties the state when the info record's eighth value
 * reports 2 or 3.
 */
package app.game;

import app.arena.ArenaWindow;
import app.toast.ToastDispatcher;
import com.app.chunk.Block;
import com.app.chunk.EntityRecord;
import com.app.chunk.ExtendedRecord;
import com.app.chunk.ItemRecord;
import com.tx.wxii_project.R;
import app.bus.ScreenStack;
import app.dispatch.EventDispatcher;
import app.events.ActionListener;
import app.io.Packet;
import java.util.ArrayList;
import java.util.Iterator;
import mapp.access.GameLoop;

public final class GroupState {
    /**
     * Null means no state is loaded: handleCommand and applyInfoDelta do nothing until setInfo
     * stores a record, and reset puts it back to null. The field is package-private so
     * StateListener can read it directly.
     */
    ExtendedRecord info;

    /**
     * Scalar copies of the entity record: level holds its ticks value, exp its timeout and mode
     * its kind. applyFullUpdate always overwrites all three, while applyDelta overwrites only
     * those flagged as present.
     */
    private int level;

    private int exp;

    private byte mode;

    /**
     * ItemRecord objects keyed by getStart. These are the very records the packet parser produced,
     * and later deltas edit them in place.
     */
    private ArrayList items = new ArrayList();

    /**
     * Block objects keyed by getKind, kept in arrival order. Deltas can update or add them but
     * never remove one.
     */
    private ArrayList skills = new ArrayList();

    /**
     * One listener instance is registered for every opcode, so all packets of this group reach the
     * same StateListener bound to this object.
     */
    private final ActionListener listener = new StateListener(this);

    /**
     * Eagerly created singleton. The listener above is built during its construction and keeps a
     * reference to it.
     */
    public static final GroupState instance = new GroupState();

    /**
     * Sends request -18176 (0xB900 as a short) after telling the top layer to expect -18175
     * (0xB901), the opcode StateListener answers by storing the info record.
     */
    public static void requestData() {
        ScreenStack.getInstance().getLayer().expectResponse((short) -18176, (short) -18175);
        GameLoop.getInstance().sendRequest(Packet.newRequest((short) -18176));
    }


    /**
     * Returns the state to its empty form. The lists are cleared in place rather than replaced, so
     * any list previously obtained through getItems or getSkills also becomes empty.
     */
    final void reset() {
        info = null;
        level = 0;
        exp = 0;
        mode = 0;
        items.clear();
        skills.clear();
    }

    /**
     * As shorts these are 0xB901 to 0xB904, 0xB907, 0xB908, 0xB90F and 0xB910, exactly the cases
     * StateListener switches on. Keep this list and that switch in step.
     */
    public final void register(EventDispatcher engine) {
        engine.addListener((short) -18175, listener);
        engine.addListener((short) -18174, listener);
        engine.addListener((short) -18173, listener);
        engine.addListener((short) -18172, listener);
        engine.addListener((short) -18169, listener);
        engine.addListener((short) -18168, listener);
        engine.addListener((short) -18161, listener);
        engine.addListener((short) -18160, listener);
    }

    /**
     * Replaces the whole state from one record. The scalars are overwritten unconditionally, and
     * both lists are emptied and then refilled in array order with the record's own objects. A
     * null items or entries array leaves that list empty rather than keeping old content.
     */
    public final void applyFullUpdate(EntityRecord ext) {
        this.level = ext.getTicks();
        this.exp = ext.getTimeout();
        this.mode = ext.getKind();
        items.clear();
        skills.clear();
        ItemRecord[] arr = ext.getItems();
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                items.add(arr[i]);
            }
        }
        Block[] entries = ext.getEntries();
        if (entries != null) {
			for (int i = 0, len = entries.length; i < len; i++) {
				Block se = entries[i];
				skills.add(se);
			}
		}
    }

    public final void setInfo(ExtendedRecord na) {
        info = na;
    }

    /**
     * Opens panel 13, then uses event[1] to pick which tab of its ArenaWindow to show: 1 calls
     * showResultTab and 2 calls showRecordTab. Any other value, or a null info, does nothing.
     */
    public final void handleCommand(short[] event) {
        if (info == null) {
            return;
        }
        switch (event[1]) {
            case 1:
                PanelCache.instance.openPanel((byte) 13, true);
                ((ArenaWindow) PanelCache.instance.getPanel((byte) 13)).showResultTab();
                break;
            case 2:
                PanelCache.instance.openPanel((byte) 13, true);
                ((ArenaWindow) PanelCache.instance.getPanel((byte) 13)).showRecordTab();
                break;
        }
    }


    public final ExtendedRecord getInfo() {
        return info;
    }

    /**
     * Applies a partial update. Each scalar is copied only when its has-flag is set, and the
     * window is told to redraw the matching part. The state changes even when panel 13 is not
     * cached; only the UI calls are skipped.
     */
    public final void applyDelta(EntityRecord ext) {
        ArenaWindow owner = (ArenaWindow) PanelCache.instance.getPanel((byte) 13);

        if (ext.hasTicks()) {
            level = ext.getTicks();
            if (owner != null) {
                owner.updateActTime();
            }
        }
        if (ext.hasTimeout()) {
            exp = ext.getTimeout();
            if (owner != null) {
                owner.updateActivityTimer();
            }
        }
        if (ext.hasKind()) {
            mode = ext.getKind();
            if (owner != null) {
                owner.updateActTime();
            }
        }

        // Each item delta is dispatched on its own kind and matched on getStart, stopping at the
        // first match. Example: stored starts {5, 9} with delta [kind 1 start 7, kind 2 start 5]
        // gives {9, 7}. Kinds other than 0, 1 and 2 are ignored. refreshPages runs whenever items
        // are flagged, even if the array is empty.
        if (ext.hasItems()) {
            ItemRecord[] arr = ext.getItems();
            if (arr != null && arr.length != 0) {
                for (int i = 0; i < arr.length; i++) {
                    switch (arr[i].getKind()) {
                        case 0: // update an existing entry only
                        {
                            ItemRecord dst = arr[i];
                            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                                ItemRecord src = (ItemRecord) iterator.next();
                                if (src.getStart() == dst.getStart()) {
                                    if (dst.hasStep()) {
                                        src.setStep(dst.getStep());
                                    }
                                    if (dst.hasExtra()) {
                                        src.setExtra(dst.getExtra());
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                        case 1: // update, or add when missing
                        {
                            ItemRecord dst = arr[i];
                            boolean found = false;
                            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                                ItemRecord src = (ItemRecord) iterator.next();
                                if (src.getStart() == dst.getStart()) {
                                    found = true;
                                    if (dst.hasStep()) {
                                        src.setStep(dst.getStep());
                                    }
                                    if (dst.hasExtra()) {
                                        src.setExtra(dst.getExtra());
                                    }
                                    break;
                                }
                            }
                            if (!found) {
                                // The delta record itself is stored, including its kind value, and
                                // becomes the object that later deltas edit.
                                items.add(dst);
                            }

                        }
                        break;
                        case 2: // remove
                        {
                            ItemRecord dst = arr[i];
                            // Scans from the end and removes only the last entry whose start
                            // matches. Earlier duplicates stay in the list.
                            for (int j = items.size() - 1; j >= 0; j--) {
                                ItemRecord src = (ItemRecord) items.get(j);
                                if (src.getStart() == dst.getStart()) {
                                    items.remove(j);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            if (owner != null) {
                owner.refreshPages();
            }
        }
        // Skill deltas use getExtra as the operation and getKind as the key, with only update (0)
        // and upsert (1). Each present sub-field is copied onto the stored Block. refreshList runs
        // whenever entries are flagged, even for an empty array.
        if (ext.hasEntries()) {
            Block[] arr = ext.getEntries();
            if (arr != null && arr.length != 0) {

                for (int i = 0; i < arr.length; i++) {
                    switch (arr[i].getExtra()) {
                        case 0: // update an existing entry only
                        {
                            Block dst = arr[i];
                            for (Iterator iterator = skills.iterator(); iterator.hasNext(); ) {
                                Block src = (Block) iterator.next();
                                if (src.getKind() == dst.getKind()) {

                                    if (dst.hasOffset()) {
                                        src.setOffset(dst.getOffset());
                                    }
                                    if (dst.hasLength()) {
                                        src.setLength(dst.getLength());
                                    }
                                    if (dst.hasWidth()) {
                                        src.setWidth(dst.getWidth());
                                    }
                                    if (dst.hasLabel()) {
                                        src.setLabel(dst.getLabel());
                                    }
                                    if (dst.hasStart()) {
                                        src.setStart(dst.getStart());
                                    }
                                    if (dst.hasEnd()) {
                                        src.setEnd(dst.getEnd());
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                        case 1: // update, or add when missing
                        {
                            Block dst = arr[i];
                            boolean found = false;
                            for (Iterator iterator = skills.iterator(); iterator.hasNext(); ) {
                                Block src = (Block) iterator.next();
                                if (src.getKind() == dst.getKind()) {
                                    found = true;
                                    if (dst.hasOffset()) {
                                        src.setOffset(dst.getOffset());
                                    }
                                    if (dst.hasLength()) {
                                        src.setLength(dst.getLength());
                                    }
                                    if (dst.hasWidth()) {
                                        src.setWidth(dst.getWidth());
                                    }
                                    if (dst.hasLabel()) {
                                        src.setLabel(dst.getLabel());
                                    }
                                    if (dst.hasStart()) {
                                        src.setStart(dst.getStart());
                                    }
                                    if (dst.hasEnd()) {
                                        src.setEnd(dst.getEnd());
                                    }
                                    break;
                                }
                            }
                            if (!found) {
                                skills.add(dst);
                            }
                        }
                        break;
                    }
                }
            }
            if (owner != null) {
                owner.refreshList();

            }
        }
    }

    /**
     * Merges the flagged fields of a partial info record into the stored one. Nothing happens, not
     * even a redraw, while info is null.
     */
    public final void applyInfoDelta(ExtendedRecord ext) {
        if (info == null) {
            return;
        }
        if (ext.hasFourthValue()) {
            info.setFourthValue(ext.getFourthValue());
        }
        if (ext.hasFirstValue()) {
            info.setFirstValue(ext.getFirstValue());
        }
        if (ext.hasFifthValue()) {
            info.setFifthValue(ext.getFifthValue());
        }
        if (ext.hasSixthValue()) {
            info.setSixthValue(ext.getSixthValue());
        }
        if (ext.hasSeventhValue()) {
            info.setSeventhValue(ext.getSeventhValue());
        }
        if (ext.hasThirdValue()) {
            info.setThirdValue(ext.getThirdValue());
        }
        if (ext.hasSecondValue()) {
            info.setSecondValue(ext.getSecondValue());
        }
        // The eighth value drives the lifecycle and is read back after it is stored. 0 or 1
        // requests -18167 (0xB909) and expects -18174 (0xB902), whose reply goes through
        // applyFullUpdate. 2 closes the window and resets. 3 resets and shows the boss_title_6
        // toast. Other values only update the field.
        if (ext.hasEighthValue()) {
            info.setEighthValue(ext.getEighthValue());
            switch (info.getEighthValue()) {
                case 0:
                case 1:
                {
                    ScreenStack.getInstance().getLayer().expectResponse((short) -18167, (short) -18174);
                    GameLoop.getInstance().sendRequest(Packet.newRequest((short) -18167));
                }
                break;
                case 2:
                {
                    ArenaWindow panel = (ArenaWindow) PanelCache.instance.getPanel((byte) 13);
                    if (panel != null) {
                        panel.close();
                    }
                    reset();
                }
                break;
                case 3:
                {
                    reset();
                    ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.boss_title_6), null);
                }
                break;
            }
        }
        // Runs for every delta, except after case 2 or 3 has reset info, which relayout reads.
        ArenaWindow owner = (ArenaWindow) PanelCache.instance.getPanel((byte) 13);
        if (owner != null && info != null) {
            owner.relayout();
        }
    }

    public final int getExp() {
        return exp;
    }


    public final int getLevel() {
        return level;
    }

    /**
     * Returns the live list, not a copy. Callers see later deltas and resets, and any change they
     * make alters this state.
     */
    public final ArrayList getItems() {
        return items;
    }

    public final ArrayList getSkills() {
        return skills;
    }

    public final byte getMode() {
        return mode;
    }


}
