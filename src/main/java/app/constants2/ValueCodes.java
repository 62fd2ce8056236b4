/*
 * Compile-time int constants, each named CODE_ followed by the value it holds: 10000, then
 * multiples of ten from 10 to 310, with 140–160, 230 and 270 absent. As static final literals they
 * are inlined where used, so callers must be recompiled after a value changes.
 */
package app.constants2;

public class ValueCodes
{
	public static final int CODE_10000 = 10000;
	public static final int CODE_10 = 10;
	public static final int CODE_20 = 20;
	public static final int CODE_30 = 30;
	public static final int CODE_40 = 40;
	public static final int CODE_50 = 50;
	public static final int CODE_60 = 60;
	public static final int CODE_70 = 70;
	public static final int CODE_80 = 80;
	public static final int CODE_90 = 90;
	public static final int CODE_100 = 100;
	public static final int CODE_110 = 110;
	public static final int CODE_120 = 120;
	public static final int CODE_130 = 130;
	public static final int CODE_170 = 170;
	public static final int CODE_180 = 180;
	public static final int CODE_190 = 190;
	public static final int CODE_200 = 200;
	public static final int CODE_210 = 210;
	public static final int CODE_220 = 220;
	public static final int CODE_240 = 240;
	public static final int CODE_250 = 250;
	public static final int CODE_260 = 260;
	public static final int CODE_280 = 280;
	public static final int CODE_290 = 290;
	public static final int CODE_300 = 300;
	public static final int CODE_310 = 310;
}
