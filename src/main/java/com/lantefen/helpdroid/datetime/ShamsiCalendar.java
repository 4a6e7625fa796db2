/*
 * Converts a java.util.Date into a Solar Hijri (Shamsi) year, month and day, and formats the
 * result as year/MM/dd. Each constructor runs calcShamsiCalendar once. That method reads the
 * Gregorian fields, turns them into a day of the year using cumulative month tables, and fills the
 * three fields. The two static methods build an instance and read those fields directly. The first
 * six Shamsi months get 31 days and the rest 30, and the Shamsi year changes at a fixed day of the
 * Gregorian year.
 */
package com.lantefen.helpdroid.datetime;

import java.util.Date;
import java.util.Locale;

public class ShamsiCalendar {
    private int year;
    private int month;
    /**
     * Holds the day of the month once calcShamsiCalendar finishes, but serves as a running day
     * count while that method works.
     */
    private int date;


    /**
     * Used only by getCurrentShamsiDate, to convert the current moment.
     */
    private ShamsiCalendar() {
        Date today = new Date();
        calcShamsiCalendar(today);
    }

    public ShamsiCalendar(Date date) {
        calcShamsiCalendar(date);
    }

    /**
     * Converts the given Gregorian date to the Shamsi (Solar Hijri) year, month and day.
     */
    private void calcShamsiCalendar(Date date) {

        // The deprecated Date getters read in the default time zone; getYear counts from 1900 and
        // getMonth from zero, hence the offsets.
        int miladiYear = 1900 + date.getYear();
        int miladiMonth = 1 + date.getMonth();
        int miladiDay = date.getDate();
        int dayOfWeek = date.getDay();
        int dayOfYear;
        int leap;
        // Days elapsed before each Gregorian month in a common year (months) and in a leap year
        // (leapMonths), indexed by month minus one.
        int[] months = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int[] leapMonths = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

        if (miladiYear % 4 != 0) {

            dayOfYear = months[miladiMonth - 1] + miladiDay;
            // Day 79 of a common year (20 March) is the last day before the Shamsi new year; e.g.
            // 21 March gives dayOfYear 80 and Shamsi day 1.
            if (dayOfYear > 79) {
                this.date = dayOfYear - 79;
                // Days 1 to 186 fall in the six 31-day months; e.g. 20 April 2023 gives dayOfYear
                // 90 + 20 = 110 and a count of 31, an exact multiple, so the result is month 1 day
                // 31 rather than month 2 day 0.
                if (this.date <= 186) {
                    if (this.date % 31 != 0) {
                        this.month = (this.date / 31) + 1;
                        this.date = (this.date % 31);
                    } else {
                        this.month = this.date / 31;
                        this.date = 31;
                    }
                    this.year = miladiYear - 621;

                } else {
                    // Past 186 days the remainder is split into 30-day months starting at month 7;
                    // e.g. 23 September 2023 gives dayOfYear 266, count 187, remainder 1, so
                    // 1402/07/01.
                    this.date = this.date - 186;
                    if (this.date % 30 != 0) {
                        this.month = (this.date / 30) + 7;
                        this.date = (this.date % 30);
                    } else {
                        this.month = (this.date / 30) + 6;
                        this.date = 30;
                    }
                    this.year = miladiYear - 621;
                }

            } else {
                // Before the new year the date falls in months 10 to 12 of the previous Shamsi
                // year, offset by 10 days, or by 11 after 1996 when the year leaves remainder 1 by
                // 4; e.g. 1 January 2023 gives 11, so 1401/10/11, while 1 January 2025 gives
                // 1403/10/12.
                if (miladiYear > 1996 && miladiYear % 4 == 1) {
                    dayOfYear = dayOfYear + 11;
                } else {
                    dayOfYear = dayOfYear + 10;
                }
                this.date = dayOfYear;
                if (this.date % 30 != 0) {
                    this.month = (this.date / 30) + 10;
                    this.date = this.date % 30;
                } else {
                    this.month = (this.date / 30) + 9;
                    this.date = 30;
                }
                this.year = miladiYear - 622;

            }

        } else {

            dayOfYear = leapMonths[miladiMonth - 1] + miladiDay;

            // In leap years the new-year threshold is day 80 before 1996 and day 79 from then on;
            // e.g. 20 March 2024 gives 60 + 20 = 80 > 79, so 1403/01/01.
            if (miladiYear < 1996) {
                leap = 80;
            } else {
                leap = 79;
            }
            if (dayOfYear > leap) {
                this.date = dayOfYear - leap;
                if (this.date <= 186) {
                    if (this.date % 31 != 0) {
                        this.month = (this.date / 31) + 1;
                        this.date = (this.date % 31);
                    } else {
                        this.month = this.date / 31;
                        this.date = 31;
                    }
                    this.year = miladiYear - 621;

                } else {
                    this.date = this.date - 186;
                    if (this.date % 30 != 0) {
                        this.month = (this.date / 30) + 7;
                        this.date = (this.date % 30);
                    } else {
                        this.month = (this.date / 30) + 6;
                        this.date = 30;
                    }
                    this.year = miladiYear - 621;
                }


            } else {

                // Before the new year a leap year always adds 10 days, then uses the same split
                // into months 10 to 12 as the common-year branch.
                this.date = dayOfYear + 10;
                if (this.date % 30 != 0) {
                    this.month = (this.date / 30) + 10;
                    this.date = this.date % 30;
                } else {
                    this.month = (this.date / 30) + 9;
                    this.date = 30;
                }

                this.year = miladiYear - 622;

            }

        }

        switch (month) {

            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                break;
            case 11:
                break;
            case 12:
                break;
            default:
                break;

        }
        switch (dayOfWeek) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                break;

        }
    }

    public static String convertToShamsiDate(Date date)
    {
        Locale digitLocale = new Locale("en_US");
        ShamsiCalendar shamsiCalendar = new ShamsiCalendar(date);
        // Month and day are zero-padded to two digits while the year is not, so 21 March 2023
        // gives 1402/01/01.
        return  String.valueOf(shamsiCalendar.year) + "/" + String.format(digitLocale,"%02d",shamsiCalendar.month) + "/" +  String.format(digitLocale,"%02d",shamsiCalendar.date);
    }

    public static String getCurrentShamsiDate()
    {
        Locale digitLocale = new Locale("en_US");
        ShamsiCalendar shamsiCalendar = new ShamsiCalendar();
        return  String.valueOf(shamsiCalendar.year) + "/" + String.format(digitLocale,"%02d",shamsiCalendar.month) + "/" +  String.format(digitLocale,"%02d",shamsiCalendar.date);
    }
}
