/*
 * Registry that maps string keys to one listener each and calls that listener synchronously when
 * the key is posted. add replaces any entry with the same key, and remove deletes it. post
 * attaches an optional object to the stored notification before passing the notification to its
 * listener. It is a lazily created singleton holding a plain list.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.List;

public final class SNotificationCenter 
{
	private static SNotificationCenter instance;

	private List<SNotification> notifications = new ArrayList<SNotification>();

	public static SNotificationCenter getInstance()
	{
		if(instance == null)
		{
			instance = new SNotificationCenter();
		}
		return instance;
	}

	private SNotificationCenter()
	{}

	public void add(String key, SNotificationListener listener)
	{
		// Removing by key before adding keeps at most one notification per key.
		SNotification notification = new SNotification(key, null, listener);
		remove(key);
		notifications.add(notification);
	}

	public void remove(String key)
	{
		if(notifications != null && notifications.size() > 0)
		{
			if(key != null && key.length() > 0)
			{
				for (SNotification notification : notifications)
				{
					if(notification.key.equals(key))
					{
						// The break is required because removing inside a for-each would make the
						// next iteration fail.
						notifications.remove(notification);
						break;
					}
				}
			}
		}
	}

	public void clear()
	{
		notifications.clear();
	}

	public void post(String key, Object userObject)
	{
		SNotification n = get(key);
		if(n != null)
		{
			// The object stays on the shared notification after the call until the next post
			// replaces it.
			n.userObject = userObject;
			n.listener.onNotificationReceived(n);
		}
	}

	public void post(String key)
	{
		post(key, null);
	}

	public SNotification get(String key)
	{
		if(key != null && key.length() > 0)
		{
			for (SNotification notification : notifications)
			{
				if(notification.key.equals(key))
				{
					return notification;
				}
			}
		}
		return null;
	}

	public boolean has(String key)
	{
		return get(key) != null;
	}
}
