// Stand-in for the Weibo SDK's request parameters (outside code, not on a registry): an ordered list
// of keys and values. a() the count, a(int) a key, b(int) its value, a(String) the value of a key.
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.List;

public class g {
    private final List<String> keys = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public int a() {
        return keys.size();
    }

    public String a(int index) {
        return keys.get(index);
    }

    public String b(int index) {
        return values.get(index);
    }

    public String a(String key) {
        int index = keys.indexOf(key);
        return index < 0 ? null : values.get(index);
    }
}
