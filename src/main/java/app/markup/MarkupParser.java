/*
 * Splits markup text into plain segments and formatting orders for MarkupTextRenderer. Orders are
 * written "@{...}", and a newline also becomes an order. Each order kept is added to orders
 * together with one SEGMENT_MARK entry in segments, in the same sequence, so a reader takes the
 * next order at each marker. An order array starts with a code, which is the order character or
 * 10, 114 or 117, followed by any colour or face numbers.
 */
package app.markup;

import android.util.Log;

import engine.gif.GifFaces;

import java.util.List;

public final class MarkupParser
{
    // Placeholder in the segment list marking where the next order applies
    public static final String SEGMENT_MARK;

    // Splits text into plain segments and "@{...}" orders; each order adds an entry to orders and SEGMENT_MARK to segments.
    public static void parse(String text, List segments, List orders)
    {
        // Both lists must start empty; this is checked only when assertions are enabled.
        assert ((segments != null) && (segments.size() == 0));
        assert ((orders != null) && (orders.size() == 0));
        try
        {
            int length = text.length();
            int pos = 0;
            int start = 0;
            boolean inOrder = false;
            while (pos < length)
            {
                char c = text.charAt(pos);
                if (inOrder)
                {
                    if (c == '}')
                    {
                        // The body is trimmed and its first character selects the order. An empty
                        // body throws, which ends parsing through the catch below.
                        String body = text.substring(start, pos).trim();
                        char kind = body.charAt(0);
                        switch (kind)
                        {
                        case '#':
                        {
                            int bar = body.indexOf('|');
                            if (bar == -1)
                            {
                                // Parsing through long lets 8-digit hex values fit. When the top
                                // byte is 0 the colour is made opaque, e.g. #FF0000 becomes
                                // 0xFFFF0000.
                                int color = (int)Long.parseLong(body.substring(1), 16);
                                if ((color & ~0xFFFFFF) == 0)
                                    color |= 0xFF000000;
                                orders.add(new int[] { kind, color });
                                segments.add(SEGMENT_MARK);
                                break;
                            }
                            // With a '|', only the text after it is coloured: colour order and
                            // marker, the text, then a 114 order and marker that restore the
                            // colour.
                            int color = (int)Long.parseLong(body.substring(1, bar), 16);
                            if ((color & ~0xFFFFFF) == 0)
                                color |= 0xFF000000;
                            orders.add(new int[] { kind, color });
                            segments.add(SEGMENT_MARK);
                            segments.add(body.substring(bar + 1));
                            orders.add(new int[] { 114 });
                            segments.add(SEGMENT_MARK);
                            break;
                        }
                        case '$':
                        case '%':
                        {
                            // Face numbers outside the GifFaces table are dropped, adding neither
                            // an order nor a marker.
                            int face = Integer.parseInt(body.substring(1));
                            if ((face >= 0) && (face < GifFaces.faces.length))
                            {
                                orders.add(new int[] { kind, face });
                                segments.add(SEGMENT_MARK);
                            }
                            break;
                        }
                        case '&':
                        {
                            int firstBar = body.indexOf('|');
                            int secondBar = body.indexOf('|', firstBar + 1);
                            // Fill and stroke colours in hex, then the text after the second '|'.
                            // Unlike '#', no alpha is added.
                            orders.add(new int[] { kind, (int)Long.parseLong(body.substring(1, firstBar), 16), (int)Long.parseLong(body.substring(firstBar + 1, secondBar), 16) });
                            segments.add(SEGMENT_MARK);
                            segments.add(body.substring(secondBar + 1));
                            orders.add(new int[] { 114 });
                            segments.add(SEGMENT_MARK);
                            break;
                        }
                        case 'n':
                            orders.add(new int[] { 10 });
                            segments.add(SEGMENT_MARK);
                            break;
                        // 's' orders are read and discarded without adding anything.
                        case 's':
                            break;
                        case 'u':
                            orders.add(new int[] { 117 });
                            segments.add(SEGMENT_MARK);
                            break;
                        default:
                            Log.w(MarkupParser.class.getName(), "not implement order:" + kind);
                            break;
                        }
                        // Plain text resumes just after the closing brace.
                        start = ++pos;
                        inOrder = false;
                        continue;
                    }
                    pos++;
                    continue;
                }
                // A newline ends the current segment and becomes a 10 order with its own marker.
                if (c == '\n')
                {
                    if (start < pos)
                        segments.add(text.substring(start, pos));
                    orders.add(new int[] { c });
                    segments.add(SEGMENT_MARK);
                    start = ++pos;
                    continue;
                }
                int next = pos + 1;
                if ((c == '@') && (next < length) && (text.charAt(next) == '{'))
                {
                    if (start < pos)
                        segments.add(text.substring(start, pos));
                    // Skips both '@' and '{'. A lone '@', or one at the end of the text, stays in
                    // the plain text.
                    start = pos = next + 1;
                    inOrder = true;
                    continue;
                }
                pos++;
            }
            // An unclosed order leaves its body, without "@{", as the last plain segment.
            if ((start < pos) && (start < length))
                segments.add(text.substring(start, pos));
        }
        catch (Exception e)
        {
            // Any exception, such as a malformed number, ends parsing and keeps the entries added
            // so far.
            e.printStackTrace();
        }
    }

    static
    {
        // The marker is null, so segments holds nulls and readers test for it by identity.
        SEGMENT_MARK = null;
    }
}
