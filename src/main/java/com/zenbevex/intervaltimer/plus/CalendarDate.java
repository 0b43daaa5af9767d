/*
 * Holds a calendar date as year, zero-based month and day, and keeps its string forms in step:
 * slash, compact yyyyMMdd, the compact form as an int, and a quoted form. Each constructor sets
 * the three numbers and then calls refresh, which rebuilds slash, compact and number in that
 * order. The parsing constructors also build quotedDate; the no-argument one leaves it null until
 * updateQuoted is called.
 */
package com.zenbevex.intervaltimer.plus;

import java.util.Calendar;

public class CalendarDate
{
    int year;
    /**
     * Zero-based like Calendar.MONTH; every string form adds one before printing.
     */
    int month;
    int day;
    String quotedDate;
    String compactDate;
    String slashDate;
    int number;

    public CalendarDate()
    {
        this.year = 0;
        this.month = 0;
        this.day = 0;

        Calendar cal = Calendar.getInstance();
        this.year = cal.get(Calendar.YEAR);
        this.month = cal.get(Calendar.MONTH);
        this.day = cal.get(Calendar.DAY_OF_MONTH);
        refresh();
    }

    /**
     * initialize a date from a full date number, like yyyyMMdd
     */
    public CalendarDate(int date)
    {
        this.year = 0;
        this.month = 0;
        this.day = 0;
        number = date;
        compactDate = String.valueOf(date);

        // Digits 0–3 are the year, 4–5 the month and 6–7 the day; a value with fewer than eight
        // digits makes substring throw.
        String yearStr = compactDate.substring(0, 4);
        String monthStr = compactDate.substring(4, 6);
        String dayStr = compactDate.substring(6, 8);
        year = Integer.parseInt(yearStr);
        month = Integer.parseInt(monthStr) - 1;
        day = Integer.parseInt(dayStr);
        refresh();
        this.updateQuoted();
    }

    /**
     * initialize a date from full date string, like yyyyMMdd
     */
    public CalendarDate(String date)
    {
        this.year = 0;
        this.month = 0;
        this.day = 0;
        String yearStr = date.substring(0, 4);
        String monthStr = date.substring(4, 6);
        String dayStr = date.substring(6, 8);
        year = Integer.parseInt(yearStr);
        month = Integer.parseInt(monthStr) - 1;
        day = Integer.parseInt(dayStr);
        refresh();
        this.updateQuoted();
    }

    public void updateQuoted()
    {
        String monthStr, dayStr;
        // month < 9 covers written months 1 to 9, which get a leading zero: month 0 gives "01",
        // month 9 gives "10".
        if (month < 9)
        {
            monthStr = "0" + String.valueOf(month + 1);
        } else
        {
            monthStr = String.valueOf(month + 1);
        }
        if (day < 10)
        {
            dayStr = "0" + String.valueOf(day);
        } else
        {
            dayStr = String.valueOf(day);
        }
        // The result has the form 'yyyy-MM-dd 0:00AM', single quotes included.
        quotedDate = "'" + year + "-" + monthStr + "-" + dayStr + " " + "0:00AM" + "'";
    }

    /**
     * update slash date like yyyy/M/d
     */
    public void updateSlash()
    {
        // Not padded, so month index 2 and day 5 end in /3/5.
        slashDate = String.valueOf(year) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(day);
    }

    /**
     * update compact date like yyyyMMdd
     */
    public void updateCompact()
    {
        String yearStr = String.valueOf(this.year);
        String monthStr = String.valueOf(this.month + 1);
        String dayStr = String.valueOf(this.day);

        if (monthStr.length() == 1)
        {
            monthStr = "0" + monthStr;
        }
        if (dayStr.length() == 1)
        {
            dayStr = "0" + dayStr;
        }

        compactDate = yearStr + monthStr + dayStr;
    }

    public void updateNumber()
    {
        // Parses compactDate, so updateCompact must run first, as it does in refresh; otherwise
        // number holds an older date.
        number = Integer.parseInt(compactDate);
    }

    public void refresh()
    {
        updateSlash();
        updateCompact();
        updateNumber();
    }
}
