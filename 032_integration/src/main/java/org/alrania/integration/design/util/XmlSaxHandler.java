package org.alrania.integration.design.util;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlSaxHandler extends DefaultHandler {

	private int level = 0;
	protected boolean isShortElement = false;

	protected final PrefixNamespace prefixNamespace = new PrefixNamespace();

	protected XmlSaxHandler() {
	}

	public int getLevel() {
		return level;
	}

	public boolean isRoot() {
		return (level == 0);
	}

	protected final PrefixNamespace getPrefixNamespace() {
		return prefixNamespace;
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		prefixNamespace.startPrefixMapping(prefix, uri);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		prefixNamespace.endPrefixMapping(prefix);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		startElementImpl(uri, localName, qName, attributes);

		level++;

		getPrefixNamespace().clearWithCurrentPrefixNamespaces();
		isShortElement = true;
	}
	
	public abstract void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException;

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		level--;
		endElementImpl(uri, localName, qName);
		isShortElement = false;
	}
	
	public abstract void endElementImpl(String uri, String localName, String qName) throws SAXException;

	@Override
	public void characters(char[] chars, int begin, int end) throws SAXException {
		isShortElement = false;
	}

	/**
	 * Add prefix with supplied namespace uri to the namespace map. Dynamically create a new prefix to avoid conflicting
	 * with an existing mapped prefix.
	 * 
	 */
	public static String addDefinedPrefixNamespaceMap(String prefix, String namespaceUri, Map<String, String> nsMap) {
		String newPrefix = prefix;
		int i = 0;
		while (nsMap.containsKey(newPrefix)) {
			if (newPrefix.isEmpty())
				newPrefix = "ob";
			else
				newPrefix = prefix + i++;
		}
		nsMap.put(newPrefix, namespaceUri);
		return newPrefix;
	}

}
