// Stand-in for the account SDK's amount formatter (outside code, not rebuilt): at most two decimals,
// none when whole.
package com.bridetra.platform.ui.helper;

import java.text.DecimalFormat;

public class AmountFormatter {
    private static final AmountFormatter INSTANCE = new AmountFormatter();

    public static AmountFormatter getInstance() {
        return INSTANCE;
    }

    public String format(double amount) {
        return new DecimalFormat("0.##").format(amount);
    }
}
