/*
 * Opens a JMX connection to the given service URL with a credential array, invokes one no-argument
 * operation on a fixed MBean and returns its String result. Any exception is printed and yields an
 * empty string, and the connector is closed in every case.
 */
package com.mkyong.seo;

import java.util.HashMap;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class Mbean {
	           public static String test(String userName, String passWord,String partition, String realm,String jUrl){
			JMXConnector jmxc = null;
			try{
				HashMap environment = new HashMap();
				// The partition is placed twice, giving a five-element array.
				String[] credentials = new String[]{userName,passWord,partition,partition,realm};
				environment.put("jmx.remote.credentials", credentials);
				//Connect to JMX
				JMXServiceURL url = new JMXServiceURL(jUrl);
				jmxc = JMXConnectorFactory.connect(url, environment);
				MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
	
				//MBean
				ObjectName heartbeatMBean = new ObjectName("com.fis.buyside.integrationframework:type=HeartbeatNotificationMBean-Demo");
				
                // A non-String result fails the cast, ending in the empty-string return.
                String heartbeat = (String)mbsc.invoke(heartbeatMBean, "fetchTenantHeartbeatInfo", null, null);
                
                              return heartbeat;
                
                }catch(Exception e){
                      e.printStackTrace();
                      
        }finally{
                      try{ if(jmxc != null) jmxc.close(); }catch(Exception e){ e.printStackTrace(); }
        }

        return "";
}
}
