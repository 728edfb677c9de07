/*
 * Date helpers built around the day/month/year text form "dd/MM/yyyy": dates are assembled as
 * strings, parsed back with SimpleDateFormat, and compared as millisecond differences converted to
 * whole days. daysUntilDate passes through buildDateString, daysUntil and daysBetween in turn, all
 * in the device's default time zone. formatDisplayDateTime instead takes a date-time apart by
 * string splitting and uses AppConstants for month names and the 12-hour lookup.
 */
package com.torvenor.in.utils;

import com.torvenor.in.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static String dashSeparator = "-";
    public static String slashSeparator = "/";

    /**
     * These patterns are built once when the class loads, so reassigning the public separators
     * later changes neither dateSeparator nor dateFormatPattern.
     */
    private static String dateSeparator =  slashSeparator;
    private static String dayPattern = "dd";
    private static String monthPattern = "MM";
    private static String yearPattern = "yyyy";

    private static String dateFormatPattern = dayPattern + dateSeparator + monthPattern + dateSeparator + yearPattern;
    private static String isoDatePattern =  yearPattern + dashSeparator + monthPattern + dashSeparator + dayPattern;

    /**
     * Numbers are not zero-padded: day 5, month 3 gives "5/3/" followed by the year. The dd and MM
     * patterns still parse such one-digit fields.
     */
    public static String buildDateString(int day, int month, int year){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern);
        return String.valueOf(day) + dateSeparator + String.valueOf(month) + dateSeparator + String.valueOf(year);
    }

    /**
     * month is 0-based, as date pickers and Calendar give it; the string takes it 1-based.
     */
    public static long daysUntilDate(int day, int month, int year){
        String futureDate = buildDateString(day, month + 1, year);
        return daysUntil(futureDate);
    }

    public static long daysUntil(String futureDate){
        Calendar calendar = Calendar.getInstance();
        int currentYear  = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        // Today's date without its time of day, so the difference below runs from midnight to
        // midnight and a past date gives a negative count.
        String currentDate = buildDateString(currentDay, currentMonth + 1, currentYear);

        return daysBetween(currentDate, futureDate);
    }

    public static long daysBetween(String dateStr1, String dateStr2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
        // Stays -1 when either string fails to parse.
        long diffInDays = -1;
        try {
            Date date1 = dateFormat.parse(dateStr1);
            Date date2 = dateFormat.parse(dateStr2);
            diffInDays = convertDuration(date1, date2, TimeUnit.DAYS);
        } catch (ParseException e) {

        }
        return diffInDays;
    }

    public static long convertDuration(Date d1, Date d2, TimeUnit targetUnit) {
        long durationInMillis = d2.getTime() - d1.getTime();
        // TimeUnit.convert truncates toward zero: 47 hours in milliseconds gives 1 day.
        return targetUnit.convert(durationInMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * separator is a regex for String.split, so "." or "|" must be escaped. The year part must be
     * followed by a space and then the time, or substring throws. Hour 14 gives "2:.. PM" and hour
     * 12 gives "12:.. PM".
     */
    public static String formatDisplayDateTime(String s, String format, String separator){
        // Example with separator "/": "07/03/<year> 14:05:00" splits into "07", "03" and "<year>
        // 14:05:00", and the result is "<year>-March-07 2:05 PM".
        String[] allSplits = s.split(separator);

        String daySplit = allSplits[0];
        String monthSplit = allSplits[1];
        String yearSplit = allSplits[2];

        String year = yearSplit.substring(0, yearSplit.indexOf(" ")); // yyyy
        // Keeps the space before the time, which the substring(1) below strips from the hour.
        String time = yearSplit.substring(yearSplit.indexOf(" ")); // HH:mm:ss

        String hourAndMin[] = time.split(":"); // HH:mm:ss ==> [HH, mm, ss]
        String hour = hourAndMin[0].substring(1); // HH
        int hourInt = Integer.parseInt(hour);


        // Minutes stay as text, so a leading zero such as "05" is kept; seconds are dropped.
        String minute = hourAndMin[1]; // mm

        // Hours below 12 are printed as parsed, without padding: hour 9 shows as "9:05 AM".
        if(hourInt < 12){
            // AM
            return year + "-" + AppConstants.monthNames[Integer.parseInt(monthSplit) - 1] + "-" + daySplit + " " + hourInt + ":" + minute + " AM";
        }else{
            // PM
            return year + "-" + AppConstants.monthNames[Integer.parseInt(monthSplit) - 1] + "-" + daySplit + " " + AppConstants.twelveHourClock[hourInt - 12] + ":" + minute + " PM";
        }

    }

    public static String dateAfterDays(long days){
        Calendar cal = Calendar.getInstance();
        cal.setTime(cal.getTime());
        // A negative count moves backward; add carries across month and year ends.
        cal.add(Calendar.DAY_OF_YEAR, (int)days);
        Date newDate = cal.getTime();
        // Unlike buildDateString, this output is zero-padded, for example "05/03/" followed by the
        // year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern);
        return simpleDateFormat.format(newDate);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" in the device's default time zone; a string in another format
     * is not future. A moment equal to now counts as future.
     */
    public static boolean isFutureDateTime(String dateTimeString){
        if(dateTimeString == null)
            return false;

        // SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year, and
        // parse(String) ignores text after the seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null; // yyyy-MM-dd HH:mm:ss
        try {
            date = sdf.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Date currentDate = new Date();

        if (currentDate.after(date)) {
            return false;
        }
        return true;
    }

}
