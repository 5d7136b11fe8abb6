/*
 * Empty class with no fields or methods.
 */
package com.yc;

public class SMSSender {
	
}
