/*
 * Holds one global static flag, bFirstReadInfo, which starts false.
 */
package com.yc;

public class SMSCanvas {
	public static boolean bFirstReadInfo = false;
}
