/*
 * Reformats a date string by parsing it with one SimpleDateFormat pattern and formatting the
 * result with another. Input that fails to parse is logged and gives an empty string.
 */
package com.alverio.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String convertFormat(String oldFormat, String newFormat, String input)
    {
        try
        {
            SimpleDateFormat newDateFormat = new SimpleDateFormat(newFormat);
            Date dateInFormat = new SimpleDateFormat(oldFormat).parse(input);
            return newDateFormat.format(dateInFormat);
        } 
        catch (ParseException e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
