/*
 * Pairs an item's metadata with an owning partner id; itemId stays 0 for bag materials.
 */
package app.forge.ui;

import com.app.protocol.Metadata;

public final class SlotItem {
    Metadata item;
    int itemId;
}
