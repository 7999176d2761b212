package app.markup;

import android.util.Log;

import engine.gif.GifFaces;

import java.util.List;

public final class MarkupParser
{
    // Placeholder in the segment list marking where the next order applies
    public static final String SEGMENT_MARK;

    // Splits text into plain segments and "@{...}" orders; each order adds an entry to paramList2 and SEGMENT_MARK to paramList1.
    public static void parse(String paramString, List paramList1, List paramList2)
    {
        // Both lists must be non-null and empty, and they are filled in step with each other.
        assert ((paramList1 != null) && (paramList1.size() == 0));
        assert ((paramList2 != null) && (paramList2.size() == 0));
        try
        {
            int length = paramString.length();
            int k = 0;
            int m = 0;
            boolean inOrder = false;
            while (k < length)
            {
                char c = paramString.charAt(k);
                if (inOrder)
                {
                    if (c == '}')
                    {
                        String str = paramString.substring(m, k).trim();
                        // An empty order "@{}" throws here. That ends parsing, and entries added
                        // so far stay.
                        char c1 = str.charAt(0);
                        switch (c1)
                        {
                        case '#':
                        {
                            int i5 = str.indexOf('|');
                            if (i5 == -1)
                            {
                                // Parsed as long so eight-digit values above Integer.MAX_VALUE
                                // survive the cast.
                                int i9 = (int)Long.parseLong(str.substring(1), 16);
                                // Without alpha bits, full opacity is added: "#ff0000" becomes
                                // 0xFFFF0000.
                                if ((i9 & ~0xFFFFFF) == 0)
                                    i9 |= 0xFF000000;
                                paramList2.add(new int[] { c1, i9 });
                                paramList1.add(SEGMENT_MARK);
                                break;
                            }
                            int i10 = (int)Long.parseLong(str.substring(1, i5), 16);
                            if ((i10 & ~0xFFFFFF) == 0)
                                i10 |= 0xFF000000;
                            paramList2.add(new int[] { c1, i10 });
                            paramList1.add(SEGMENT_MARK);
                            paramList1.add(str.substring(i5 + 1));
                            // With a '|' the color covers only the following text, then a restore
                            // order (114, 'r') follows.
                            paramList2.add(new int[] { 114 });
                            paramList1.add(SEGMENT_MARK);
                            break;
                        }
                        case '$':
                        case '%':
                        {
                            int j1 = Integer.parseInt(str.substring(1));
                            // Out-of-range indices drop the order without adding a marker.
                            if ((j1 >= 0) && (j1 < GifFaces.faces.length))
                            {
                                paramList2.add(new int[] { c1, j1 });
                                paramList1.add(SEGMENT_MARK);
                            }
                            break;
                        }
                        case '&':
                        {
                            int i3 = str.indexOf('|');
                            int i4 = str.indexOf('|', i3 + 1);
                            paramList2.add(new int[] { c1, (int)Long.parseLong(str.substring(1, i3), 16), (int)Long.parseLong(str.substring(i3 + 1, i4), 16) });
                            paramList1.add(SEGMENT_MARK);
                            paramList1.add(str.substring(i4 + 1));
                            paramList2.add(new int[] { 114 });
                            paramList1.add(SEGMENT_MARK);
                            break;
                        }
                        // Same effect as a literal newline, code 10.
                        case 'n':
                            paramList2.add(new int[] { 10 });
                            paramList1.add(SEGMENT_MARK);
                            break;
                        case 's':
                            // Accepted but adds nothing.
                            break;
                        case 'u':
                            paramList2.add(new int[] { 117 });
                            paramList1.add(SEGMENT_MARK);
                            break;
                        default:
                            Log.w(MarkupParser.class.getName(), "not implement order:" + c1);
                            break;
                        }
                        // Skips the '}' so the next plain segment starts after it.
                        m = ++k;
                        inOrder = false;
                        continue;
                    }
                    k++;
                    continue;
                }
                if (c == '\n')
                {
                    if (m < k)
                        paramList1.add(paramString.substring(m, k));
                    paramList2.add(new int[] { c });
                    paramList1.add(SEGMENT_MARK);
                    m = ++k;
                    continue;
                }
                int n = k + 1;
                // An '@' not followed by '{' stays plain text.
                if ((c == '@') && (n < length) && (paramString.charAt(n) == '{'))
                {
                    if (m < k)
                        paramList1.add(paramString.substring(m, k));
                    m = k = n + 1;
                    inOrder = true;
                    continue;
                }
                k++;
            }
            // An unterminated "@{" leaves its content here as plain text, without the "@{".
            if ((m < k) && (m < length))
                paramList1.add(paramString.substring(m, k));
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    static
    {
        // The marker is null, so readers compare with ==; plain segments come from substring and
        // are never null.
        SEGMENT_MARK = null;
    }
}
