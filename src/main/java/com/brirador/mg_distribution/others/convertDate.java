package com.brirador.mg_distribution.others;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class convertDate {

    /**
     * Turns a date written d/M/yyyy, padded or not, into yyyy-MM-dd, the form the server takes.
     * A text that is not such a date is returned as it came.
     */
    public static String FormatDate2(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("d/M/yyyy").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
