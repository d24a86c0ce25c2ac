/*
 * The object that SNotificationListener.onNotificationReceived receives.
 */
package com.s.core.notification;

/**
 * 一条通知：key，post时带的userObject，和它的监听
 */
public final class SNotification
{
	public String key;

	public Object userObject;

	public SNotificationListener listener;

	public SNotification(String key, Object userObject, SNotificationListener listener)
	{
		this.key = key;
		this.userObject = userObject;
		this.listener = listener;
	}
}
