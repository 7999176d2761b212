// Stand-in for the account SDK's decimal arithmetic helper (outside code, not rebuilt).
package com.bridetra.platform.ui.helper;

import java.math.BigDecimal;

public class AmountCalculator {
    public static Double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static Double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /** The mode is a BigDecimal rounding mode, 4 being half up. */
    public static Double round(double value, int scale, int mode) {
        return BigDecimal.valueOf(value).setScale(scale, mode).doubleValue();
    }
}
