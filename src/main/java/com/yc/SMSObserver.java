package com.yc;

/**
 * Callback interface that receives an order string through notifyInformation.
 */
public interface SMSObserver {
	public abstract void notifyInformation(String order);
}
