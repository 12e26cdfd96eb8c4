/*
 * Stand-in for the JMX server that Mbean and MbeanNotification connect to; that server belongs to
 * another product and can't be had here. It serves only what those two callers use, on localhost.
 *
 * Start: java stubs/HeartbeatServer.java <port> <user> <password> <realm> <tenant>...
 * Heartbeat interval in milliseconds: -Dinterval=1000 (the default) before stubs/HeartbeatServer.java.
 */
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

public class HeartbeatServer {
	static final String NAME = "com.fis.buyside.integrationframework:type=HeartbeatNotificationMBean-Demo";

	public interface HeartbeatMBean {
		String fetchTenantHeartbeatInfo();
	}

	public static class Heartbeat extends NotificationBroadcasterSupport implements HeartbeatMBean {
		final ObjectName name;
		final List<String> tenants;
		final Map<String, Instant> latest = new HashMap<>();
		final Map<String, Integer> counts = new HashMap<>();
		long sequence;

		Heartbeat(ObjectName name, List<String> tenants) {
			this.name = name;
			this.tenants = tenants;
		}

		@Override
		public synchronized String fetchTenantHeartbeatInfo() {
			StringBuilder info = new StringBuilder();
			for (String tenant : tenants) {
				info.append("Tenant:").append(tenant).append(" LastHeartbeat:").append(latest.get(tenant))
						.append(" Heartbeats:").append(counts.getOrDefault(tenant, 0)).append("\n");
			}
			return info.toString();
		}

		void beat() {
			for (String tenant : tenants) {
				Instant now = Instant.now();
				long seq;
				synchronized (this) {
					latest.put(tenant, now);
					counts.merge(tenant, 1, Integer::sum);
					seq = ++sequence;
				}
				sendNotification(new Notification("heartbeat." + tenant, name, seq,
						now.toEpochMilli(), "Heartbeat from tenant " + tenant + " at " + now));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		String user = args[1], password = args[2], realm = args[3];
		List<String> tenants = Arrays.asList(args).subList(4, args.length);

		System.setProperty("java.rmi.server.hostname", "localhost");
		RMIServerSocketFactory local = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		LocateRegistry.createRegistry(port, null, local);

		ObjectName name = new ObjectName(NAME);
		Heartbeat heartbeat = new Heartbeat(name, tenants);
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		server.registerMBean(heartbeat, name);

		// The callers send {userName, passWord, partition, partition, realm}.
		JMXAuthenticator authenticator = credentials -> {
			String[] c = credentials instanceof String[] ? (String[]) credentials : new String[0];
			if (c.length == 5 && user.equals(c[0]) && password.equals(c[1]) && tenants.contains(c[2])
					&& realm.equals(c[4])) {
				return new Subject(true, Set.of(new JMXPrincipal(c[0])), Set.of(), Set.of());
			}
			throw new SecurityException("Invalid credentials");
		};
		Map<String, Object> env = new HashMap<>();
		env.put(JMXConnectorServer.AUTHENTICATOR, authenticator);
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, local);
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi");
		JMXConnectorServerFactory.newJMXConnectorServer(url, env, server).start();

		long interval = Long.getLong("interval", 1000);
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(heartbeat::beat, 0, interval,
				TimeUnit.MILLISECONDS);
		System.out.println("Ready: " + url);
	}
}
