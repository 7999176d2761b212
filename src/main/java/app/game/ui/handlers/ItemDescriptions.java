/*
 * Builds multi-line item and slot descriptions in which inline "@{#AARRGGBB}" tags switch the
 * color of the text that follows them. describeSlot and describeItem each start with the base
 * description. They then add at most one detail block, chosen by flag bits of getHeight(): bonus
 * grids when bit 2 is set, otherwise a linked record with a weight/version count when bit 0x100 is
 * set. describeItem also has a tail-grid case. A price line comes last, and the WithNote variants
 * append a gray note after everything else. itemColorIndex turns kind and mode into an index for
 * the three parallel color tables.
 */
package app.game.ui.handlers;

import app.game.CurrencyText;
import app.game.EquipmentLabels;
import app.game.PartnerRegistry;
import com.app.protocol.ChunkRecord;
import com.app.protocol.GridData;
import com.app.protocol.Metadata;
import com.app.protocol.PairRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

/**
 * Formatting helpers for item descriptions and quality coloring.
 */
public final class ItemDescriptions {

    /**
     * The three tables are parallel and indexed 0 to 5, the range itemColorIndex returns. colors
     * holds each ARGB value as a signed int; for example, -1 is 0xFFFFFFFF and -65536 is
     * 0xFFFF0000, matching colorHexes. colorTags wraps the same hex in the inline tag syntax.
     */
    public static final int[] colors = {-1, -11534592, -16721665, -2424580, -7168, -65536};
    public static final String[] colorTags = {"@{#ffffffff}", "@{#ff4fff00}", "@{#ff00d8ff}", "@{#ffdb00fc}", "@{#ffffe400}", "@{#ffff0000}"};
    public static final String[] colorHexes = {"ffffffff", "ff4fff00", "ff00d8ff", "ffdb00fc", "ffffe400", "ffff0000"};

    /**
     * Lays text out like describeItem but uses the slot's header, has no tail-grid case, and takes
     * its price from the slot body.
     */
    private static String describeSlot(PairRecord slot)
    {
        Metadata header = slot.getHeader();
        StringBuilder desc = new StringBuilder();
        desc.append("@{#FFfff9d4}");
        desc.append(header.getDescription());
        desc.append("\n");
        // Bit 2 is tested first, so a header with both 2 and 0x100 set shows only the bonuses. The
        // primary grid is read without a null check. Each row is an [id, value] pair for
        // formatBonus, and rows are joined by four spaces with no trailing separator.
        if ((header.getHeight()&2) != 0)//属性加成
        {
            GridData  grid= header.getExtra();
            int[][] attr = grid.getPrimaryGrid();
            desc.append("@{#FF3f8cff}");
            for (int i = 0; i <attr.length ; i++)
            {
                desc.append(EquipmentLabels.formatBonus(attr[i][0], attr[i][1]));
                if (i < attr.length - 1)
                {
                    desc.append("    ");
                }
            }
            desc.append("\n");
            int[][] subAttr = grid.getSecondaryGrid();
            // The secondary grid is optional; when it is null, both its title line and its orange
            // bonus line are left out.
            if (subAttr != null) {//副属性加成
                desc.append("@{#FFfff9d4}");
                desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title17));
                desc.append("\n");
                desc.append("@{#FFff8a00}");
                for (int i = 0; i < subAttr.length; i++) {
                    desc.append(EquipmentLabels.formatBonus(subAttr[i][0], subAttr[i][1]));
                    if (i < subAttr.length - 1) {
                        desc.append("    ");
                    }
                }
                desc.append("\n");
            }
        }else if((header.getHeight()&0x100) !=0)
        {
            ChunkRecord record = header.getDetail();
            // A null detail record adds nothing, leaving only the description and the price.
            if(record!=null)
            {
                desc.append("@{#FFFFFFFF}");
                desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title24));
                desc.append("   ");
                desc.append("@{#");
                // getMode() indexes the partner color table directly, so it must lie within that
                // array's bounds.
                desc.append(PartnerRegistry.partnerQualityHexColors[header.getMode()]);
                desc.append("}");
                desc.append(record.getInfo().getTitle());
                desc.append(" ");
                short weight = header.getWeight();
                short version = record.getVersion();
                // The count turns red while weight is below version: 3/5 prints in red, while 5/5
                // or 6/5 prints in white.
                if(weight<version)
                {
                    desc.append("@{#FFFF0000}");
                }else{
                    desc.append("@{#FFFFFFFF}");
                }
                desc.append("(");
                desc.append(weight);
                desc.append("/");
                desc.append(version);
                desc.append(")");
                desc.append("\n");
                desc.append(record.getInfo().getDescription());
            }
        }else
        {
            // other flags add no text here
            header.getHeight();
        }

        // The price goes on a new line only when a body exists; otherwise the text ends after the
        // detail block.
        if (slot.getBody() != null) {
            desc.append("\n");
            desc.append("@{#FFfff9d4}");
            desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title12));
            desc.append(CurrencyText.formatAmountsTagged(slot.getBody()));
        }

        return desc.toString();

    }

    /**
     * Appends the note only when it is non-null and non-empty, on its own line and in gray after
     * the full slot text.
     */
    public static String describeSlotWithNote(PairRecord record, String note)
    {
        StringBuilder desc = new StringBuilder();

        desc.append(describeSlot(record));
        if(note!=null && note.length()>0)
        {
            desc.append("\n");
            desc.append("@{#FF969392}");
            desc.append(note);
        }

        return desc.toString();

    }

    /**
     * Returns the base description, then at most one detail block, then a blank line, then an
     * optional price line.
     */
    public static String describeItem(Metadata item)
    {
        StringBuilder desc = new StringBuilder();
        desc.append("@{#FFfff9d4}");
        desc.append(item.getDescription());
        desc.append("\n");
        if ((item.getHeight()&2) != 0)//属性加成
        {
            GridData grid = item.getExtra();
            int[][] attr = grid.getPrimaryGrid();
            desc.append("@{#FF3f8cff}");
            for (int i = 0; i <attr.length ; i++)
            {
                desc.append(EquipmentLabels.formatBonus(attr[i][0], attr[i][1]));
                if (i < attr.length - 1)
                {
                    desc.append("    ");
                }
            }
            desc.append("\n");
            int[][]  subAttr = grid.getSecondaryGrid();
            if(subAttr!=null)//副属性加成
            {
                desc.append("@{#FFfff9d4}");
                desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title17));
                desc.append("\n");
                desc.append("@{#FFff8a00}");
                for (int i = 0; i <subAttr.length ; i++)
                {
                    desc.append(EquipmentLabels.formatBonus(subAttr[i][0], subAttr[i][1]));
                    if (i < subAttr.length - 1)
                    {
                        desc.append("    ");
                    }
                }
                desc.append("\n");
            }
        }else if((item.getHeight()&0x100) !=0)
        {
            ChunkRecord record = item.getDetail();
            if(record!=null)
            {
                desc.append("@{#FFFFFFFF}");
                desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title24));
                desc.append("   ");
                desc.append("@{#");
                desc.append(PartnerRegistry.partnerQualityHexColors[item.getMode()]);
                desc.append("}");
                desc.append(record.getInfo().getTitle());
                desc.append(" ");
                short weight = item.getWeight();
                short version = record.getVersion();
                if(weight<version)
                {
                    desc.append("@{#FFFF0000}");
                }else{
                    desc.append("@{#FFFFFFFF}");
                }
                desc.append("(");
                desc.append(weight);
                desc.append("/");
                desc.append(version);
                desc.append(")");
                desc.append("\n");
                desc.append(record.getInfo().getDescription());
            }
        }
        else if((item.getHeight()&4)==0)
        {
            // This branch is reached only when bits 2 and 0x100 are clear and bit 4 is also clear;
            // bit 0x400 then selects the tail grid. Unlike the other grids, a null or empty tail
            // grid is tolerated and adds no line. The blue tag is still appended in that case, so
            // it colors whatever text comes next.
            if((item.getHeight() & 0x400) !=0)
            {
                int[][] attr = item.getTail().getPrimaryGrid();
                desc.append("@{#FF3f8cff}");
                if (attr != null && attr.length > 0) {
                    for (int i = 0; i < attr.length; i++) {
                        desc.append(EquipmentLabels.formatBonus(attr[i][0], attr[i][1]));
                        if (i < attr.length - 1) {
                            desc.append("    ");
                        }
                    }
                    desc.append("\n");
                }
            }
        }

            // This newline is added on every path, so the price, when present, is set off from the
            // detail block.
            desc.append("\n");

        // The price appears only for a non-null owner with a positive amount. Currency 26 prints
        // the named currency string plus the raw amount; any other currency is formatted by
        // formatAmountPadded with 0.
        if (item.getOwner() != null && item.getOwner().getAmount()>0) {
            if(item.getOwner().getCurrencyId() == 26){// sheli currency
                desc.append("@{#FFfff9d4}");
                desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title12));
                desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_sheli)+" ");
                desc.append(""+item.getOwner().getAmount());
            }else {
                desc.append("@{#FFfff9d4}");
                desc.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.item_introduce_title12));
                desc.append(CurrencyText.formatAmountPadded(item.getOwner(), 0));
            }
        }

        return desc.toString();
    }

    /**
     * Adds the same optional gray note as describeSlotWithNote, placed after the full item text.
     */
    public static String describeItemWithNote(Metadata item, String note)
    {
        StringBuilder desc = new StringBuilder();
        desc.append(describeItem(item));
        if(note!=null && note.length()>0)
        {
            desc.append("\n");
            desc.append("@{#FF969392}");
            desc.append(note);
        }

        return desc.toString();

    }

    /**
     * Maps kind 1 with mode 2 or 3 to 2 or 3, kind 2 with mode 2 or 3 to 4 or 5, and kind 3 to 0.
     * Every other case, including a null item or any other mode, falls through to 1. For example,
     * kind 2 with mode 3 gives 5, which selects "ffff0000" in colorHexes.
     */
    public static byte itemColorIndex(Metadata item)
    {
        if(item!=null)
        {
            int kind = item.getKind();
            if(kind== 1)
            {
                if(item.getMode()==2)
                {
                    return 2;
                }else if(item.getMode()==3)
                {
                    return 3;
                }
            }else if(kind== 2)
            {
                if(item.getMode()==2)
                {
                    return 4;
                }else if(item.getMode()==3)
                {
                    return 5;
                }
            }else if(kind== 3)
            {
                return 0;
            }
        }

        return 1;
    }

}
