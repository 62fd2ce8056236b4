/*
 * Compile-time int codes, each named CODE_ followed by the value it holds, apart from
 * CODE_20016_ALT. Besides the run 100001–100008, the values form blocks of consecutive numbers,
 * such as 2010–2017 or 9010–9017. Each is a static final literal, so the compiler copies its value
 * into every class that uses it, and changing one requires recompiling those classes.
 */
package app.constants2;

public class MessageCodes
{
	/**
	 * Six-digit codes, all above the largest code in the blocks below (31016), so a numeric range
	 * separates the two sets.
	 */
	public static final int CODE_100001 = 100001;
	public static final int CODE_100002 = 100002;
	public static final int CODE_100003 = 100003;
	public static final int CODE_100004 = 100004;
	public static final int CODE_100005 = 100005;
	public static final int CODE_100006 = 100006;
	public static final int CODE_100007 = 100007;
	public static final int CODE_100008 = 100008;
	
	/**
	 * 1010–1013 and 1020–1022 are the only two blocks that share a leading number; every other
	 * leading number has a single block starting at its 10 value.
	 */
	public static final int CODE_1010 = 1010;
	public static final int CODE_1011 = 1011;
	public static final int CODE_1012 = 1012;
	public static final int CODE_1013 = 1013;
	public static final int CODE_1020 = 1020;
	public static final int CODE_1021 = 1021;
	public static final int CODE_1022 = 1022;
	public static final int CODE_2010 = 2010;
	public static final int CODE_2011 = 2011;
	public static final int CODE_2012 = 2012;
	public static final int CODE_2013 = 2013;
	public static final int CODE_2014 = 2014;
	public static final int CODE_2015 = 2015;
	public static final int CODE_2016 = 2016;
	public static final int CODE_2017 = 2017;
	public static final int CODE_4010 = 4010;
	public static final int CODE_4011 = 4011;
	public static final int CODE_4012 = 4012;
	public static final int CODE_5010 = 5010;
	public static final int CODE_5011 = 5011;
	public static final int CODE_5012 = 5012;
	public static final int CODE_5013 = 5013;
	public static final int CODE_5014 = 5014;
	public static final int CODE_5015 = 5015;
	public static final int CODE_6010 = 6010;
	public static final int CODE_6011 = 6011;
	public static final int CODE_7010 = 7010;
	public static final int CODE_7011 = 7011;
	public static final int CODE_7012 = 7012;
	public static final int CODE_7013 = 7013;
	public static final int CODE_8010 = 8010;
	public static final int CODE_8011 = 8011;
	public static final int CODE_8012 = 8012;
	public static final int CODE_8013 = 8013;
	public static final int CODE_8014 = 8014;
	public static final int CODE_8015 = 8015;
	public static final int CODE_8016 = 8016;
	/**
	 * Declared between 8016 and 9010, although numerically this block follows 26013; declaration
	 * order is not numeric order.
	 */
	public static final int CODE_28010 = 28010;
	public static final int CODE_28011 = 28011;
	public static final int CODE_28012 = 28012;
	public static final int CODE_28013 = 28013;
	public static final int CODE_28014 = 28014;
	public static final int CODE_28015 = 28015;
	public static final int CODE_28016 = 28016;
	public static final int CODE_9010 = 9010;
	public static final int CODE_9011 = 9011;
	public static final int CODE_9012 = 9012;
	public static final int CODE_9013 = 9013;
	public static final int CODE_9014 = 9014;
	public static final int CODE_9015 = 9015;
	public static final int CODE_9016 = 9016;
	public static final int CODE_9017 = 9017;
	public static final int CODE_10010 = 10010;
	public static final int CODE_10011 = 10011;
	public static final int CODE_10012 = 10012;
	public static final int CODE_10013 = 10013;
	public static final int CODE_10014 = 10014;
	public static final int CODE_10015 = 10015;
	public static final int CODE_10016 = 10016;
	public static final int CODE_11010 = 11010;
	public static final int CODE_11011 = 11011;
	public static final int CODE_11012 = 11012;
	public static final int CODE_11013 = 11013;
	public static final int CODE_11014 = 11014;
	public static final int CODE_11015 = 11015;
	public static final int CODE_11016 = 11016;
	/**
	 * 31010–31016 likewise sit out of numeric order, after 11016, and they are the largest codes
	 * below the six-digit run.
	 */
	public static final int CODE_31010 = 31010;
	public static final int CODE_31011 = 31011;
	public static final int CODE_31012 = 31012;
	public static final int CODE_31013 = 31013;
	public static final int CODE_31014 = 31014;
	public static final int CODE_31015 = 31015;
	public static final int CODE_31016 = 31016;
	public static final int CODE_12010 = 12010;
	public static final int CODE_12011 = 12011;
	/**
	 * 13010, 18010, 22010, 24010 and 30010 are single-value blocks with no neighbours.
	 */
	public static final int CODE_13010 = 13010;
	public static final int CODE_17010 = 17010;
	public static final int CODE_17011 = 17011;
	public static final int CODE_18010 = 18010;
	public static final int CODE_19010 = 19010;
	public static final int CODE_19011 = 19011;
	public static final int CODE_20010 = 20010;
	public static final int CODE_20011 = 20011;
	public static final int CODE_20012 = 20012;
	public static final int CODE_20013 = 20013;
	public static final int CODE_20014 = 20014;
	public static final int CODE_20015 = 20015;
	public static final int CODE_20016 = 20016;
	/**
	 * Holds the same value as CODE_20016, so a switch cannot use both as case labels, and a
	 * comparison against one also matches the other.
	 */
	public static final int CODE_20016_ALT = 20016;
	public static final int CODE_20017 = 20017;
	public static final int CODE_21010 = 21010;
	public static final int CODE_21011 = 21011;
	public static final int CODE_21012 = 21012;
	public static final int CODE_21013 = 21013;
	public static final int CODE_22010 = 22010;
	public static final int CODE_24010 = 24010;
	public static final int CODE_25010 = 25010;
	public static final int CODE_25011 = 25011;
	public static final int CODE_26010 = 26010;
	public static final int CODE_26011 = 26011;
	public static final int CODE_26012 = 26012;
	public static final int CODE_26013 = 26013;
	public static final int CODE_29010 = 29010;
	public static final int CODE_29011 = 29011;
	public static final int CODE_30010 = 30010;
}
