/*
 * Immutable holder that hands back exactly the XML string it was constructed with, null included.
 */
package org.alrania.integration.client.plugin.serverapi;

/**
 * Default implementation for {@link PluginAsXml}.
 * 
 */
public final class DefaultPluginAsXml implements PluginAsXml {

	private final String xmlRep;

	public DefaultPluginAsXml(String xmlRep) {

		this.xmlRep = xmlRep;
	}

	@Override
	public String getXmlRepresentation() {

		return xmlRep;
	}

}
