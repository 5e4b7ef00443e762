/*
 * Reads a WSDL into a DOM and answers questions about it with XPath queries that resolve against a
 * fixed prefix map. getParsedInfo first checks that the root is a WSDL definitions element whose
 * target namespace is the configured Salesforce one. It then gathers the service endpoint, the
 * sObject types with their fields, the root namespace declarations and the SOAP request headers
 * for each operation. Each query runs through a small helper class built on demand over the shared
 * document and prefix map, so nothing is cached and every call reads the DOM again.
 */
package com.alrania.integration.salesforce.wsdl;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import javax.xml.namespace.NamespaceContext;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.SObject;
import org.alrania.integration.salesforce.SObject.Field;
import org.alrania.integration.salesforce.SimpleTypes;
import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.io.KongaIoUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.SimpleNamespaceContext;
import org.alrania.xml.XmlNameFactory;
import org.alrania.xml.dom.DomParser;
import org.alrania.xml.xsd.DerivedTypesCollector;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public final class SalesforceWsdlParser {
	
	private final Document dom;
	private final SalesforceConfig config;
	
	/**
	 * These prefixes exist only for the queries below; they need not match the prefixes the WSDL
	 * itself uses.
	 */
	private static final String wsdlPrefix = "wsdl";
	private static final String xsdPrefix = "xs";
	private static final String soapPrefix = "soap";
	
	private final SimpleNamespaceContext nsContext;
	
	private SalesforceWsdlParser(Document dom, SalesforceConfig config) {
		this.dom = dom;
		this.config = config;
		// Binds the fixed prefixes used by every query, so XPath resolution never depends on the
		// document's own prefix declarations.
		nsContext = new SimpleNamespaceContext();
		nsContext.add(wsdlPrefix, WsdlUtils.WSDL_NAMESPACE);
		nsContext.add(xsdPrefix, "http://www.w3.org/2001/XMLSchema");
		nsContext.add(soapPrefix, WsdlUtils.SOAP_NAMESPACE);
	}
	
	public SalesforceWsdlParser(File file, SalesforceConfig config) throws SalesforceWsdlException {
		this(parseFile(file), config);
	}
	
	/**
	 * Any failure, checked or runtime, is rethrown as SalesforceWsdlException, which must be
	 * unchecked because this method declares no throws clause.
	 */
	private static Document parseFile(File file) {
		try {
			return DomParser.parseFile(file, true);
		} catch (Exception e) {
			throw new SalesforceWsdlException(e);
		}
	}
	
	public SalesforceWsdlParser(URL url, SalesforceConfig config) throws SalesforceWsdlException {
		// The opened stream goes to the InputStream constructor, which parses it and then closes
		// it.
		this(openUrlStream(url), config);
	}
	
	private static InputStream openUrlStream(URL url) {
		try {
			return url.openStream();
		} catch (IOException e) {
			throw new SalesforceWsdlException(e);
		}
	}
	
	public SalesforceWsdlParser(InputStream stream, SalesforceConfig config) throws SalesforceWsdlException {
		this(parseStream(stream), config);
	}
	
	private static Document parseStream(InputStream stream) {
		try {
			return DomParser.parseInputStream(stream, true);
		} catch (Exception e) {
			throw new SalesforceWsdlException(e);
		} finally {
			// Runs whether parsing succeeds or throws, so the caller's stream is handed to close
			// in both cases.
			KongaIoUtils.close(stream);
		}
	}
	
	public SalesforceWsdlInfo getParsedInfo() {
		// A WSDL that is not Salesforce gets the shared NOT_SALESFORCE value, and none of the
		// other queries run.
		if (!isSalesforce()) {
			return SalesforceWsdlInfo.NOT_SALESFORCE;
		} else {
			return new SalesforceWsdlInfo(/*salesforce*/true, getWebServiceUrl(), listObjectDefinitions(), getNamespaceMappings(), getRequestHeaders());
		}
	}
	
	public boolean isSalesforce() {
		if (WsdlUtils.isDefinitionsNode(dom.getDocumentElement())) {
			// A missing attribute comes back from getAttribute as an empty string, which then has
			// to equal the configured namespace.
			String targetNamespace = dom.getDocumentElement().getAttribute("targetNamespace");
			return config.getSalesforceNamespace().equals(targetNamespace);
		} else {
			return false;
		}
	}
	
	private ObjectList listObjectDefinitions() throws SalesforceWsdlException {
		return new ObjectDetector(dom, nsContext, config).collect();
	}
	
	public SortedSet<ExpandedName> listObjectNames() throws SalesforceWsdlException {
		ObjectDetector detector = new ObjectDetector(dom, nsContext, config);
		// The comparator also decides equality, so two objects whose local names differ only by
		// case or only by namespace keep just the first one added.
		SortedSet<ExpandedName> names = Sets.newTreeSet(new Comparator<ExpandedName>() {
			public int compare(ExpandedName lhs, ExpandedName rhs) {
				return lhs.getLocalName().compareToIgnoreCase(rhs.getLocalName());
			}
		});
		for (SObject o : detector.collect()) {
			names.add(o.getName());
		}
		return names;
	}
	
	private static final class ObjectDetector {
		
		private final Document dom;
		private final SalesforceConfig config;
		private final NamespaceContext nsContext;
		
		public ObjectDetector(Document dom, NamespaceContext nsContext, SalesforceConfig config) {
			this.dom = dom;
			this.nsContext = nsContext;
			this.config = config;
		}
		
		public ObjectList collect() {
			// All schemas under wsdl:types go to the collector, and its target namespace is set to
			// the Salesforce one before any types are collected.
			Elements schemas = Elements.matching(getSchemaQuery(), dom, nsContext);
			DerivedTypesCollector collector = new DerivedTypesCollector(schemas);
			collector.setTargetNamespace(config.getSalesforceNamespace());
			
			Set<DerivedTypesCollector.TypeDef> typeDefs = collector.collectDerivedTypes(XmlNameFactory.conforming().newExpandedName(config.getSObjectNamespace(), config.getSObjectLocalName()));
			
			Set<SObject> objects = Sets.newHashSet();
			// One extractor serves every type, and listFields resets its state on each call, so
			// one type must finish before the next starts.
			FieldExtractor extractor = new FieldExtractor(dom, nsContext, config);
			for (DerivedTypesCollector.TypeDef typeDef : typeDefs) {
				Set<Field> fields = extractor.listFields(typeDef.name);
				objects.add(new SObject(typeDef.name, fields));
			}
			return new ObjectList(objects);
		}
		
		private String getSchemaQuery() {
			return MessageFormat.format("/{0}:definitions/{0}:types/{1}:schema", wsdlPrefix, xsdPrefix);
		}
	}
	
	public String getWebServiceUrl() throws SalesforceWsdlException {
		return new UrlFinder(dom, nsContext).findUrl();
	}
	
	private static final class UrlFinder {
		
		private final Document dom;
		private final NamespaceContext nsContext;
		
		public UrlFinder(Document dom, NamespaceContext nsContext) {
			this.dom = dom;
			this.nsContext = nsContext;
		}
		
		public String findUrl() {
			Elements addresses = Elements.matching(getAddressQuery(), dom, nsContext);
			// Returns the location of the first matched soap:address that has a non-empty one;
			// ports without a location are skipped, and null means none had one.
			for (Element addr : addresses) {
				String location = addr.getAttribute(WsdlUtils.LOCATION_ATTRIBUTE);
				if (StringUtils.isNotEmpty(location)) {
					return location;
				}
			}
			return null;
		}
		
		private static String getAddressQuery() {
			return MessageFormat.format("/{0}:definitions/{0}:service/{0}:port/{1}:address", wsdlPrefix, soapPrefix);
		}
	}
	
	private static final class FieldExtractor {
		
		private final Document dom;
		private final NamespaceContext nsContext;
		private final SalesforceConfig config;
		
		public FieldExtractor(Document dom, NamespaceContext nsContext, SalesforceConfig config) {
			this.dom = dom;
			this.nsContext = nsContext;
			this.config = config;
		}
		
		/* state used during extraction */
		private ExpandedName object;
		/**
		 * Both fields are overwritten by listFields and read by the helpers it calls, so the
		 * extractor holds data for only one object at a time.
		 */
		private Set<Field> fields;
		
		public Set<Field> listFields(ExpandedName object) {
			this.object = object;
			fields = Sets.newHashSet();
			// If the schema for the object's namespace is missing or ambiguous, the result is an
			// empty set, without even the inherited fields.
			Element schema = locateSchema();
			if (schema != null) {
				processObjectTypeDefinition(schema);
			}
			return fields;
		}
		
		private Element locateSchema() {
			Elements matching = Elements.matching(MessageFormat.format("/{0}:definitions/{0}:types/{1}:schema[@targetNamespace=\"{2}\"]", wsdlPrefix, xsdPrefix, object.getNamespace()), dom, nsContext);
			// Exactly one schema must carry the object's namespace as targetNamespace; zero or
			// several matches give null.
			if (matching.getLength() == 1) {
				return matching.item(0);
			} else {
				return null;
			}
		}
		
		private void processObjectTypeDefinition(Element schema) {
			Element typeDef = locateTypeDef(schema);
			if (typeDef != null) {
				// Inherited names from the config are added as string fields before the declared
				// ones, and only once the type itself has been found.
				addFieldsFromBaseType();
				for (Element field : listFields(typeDef)) {
					checkField(field);
				}
			}
		}
		
		private void addFieldsFromBaseType() {
			for (String name : config.getFieldsInheritedFromSObject()) {
				fields.add(new Field(name, SimpleTypes.STRING));
			}
		}
		
		private Element locateTypeDef(Element schema) {
			Elements matching = Elements.matching(MessageFormat.format("{0}:complexType[@name=\"{1}\"]", xsdPrefix, object.getLocalName()), schema, nsContext);
			// As with the schema, a complexType name that matches zero times or several times
			// gives null.
			if (matching.getLength() == 1) {
				return matching.item(0);
			} else {
				return null;
			}
		}
		
		private Elements listFields(Element typeDef) {
			// Only elements inside an extension's sequence count, so a type declared without a
			// complexContent extension yields just the inherited fields.
			return Elements.matching(MessageFormat.format("{0}:complexContent/{0}:extension/{0}:sequence/{0}:element", xsdPrefix), typeDef, nsContext);
		}
		
		private void checkField(Element element) {
			String type = element.getAttribute("type");
			// An element with no type attribute is not recorded as a field.
			if (StringUtils.isEmpty(type)) {
				return;
			}
			
			String prefix = "";
			String localName;
			// Splits at the first colon: "tns:ID" gives prefix tns and local name ID, while a bare
			// "string" keeps the empty prefix.
			int p = type.indexOf(":");
			if (p >= 0) {
				prefix = type.substring(0, p);
				localName = type.substring(p + 1);
			} else {
				localName = type;
			}
			// The prefix is resolved against the declarations in scope at this element, not
			// against the parser's fixed prefix map.
			String namespace = element.lookupNamespaceURI(prefix);
			ExpandedName typeName;
			// A prefix that resolves to null or empty falls back to the string type; otherwise
			// "xsd:int" with xsd bound to the XML Schema namespace becomes that namespace plus
			// int.
			if (StringUtils.isEmpty(namespace)) {
				typeName = SimpleTypes.STRING;
			} else {
				typeName = XmlNameFactory.nonConforming().newExpandedName(namespace, localName);
			}
			fields.add(new Field(element.getAttribute("name"), typeName));
		}
	}
	
	public Set<String> getNamespaceMappings() {
		Set<String> namespaceMappings = Sets.newHashSet();
		
		NamedNodeMap attributes = dom.getDocumentElement().getAttributes();
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			Attr attr = (Attr) attributes.item(i);
			String name = attr.getName();
			// Only declarations on the root element are gathered, each as name=value, such as
			// xmlns:tns=<its URI> or xmlns=<default URI>; those on nested elements are ignored.
			if (name.equals("xmlns") || name.startsWith("xmlns:")) {
				namespaceMappings.add(name + "=" + attr.getValue());
			}
		}
		
		return namespaceMappings;
	}
	
	public Multimap<String, String> getRequestHeaders() {
		return new RequestHeadersCollector(dom, nsContext).collect();
	}
	
	private static final class RequestHeadersCollector {
		
		private final Document dom;
		private final NamespaceContext nsContext;
		
		public RequestHeadersCollector(Document dom, NamespaceContext nsContext) {
			this.dom = dom;
			this.nsContext = nsContext;
		}
		
		/**
		 * Reset by each collect call and filled by parseOperationElementForRequestHeaders.
		 */
		private Multimap<String, String> requestHeaders; // output
		
		public Multimap<String, String> collect() {
			requestHeaders = HashMultimap.create();
			// The // step finds operations in any binding below definitions, not only in direct
			// children.
			Elements operations = Elements.matching(OP_QUERY, dom, nsContext);
			for (Element operation : operations) {
				parseOperationElementForRequestHeaders(operation);
			}
			return requestHeaders;
		}
		
		private void parseOperationElementForRequestHeaders(Element op) {
			String operationName = op.getAttribute("name");
			Elements soapHeaders = Elements.matching(HEADER_QUERY, op, nsContext);
			for (Element soapHeader : soapHeaders) {
				String partName = soapHeader.getAttribute("part");
				// Maps the operation name to each input header part; HashMultimap keeps one copy
				// of a repeated name-part pair, and headers on output messages are not read.
				requestHeaders.put(operationName, partName);
			}
		}
		
		private static final String OP_QUERY = getOperationQuery();
		
		private static String getOperationQuery() {
			return MessageFormat.format("/{0}:definitions//{0}:binding/{0}:operation", wsdlPrefix);
		}
		
		private static final String HEADER_QUERY = getSoapHeaderQuery();
		
		private static String getSoapHeaderQuery() {
			return MessageFormat.format("child::{0}:input/{1}:header", wsdlPrefix, soapPrefix);
		}
	}
}
