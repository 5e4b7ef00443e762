package org.alrania.integration.mscrm.query;

import com.google.common.base.Preconditions;

import java.util.zip.DataFormatException;

import org.alrania.system.ArgCheck;
import org.alrania.util.name.Nameable;
import org.alrania.util.zip.CompressedAndBase64EncodedString;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Provides access to the Dynamics CRM query, in its original, FetchXML,
 * form. FetchXML is a proprietary format for querying data.
 * 
 */
public final class FetchXml implements Nameable {

	private final String name;
	/**
	 * Set only by the compressed factory. It is dropped after the first successful inflate, so
	 * only one form is kept.
	 */
	private CompressedAndBase64EncodedString compressedXml;
	private String xml;

	public static FetchXml compressed(String name, CompressedAndBase64EncodedString compressedXml){
		return new FetchXml(name, compressedXml);
	}

	/**
	 * Guards the lazy switch from compressedXml to xml, so concurrent getXml calls inflate once.
	 */
	private final Object lock = new Object();

	private FetchXml(String name, CompressedAndBase64EncodedString compressedXml) {
		this.name = ArgCheck.checkNotEmpty(name, "name");
		this.compressedXml = Preconditions.checkNotNull(compressedXml, "compressedXml");
	}

	public FetchXml(String name, String xml) {
		this.name = ArgCheck.checkNotEmpty(name, "name");
		this.xml = ArgCheck.checkNotEmpty(xml, "xml");
	}

	@Override
	public String getName() {
		return name;
	}

	public String getXml() {
		try {
			synchronized (lock) {
				// A null xml means not yet inflated. The public constructor rejects empty xml, so
				// compressedXml is always set when xml is null.
				if (xml == null) {
					xml = compressedXml.inflate();	
					compressedXml = null;
				}
				return xml;
			}
		} catch (DataFormatException e) {
			// If inflate fails, neither field changes, so a later call retries the inflate.
			throw new RuntimeException(e);
		}
	}	

	public Document parseWithDom() throws SAXException {
		return DomParser.parseXmlString(getXml());
	}

	/**
	 * Builds a DOM object for the document and returns its
	 * root element.
	 * 
	 * @return the root element
	 * @throws SAXException
	 */
	public Element getRootElement() throws SAXException {
		return parseWithDom().getDocumentElement();
	}

}
