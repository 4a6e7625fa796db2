package com.lantefen.helpdroid.datetime;

import java.util.Date;
import java.util.Locale;

/**
 * Holds a Solar Hijri year, month (1-12) and day, worked out once in the constructor.
 */
public class ShamsiCalendar {
    private int year;
    private int month;
    private int date;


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

        // Date.getYear() counts from 1900 and getMonth() from 0, so both are shifted here; the
        // values follow the default time zone.
        int miladiyearAD = 1900 + date.getYear();
        int miladiMonthAD = 1 + date.getMonth();
        int miladiDaySeAD = date.getDate();
        int DFW = date.getDay();
        int DOY;
        int leap;
        // Days before each month in a non-leap year, e.g. index 2 (March) is 31 + 28 = 59.
        int[] months = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int[] leapyr = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

        // Any year divisible by 4 is treated as leap, so 1900 and 2100 use the leap table.
        if (miladiyearAD % 4 != 0) {

            DOY = months[miladiMonthAD - 1] + miladiDaySeAD;
            // Day 79 of a common year (20 March) is the last day before the Shamsi new year; e.g.
            // 21 March gives DOY 80 and Shamsi day 1.
            if (DOY > 79) {
                this.date = DOY - 79;
                // The first six Shamsi months have 31 days, 186 in total; e.g. day 62 gives month
                // 2, day 31.
                if (this.date <= 186) {
                    if (this.date % 31 != 0) {
                        this.month = (this.date / 31) + 1;
                        this.date = (this.date % 31);
                    } else {
                        this.month = this.date / 31;
                        this.date = 31;
                    }
                    this.year = miladiyearAD - 621;

                } else {
                    // Months 7 to 12 are counted as 30 days each, starting after day 186.
                    this.date = this.date - 186;
                    if (this.date % 30 != 0) {
                        this.month = (this.date / 30) + 7;
                        this.date = (this.date % 30);
                    } else {
                        this.month = (this.date / 30) + 6;
                        this.date = 30;
                    }
                    this.year = miladiyearAD - 621;
                }

            } else {
                // Dates before the new year belong to months 10 to 12 of the previous Shamsi year,
                // so the offset is added and 622 subtracted.
                if (miladiyearAD > 1996 && miladiyearAD % 4 == 1) {
                    DOY = DOY + 11;
                } else {
                    DOY = DOY + 10;
                }
                this.date = DOY;
                if (this.date % 30 != 0) {
                    this.month = (this.date / 30) + 10;
                    this.date = this.date % 30;
                } else {
                    this.month = (this.date / 30) + 9;
                    this.date = 30;
                }
                this.year = miladiyearAD - 622;

            }

        } else {

            DOY = leapyr[miladiMonthAD - 1] + miladiDaySeAD;

            // The leap-year boundary day is 80 before 1996 and 79 from 1996 on.
            if (miladiyearAD < 1996) {
                leap = 80;
            } else {
                leap = 79;
            }
            if (DOY > leap) {
                this.date = DOY - leap;
                if (this.date <= 186) {
                    if (this.date % 31 != 0) {
                        this.month = (this.date / 31) + 1;
                        this.date = (this.date % 31);
                    } else {
                        this.month = this.date / 31;
                        this.date = 31;
                    }
                    this.year = miladiyearAD - 621;

                } else {
                    this.date = this.date - 186;
                    if (this.date % 30 != 0) {
                        this.month = (this.date / 30) + 7;
                        this.date = (this.date % 30);
                    } else {
                        this.month = (this.date / 30) + 6;
                        this.date = 30;
                    }
                    this.year = miladiyearAD - 621;
                }


            } else {

                this.date = DOY + 10;
                if (this.date % 30 != 0) {
                    this.month = (this.date / 30) + 10;
                    this.date = this.date % 30;
                } else {
                    this.month = (this.date / 30) + 9;
                    this.date = 30;
                }

                this.year = miladiyearAD - 622;

            }

        }

        // Neither switch changes any state; month and weekday names are not produced.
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
        switch (DFW) {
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
        // Fixes the locale so %02d prints ASCII digits; e.g. year 1402, month 1, day 1 gives
        // "1402/01/01".
        Locale digitLocale = new Locale("en_US");
        ShamsiCalendar shamsiCalendar = new ShamsiCalendar(date);
        return  String.valueOf(shamsiCalendar.year) + "/" + String.format(digitLocale,"%02d",shamsiCalendar.month) + "/" +  String.format(digitLocale,"%02d",shamsiCalendar.date);
    }

    public static String getCurrentShamsiDate()
    {
        Locale digitLocale = new Locale("en_US");
        // Uses the current date and time in the default time zone.
        ShamsiCalendar shamsiCalendar = new ShamsiCalendar();
        return  String.valueOf(shamsiCalendar.year) + "/" + String.format(digitLocale,"%02d",shamsiCalendar.month) + "/" +  String.format(digitLocale,"%02d",shamsiCalendar.date);
    }
}
