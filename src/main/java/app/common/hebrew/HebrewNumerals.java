package app.common.hebrew;

/** Writes numbers in Hebrew letters. */
public final class HebrewNumerals {

    private static final String UNITS = "\u05D0\u05D1\u05D2\u05D3\u05D4\u05D5\u05D6\u05D7\u05D8";
    private static final String TENS = "\u05D9\u05DB\u05DC\u05DE\u05E0\u05E1\u05E2\u05E4\u05E6";
    private static final String HUNDREDS = "\u05E7\u05E8\u05E9\u05EA";
    private static final char GERESH = '\u05F3';
    private static final char GERSHAYIM = '\u05F4';

    private HebrewNumerals() {
    }

    /**
     * @param n the number, 1 or more
     * @param punctuate whether to add a geresh after a single letter or gershayim before the last letter
     */
    public static String format(int n, boolean punctuate) {
        // Zero or a negative number gives an empty string, with no punctuation.
        StringBuilder text = new StringBuilder();
        // Each 400 takes the last hundreds letter, so 800 gives that letter twice.
        for (; n >= 400; n -= 400) {
            text.append(HUNDREDS.charAt(3));
        }
        if (n >= 100) {
            text.append(HUNDREDS.charAt(n / 100 - 1));
            n %= 100;
        }
        // 15 and 16 take the ninth unit letter, then the sixth or seventh, instead of a tens
        // letter plus units.
        if (n == 15 || n == 16) {
            text.append(UNITS.charAt(8)).append(UNITS.charAt(n - 10));
            n = 0;
        } else if (n >= 10) {
            text.append(TENS.charAt(n / 10 - 1));
            n %= 10;
        }
        if (n > 0) {
            text.append(UNITS.charAt(n - 1));
        }
        // For example, 5 gives one letter and a geresh, and 115 gives three letters with gershayim
        // before the last.
        if (punctuate && text.length() == 1) {
            text.append(GERESH);
        } else if (punctuate && text.length() > 1) {
            text.insert(text.length() - 1, GERSHAYIM);
        }
        return text.toString();
    }
}
