/*
 * Provides shared, preconfigured SimpleDateFormat patterns for times, day-month-year dates and
 * service timestamps, plus one helper that turns a timestamp string into epoch milliseconds. Most
 * patterns use Locale.ENGLISH, so month and weekday names parse the same on any device.
 * dayMonthYear6Format and dayMonthYearHourMinute4Format follow the device default locale.
 * ytDateFormat uses the default locale, and the static block fixes its zone to UTC.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	private static final String TAG = DateUtils.class.getSimpleName();

	public static SimpleDateFormat hourMinute1Format = new SimpleDateFormat(
			"HH:mm", Locale.ENGLISH);
	public static SimpleDateFormat hourMinute2Format = new SimpleDateFormat(
			"HH mm", Locale.ENGLISH);

	private static SimpleDateFormat monthYear1Format = new SimpleDateFormat(
			"MM yyyy", Locale.ENGLISH);
	private static SimpleDateFormat monthYear2Format = new SimpleDateFormat(
			"MMMM yyyy", Locale.ENGLISH);

	public static SimpleDateFormat dayMonthYear1Format = new SimpleDateFormat(
			"dd-MM-yyyy", Locale.ENGLISH);
	public static SimpleDateFormat dayMonthYear2Format = new SimpleDateFormat(
			"dd MM yyyy", Locale.ENGLISH);
	public static SimpleDateFormat dayMonthYear3Format = new SimpleDateFormat(
			"ddMMyyyy", Locale.ENGLISH);
	public static SimpleDateFormat dayMonthYear4Format = new SimpleDateFormat(
			"dd MMMM yyyy", Locale.ENGLISH);
	public static SimpleDateFormat dayMonthYear5Format = new SimpleDateFormat(
			"dd.MM.yy", Locale.ENGLISH);
	public static SimpleDateFormat dayMonthYear6Format = new SimpleDateFormat(
			"dd MMMM, yyyy", Locale.getDefault());

	public static SimpleDateFormat dayMonthYearHourMinute1Format = new SimpleDateFormat(
			"dd-MM-yyyy HH:mm", Locale.ENGLISH);
	public static SimpleDateFormat dayMonthYearHourMinute2Format = new SimpleDateFormat(
			"dd MM yyyy HH:mm", Locale.ENGLISH);
	public static SimpleDateFormat dayMonthYearHourMinute3Format = new SimpleDateFormat(
			"ddMMyyyy HH:mm", Locale.ENGLISH);
	public static SimpleDateFormat dayMonthYearHourMinute4Format = new SimpleDateFormat(
			"dd MMMM, yyyy, HH:mm", Locale.getDefault());

	/**
	 * EEE and MMM expect abbreviated English weekday and month names, and Z reads a numeric offset
	 * such as +0000, so the parsed instant does not depend on the device zone.
	 */
	public static SimpleDateFormat twitterDateFormat = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

	/**
	 * MMM sits between year and day and needs an English month abbreviation; with no zone field,
	 * the text is read in the JVM default time zone.
	 */
	public static SimpleDateFormat odnoklassnikiDateFormat = new SimpleDateFormat(
			"yyyy-MMM-dd HH:mm:ss", Locale.ENGLISH);

	/**
	 * The quoted 'Z' is matched as a literal letter, so the format itself is set to UTC, the zone
	 * that letter stands for.
	 */
	public static SimpleDateFormat ytDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	static {
		ytDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Returns epoch milliseconds for text in odnoklassnikiDateFormat, or 0 after logging the
	 * ParseException through L when no date can be read.
	 */
	public static long odnoklassnikiTimeToLong(String dateString) {
		long result = 0;
		try {
			// DateFormat.parse reads from the start and ignores trailing text, and the format is
			// lenient by default, so a day of 32 rolls over to day 1 of the next month instead of
			// failing.
			result = odnoklassnikiDateFormat.parse(dateString).getTime();
		} catch (ParseException e) {
			L.e("odnoklassnikiTimeToLong", "Parse error" + e);
		}
		return result;
	}

}
