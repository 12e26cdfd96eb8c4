package com.mkyong.seo;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class MbeanNotification {
	/**
	 * Waits until NotificationSize distinct notification types have arrived, then returns one line
	 * per type.
	 */
	public static String test(String userName, String passWord, String partition, String realm,String Jurl,int NotificationSize){
		JMXConnector jmxc = null;
		try{
			Map environment = new HashMap();
			String[] credentials = new String[]{userName,passWord,partition,partition,realm};
			environment.put("jmx.remote.credentials", credentials);
			//Connect to JMX
			JMXServiceURL url = new JMXServiceURL(Jurl);
			jmxc = JMXConnectorFactory.connect(url, environment);
			MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
	
			//MBean
			ObjectName heartbeatMBean = new ObjectName("com.fis.buyside.integrationframework:type=HeartbeatNotificationMBean-Demo");
			ServiceNotificationListener listener = new ServiceNotificationListener();
			// With a null filter and handback, every notification this MBean emits reaches the
			// listener, until the connector is closed.
			mbsc.addNotificationListener(heartbeatMBean, listener, null, null);
	        
		       // Busy-wait until the listener has collected enough notification types
	       	while(listener.notificationMap.size()< NotificationSize){
			        System.out.println("Waiting for notifications to complete");
		         } 
		        //Compose message
			StringBuilder heartbeatNotification = new StringBuilder();
			 // The map is keyed by type, so it holds only the latest message per type.
			 for(Map.Entry<String, String> entry : listener.notificationMap.entrySet()){
				heartbeatNotification.append("Type:").append(entry.getKey()).append(" Notification:").append(entry.getValue()).append("\n");
			
			      
			}
			 return heartbeatNotification.toString();
			
		}catch(Exception e){
			e.printStackTrace();
			
		}finally{
			try{ if(jmxc != null) jmxc.close(); }catch(Exception e){ e.printStackTrace(); }
		}
		
			
			
	
		
		// Any failure, including connection or lookup errors, ends here with an empty string.
		return "";
	}
}
