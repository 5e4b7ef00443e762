/*
 * Supplies the file extension that ends every NetSuite cache file name.
 */
package org.alrania.integration.client.ui.connector.netsuite;

public class NetSuiteCacheVersion {

	private static final String versionExt = ".v2.cache";

	public static String getVersionExtension() {
		return versionExt;
	}
}
