// Stand-in for the account SDK's default amount picker (outside code, not rebuilt): the index of
// the amount nearest to the target, the first of equals.
package com.bridetra.platform.ui.helper;

import java.util.List;

public class AmountSelector {
    private static final AmountSelector INSTANCE = new AmountSelector();

    public static AmountSelector getInstance() {
        return INSTANCE;
    }

    public int findNearestIndex(List<String> amounts, int target) {
        int best = 0;
        for (int i = 1; i < amounts.size(); i++) {
            if (Math.abs(Integer.parseInt(amounts.get(i)) - target)
                    < Math.abs(Integer.parseInt(amounts.get(best)) - target)) {
                best = i;
            }
        }
        return best;
    }
}
