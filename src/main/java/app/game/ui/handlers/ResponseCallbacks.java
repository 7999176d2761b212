/*
 * Holds the handlers behind item and unit action buttons. Each handler reads its item from the
 * pressed SpriteButton's tag or from a constructor argument, and most clear the top view first.
 * Each then sends a request packet or hands the item to a panel. Two static slots, pendingCallback
 * and pendingChangeCallback, let other code take over the next delegate or change action once, and
 * each slot is emptied after it fires.
 */
package app.game.ui.handlers;

import app.bus.ScreenStack;
import app.chat.ChatWindow;
import app.dispatch.Event;
import app.events.ActionListener;
import app.forge.ui.ActionDispatcher;
import app.game.PanelCache;
import app.io.Packet;
import app.meridian.ui.MeridiansScreen;
import app.ui.SpriteButton;
import app.ui.partner.PartnersWindow;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;
import com.app.model2.UnitRecord;
import mapp.access.GameLoop;

public final class ResponseCallbacks {
    /**
     * Read and cleared only by ItemDelegateCallback. A value set here waits through any number of
     * other button presses until the next delegate press.
     */
    private static ActionListener pendingCallback;
    /**
     * Read and cleared only by ItemChangeCallback, which passes it an EntryItem rather than a
     * Metadata.
     */
    private static ActionListener pendingChangeCallback;

    /**
     * Arms a one-shot receiver that the next ItemDelegateCallback press calls in place of
     * PartnersWindow.sendEquip. Null disarms it, and a later call replaces an earlier unused one.
     */
    public static void setPendingCallback(final ActionListener pendingCallback) {
        ResponseCallbacks.pendingCallback = pendingCallback;
    }

    /**
     * Replaces any callback not yet used. Null restores ItemChangeCallback's default equip on the
     * partners panel.
     */
    public static void setPendingChangeCallback(final ActionListener pendingChangeCallback) {
        ResponseCallbacks.pendingChangeCallback = pendingChangeCallback;
    }

    /**
     * Sends a unit request built from the button's UnitRecord. Instead of flags, it clears the
     * record's presence bits and adds presence bits 17 before making the record the payload.
     */
    public static final class UnitEquipCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            final UnitRecord unitRecord = (UnitRecord) ((SpriteButton) sender).getTag();
            ScreenStack.getInstance().clearTopView();
            final Packet create = Packet.newRequest((short) (-16890));
            unitRecord.clearPresence();
            unitRecord.addPresenceBits(17);
            create.setPayload(unitRecord);
            GameLoop.getInstance().sendRequest(create);
            // event is null when a handler is invoked directly, so completion is guarded in
            // every handler.
            if (event != null) {
                event.complete();
            }
        }
    }

    /**
     * Follows the same flag-and-send steps as ItemUseCallback with its own opcode, and calls
     * MeridiansScreen.showAdd between clearing the view and building the packet.
     */
    public static final class MapEnterCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            final Metadata metadata = (Metadata) ((SpriteButton) sender).getTag();
            ScreenStack.getInstance().clearTopView();
            // The meridian screen's popup is armed before the request is queued.
            MeridiansScreen.showAdd();
            final Packet create = Packet.newRequest((short) (-16877));
            metadata.clearFlags();
            metadata.addFlags(1);
            create.setPayload(metadata);
            GameLoop.getInstance().sendRequest(create);
            if (event != null) {
                event.complete();
            }
        }
    }

    /**
     * Reads nothing from the sender. It only clears the view and forwards to ActionDispatcher with
     * both arguments null.
     */
    public static final class ForgeCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            ScreenStack.getInstance().clearTopView();
            // The card's item, set pending when the card opened, goes to the forge (equipment) or
            // the arts window (arts).
            ActionDispatcher.INSTANCE.onAction(null, null);
            if (event != null) {
                event.complete();
            }
        }
    }

    /**
     * The pattern shared by the Metadata senders below: cast the tag, clear the top view, reset
     * flags to 1, set the payload and queue the request. ItemUseCallback, UnitSellCallback,
     * ItemBuyBackCallback and ItemSellCallback differ only in opcode.
     */
    public static final class ItemUseCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            final Metadata metadata = (Metadata) ((SpriteButton) sender).getTag();
            ScreenStack.getInstance().clearTopView();
            final Packet create = Packet.newRequest((short) 4114);
            metadata.clearFlags();
            metadata.addFlags(1);
            create.setPayload(metadata);
            GameLoop.getInstance().sendRequest(create);
            if (event != null) {
                event.complete();
            }
        }
    }

    public static final class UnitSellCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            final Metadata metadata = (Metadata) ((SpriteButton) sender).getTag();
            ScreenStack.getInstance().clearTopView();
            final Packet create = Packet.newRequest((short) (-16878));
            metadata.clearFlags();
            metadata.addFlags(1);
            create.setPayload(metadata);
            GameLoop.getInstance().sendRequest(create);
            if (event != null) {
                event.complete();
            }
        }
    }

    /**
     * Sends the same opcode 4124 request as the shop's BuyBackCallback. Unlike that callback, it
     * takes the item from a button tag, clears the top view and completes a non-null event.
     */
    public static final class ItemBuyBackCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            final Metadata metadata = (Metadata) ((SpriteButton) sender).getTag();
            ScreenStack.getInstance().clearTopView();
            final Packet create = Packet.newRequest((short) 4124);
            metadata.clearFlags();
            metadata.addFlags(1);
            create.setPayload(metadata);
            GameLoop.getInstance().sendRequest(create);
            if (event != null) {
                event.complete();
            }
        }
    }

    public static final class ItemDelegateCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            final Metadata metadata = (Metadata) ((SpriteButton) sender).getTag();
            ScreenStack.getInstance().clearTopView();
            // A one-shot callback, when set, takes the item instead of the partner panel
            if (pendingCallback != null) {
                pendingCallback.onAction(metadata, (Event) null);
                // The slot is cleared after the call returns, so a receiver that re-arms
                // pendingCallback from inside its own onAction is wiped out.
                pendingCallback = null;
            } else {
                ((PartnersWindow) PanelCache.instance.getPanel((byte) 0)).sendEquip(metadata);
            }
            if (event != null) {
                event.complete();
            }
        }
    }

    /**
     * Opens panel 10 before fetching it as a ChatWindow, and clears the top view only after the
     * message is sent, unlike most handlers here, which clear first.
     */
    public static final class ShowInChatCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            final Metadata metadata = (Metadata) ((SpriteButton) sender).getTag();
            PanelCache.instance.openPanel((byte) 10, false);
            ((ChatWindow) PanelCache.instance.getPanel((byte) 10)).sendMessage(metadata);
            ScreenStack.getInstance().clearTopView();
            if (event != null) {
                event.complete();
            }
        }
    }

    public static final class ItemSellCallback implements ActionListener {
        @Override
        public final void onAction(final Object sender, final Event event) {
            final Metadata metadata = (Metadata) ((SpriteButton) sender).getTag();
            ScreenStack.getInstance().clearTopView();
            final Packet create = Packet.newRequest((short) 4113);
            metadata.clearFlags();
            metadata.addFlags(1);
            create.setPayload(metadata);
            GameLoop.getInstance().sendRequest(create);
            if (event != null) {
                event.complete();
            }
        }
    }

    /**
     * Ignores the sender and gives the EntryItem fixed at construction to
     * PartnersWindow.setFocusTarget. No request is sent from here.
     */
    public static final class ItemUnequipCallback implements ActionListener {
        public ItemUnequipCallback(final EntryItem item) {
            this.item = item;
        }

        @Override
        public final void onAction(final Object sender, final Event event) {
            ScreenStack.getInstance().clearTopView();
            ((PartnersWindow) PanelCache.instance.getPanel((byte) 0)).setFocusTarget(this.item);
            if (event != null) {
                event.complete();
            }
        }

        private EntryItem item;
    }

    public static final class ItemChangeCallback implements ActionListener {
        public ItemChangeCallback(final EntryItem item) {
            this.item = item;
        }

        @Override
        public final void onAction(final Object sender, final Event event) {
            // Same one-shot rule as ItemDelegateCallback, but through the change slot, and the
            // stored item is passed instead of the button tag.
            if (ResponseCallbacks.pendingChangeCallback != null) {
                ResponseCallbacks.pendingChangeCallback.onAction(this.item, (Event) null);
                // As with pendingCallback, a replacement set from inside the receiver is lost when
                // this line runs.
                ResponseCallbacks.pendingChangeCallback = null;
            } else {
                ((PartnersWindow) PanelCache.instance.getPanel((byte) 0)).applyUpgrade(this.item);
            }
            // Clearing after the receiver or applyUpgrade runs reverses ItemDelegateCallback's
            // order.
            ScreenStack.getInstance().clearTopView();
            if (event != null) {
                event.complete();
            }
        }

        private EntryItem item;
    }
}
