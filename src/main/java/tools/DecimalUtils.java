package tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {

    /** At most two decimals, trailing zeros dropped: 12.5 → "12.5", 3.456 → "3.46", 2.0 → "2". */
    public static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
