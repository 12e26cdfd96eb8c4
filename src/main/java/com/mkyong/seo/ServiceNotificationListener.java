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
	 * Static so MbeanNotification can read it without a listener reference. It is shared by all
	 * listeners and never cleared; a later message replaces an earlier one of the same type.
	 */
	public static ConcurrentMap<String, String> notificationMap = new ConcurrentHashMap<String, String>();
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
