package com.brirador.mg_distribution.others;

import java.util.Locale;

public class FormatNumber {

    /**
     * Writes an amount with a space between thousands: 1250000 gives "1 250 000".
     */
    public static String fomat(long number) {
        return String.format(Locale.US, "%,d", number).replace(',', ' ');
    }
}
