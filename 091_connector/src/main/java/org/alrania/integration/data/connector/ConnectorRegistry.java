/*
 * Holds the connector type IDs as string constants, such as the one EBSEndpoint passes to
 * ConnectorEndpoint; the private constructor keeps it from being instantiated.
 */
package org.alrania.integration.data.connector;

/**
 * Registry for the types of Alrania Connectors.
 */
public final class ConnectorRegistry {

	public static final String SAP = "SAP";
	public static final String MSCRM = "MSCRM";
	public static final String MSGP = "MSGP";
	public static final String AutoDesk = "AUTODESK";
	public static final String MSAX = "MSAX";
	public static final String EBS = "EBS";
	public static final String NetSuite = "NETSUITE";

	private ConnectorRegistry() {
		// private
	}

}
