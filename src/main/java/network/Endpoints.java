/*
 * Each call reads the system property anew, so a value set later applies to the next connection;
 * an unset property falls back to the built-in default.
 */
package network;

/**
 * The two addresses the app talks to, each read here only: the panel's WiFi module and the
 * server. Set them with the system properties panel.host and server.url.
 */
public class Endpoints {

	public static String panelHost() {
		return System.getProperty("panel.host", "192.168.4.1");
	}

	public static String serverUrl() {
		return System.getProperty("server.url", "http://203.0.113.10:8080/wifiecosysv3/");
	}
}
