/*
 * Handles the three reply opcodes bound by GuildManageWindow and writes the results into that
 * window's applicant list and applicant tab. -24563 replaces the whole list. -24562 removes one
 * applicant or all of them and toasts the outcome. -24557 calls requestAcquire and toasts when the
 * reply code is 0. Both list cases end by rewriting the page and count labels from
 * applyList.size(), and every path finishes the event.
 */
package app.dinner.event;

import com.tx.wxii_project.R;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import app.toast.ToastDispatcher;
import app.ui.LabelWidget;
import app.ui.SpriteButton;
import com.a.model.EntryTable;
import com.a.model.ItemList;
import com.a.model.NamedItem;
import com.a.model.RecordInfo;
import mapp.access.GameLoop;

import java.util.Iterator;

final class GuildPacketHandler implements ActionListener {

    final app.dinner.event.GuildManageWindow window;

    GuildPacketHandler(GuildManageWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet endResource = ((PacketEvent) event).packet;
        switch (endResource.getOpcode()) {
            case -24563: {
                ItemList endAction = new ItemList();
                endResource.parse(endAction);
                // Cleared before filling, so a reply with no items empties the tab.
                window.applyList.clear();
                NamedItem[] items = endAction.getItems();
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        window.applyList.add(items[i]);
                    }
                }
                window.applyListView.refresh();
                ((LabelWidget) window.tabApply.findChild("lab_page")).setText("" + window.applyList.size());
                SpriteButton cancelAll = (SpriteButton) window.tabApply.findChild("btn_cancel_all");
                LabelWidget count = (LabelWidget) window.tabApply.findChild("lab_count");
                String countPrefix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title17);
                int size = window.applyList.size();
                String countSuffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title18);
                count.setText(countPrefix + size + countSuffix);
                // The cancel-all button is rewired each time a list arrives.
                cancelAll.setPressAction(window.cancelAllClick);
                break;
            }
            case -24562: {
                EntryTable result = new EntryTable();
                endResource.parse(result);
                // Kinds 0, 1 and 3 refer to one applicant in the first entry and differ only in
                // toast text. Kind 2 clears the whole list. Any other kind changes nothing but the
                // labels.
                byte code = result.getKind();
                switch (code) {
                    case 0:
                    case 1:
                    case 3:
                        // Requires at least one entry in the table.
                        NamedItem item = result.getEntries()[0];
                        String toast = "";
                        // drop the handled applicant from the list and remember its name
                        for (Iterator it = window.applyList.iterator(); it.hasNext();) {
                            Object entry;
                            NamedItem applicant = (NamedItem) (entry = it.next());
                            // Applicants are matched by shape id. The list is modified inside the
                            // loop, so the immediate break is what keeps the iterator from being
                            // advanced after the removal.
                            if (applicant.getShape().getId() != item.getShape().getId()) {
                                continue;
                            }
                            toast = applicant.getShape().getName();
                            window.applyList.remove(entry);
                            break;
                        }
                        // If no applicant matched, the list is unchanged and the name part of the
                        // toast stays empty.
                        window.applyListView.updateItems();
                        // Kinds 0 and 1 wrap the name in different prefixes with a shared suffix;
                        // kind 3 only appends its own suffix.
                        if (code == 0) {
                            String prefix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title28);
                            String suffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title35);
                            toast = prefix + toast + suffix;
                        } else if (code == 1) {
                            String prefix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title29);
                            String suffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title35);
                            toast = prefix + toast + suffix;
                        } else {
                            String suffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title34);
                            toast = toast + suffix;
                        }
                        ToastDispatcher.show(toast, null);
                        break;
                    // Kind 2 is the last case, so it reaches the label update below like the
                    // others.
                    case 2:
                        window.applyList.clear();
                        window.applyListView.updateItems();
                        String message = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title36);
                        ToastDispatcher.show(message, null);
                }
                ((LabelWidget) window.tabApply.findChild("lab_page")).setText("" + window.applyList.size());
                LabelWidget count = (LabelWidget) window.tabApply.findChild("lab_count");
                String countPrefix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title17);
                int size = window.applyList.size();
                String countSuffix = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title18);
                count.setText(countPrefix + size + countSuffix);
                break;
            }
            case -24557: {
                RecordInfo mo = new RecordInfo();
                endResource.parse(mo);
                // Any reply code other than 0 is ignored with no toast.
                if (mo.getCode() == 0) {
                    window.requestAcquire();
                    String message = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title30);
                    ToastDispatcher.show(message, null);
                }
            }
        }
        event.finish();
    }
}
