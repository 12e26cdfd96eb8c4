package com.mkyong.seo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Listen to Notification on MBean
 */
class ServiceNotificationListener implements NotificationListener {
	public String    userData; 
	/**
	 * Latest message per notification type that this listener has received; a later message
	 * replaces an earlier one of the same type.
	 */
	public ConcurrentMap<String, String> notificationMap = new ConcurrentHashMap<String, String>();
	public Notification notification=null;
	@Override
	public void handleNotification(Notification notification, Object handback) {
		if (notification != null) {
			this.notification = notification;
			// A non-String user data throws ClassCastException before the map is updated.
			userData          = (String) notification.getUserData();
			notificationMap.put(notification.getType(),notification.getMessage());
		}
		}
	}
