package org.alrania.integration.client.plugin.serverapi;

/**
 * Represents a plugin, given as xml.
 * 
 */
public interface PluginAsXml {

	/**
	 * @return Plugin xml representation
	 */
	String getXmlRepresentation();

}
