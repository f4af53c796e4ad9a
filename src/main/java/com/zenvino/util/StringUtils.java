/*
 * Static text checks, lenient number parsing and price formatting. The parsers never throw: any
 * failure gives 0. formatAmount rewrites decimals inside a text through formatPrice.
 */
package com.zenvino.util;

import java.text.DecimalFormat;

/** Text checks and number formatting shared by the screens. */
public class StringUtils
{
    /** Letters and digits only. */
    public static final String PASSWORD_REGEX = "^[A-Za-z0-9]+$";

    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s)
    {
        return !isEmpty(s);
    }

    /** Eleven digits starting with 1. */
    public static boolean isPhone(String s)
    {
        // "13800000001" passes; "1380000" (too short) or "23800000001" (wrong first digit) fail.
        return s != null && s.matches("^1\\d{10}$");
    }

    public static boolean isEmail(String s)
    {
        return s != null && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static int toInt(String s)
    {
        try
        {
            // Trims first: " 42 " gives 42, while null, blank, "4.2" or a value beyond int range
            // fall to the catch and give 0.
            return Integer.parseInt(s.trim());
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    public static double parseAmount(String s)
    {
        try
        {
            // Same fallback as toInt: " 12.5" gives 12.5, and null or "abc" gives 0.
            return Double.parseDouble(s.trim());
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    public static double parseNumber(String s)
    {
        return parseAmount(s);
    }

    /** Writes each number inside a text with at most two decimals: "￥12.50" gives "￥12.5", "￥4.8999" gives "￥4.9". */
    public static String formatAmount(String s)
    {
        if (s == null)
            return "";
        // Only numbers with a decimal point are rewritten; whole numbers such as "12" stay as
        // written.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+\\.\\d+").matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find())
            m.appendReplacement(out, formatPrice(Double.parseDouble(m.group())));
        m.appendTail(out);
        return out.toString();
    }

    public static String formatPrice(double price)
    {
        // "0.##" keeps at most two decimals, rounding half-even, and drops trailing zeros: 3.0
        // gives "3", 2.456 gives "2.46".
        return new DecimalFormat("0.##").format(price);
    }
}
