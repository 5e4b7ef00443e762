/*
 * Builds a Salesforce configuration from an XML document with a SalesforceConfig root, read once
 * in the constructor. The Wsdl, ChunkSize, TreeMapper and Methods sections are parsed in that
 * order into maps and a list, and then the DOM is dropped, so every getter is a plain lookup. Each
 * Method element becomes an inner MethodXmlConfig that resolves its relative paths against the
 * tree mapper paths already parsed. Any parse failure escapes the constructor as an exception.
 */
package org.alrania.integration.salesforce.config;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.io.KongaIoUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class SalesforceXmlConfig extends SalesforceConfig
{
    /**
     * Valid only during construction. It is set to null once all sections are parsed, so nothing
     * may read it after the constructor returns.
     */
    private Document dom;

    // WSDL section data
    private final Map<String, String> wsdlProperties;
    private final List<String> sObjectFields;

    // tree mapper section data
    private final Map<String, String> treeMapperPaths;

    // method configs
    private final EnumMap<SfdcMethod, SfdcMethodConfig> methods;

    // other data
    private int chunkSize;

    public SalesforceXmlConfig(final String fileName) throws Exception
    {
        // The name is resolved as a class path resource through this class's loader, not against
        // the working directory.
        this(SalesforceXmlConfig.class.getClassLoader().getResourceAsStream(fileName));
    }

    public SalesforceXmlConfig(final InputStream fileStream) throws Exception
    {
        this.dom = loadXml(fileStream);

        this.wsdlProperties = Maps.newHashMap();
        this.sObjectFields = Lists.newArrayList();
        this.treeMapperPaths = Maps.newHashMap();
        this.methods = Maps.newEnumMap(SfdcMethod.class);
        // Default chunk size, kept when the document has no ChunkSize element.
        this.chunkSize = 200;

        // The order matters. Method parsing resolves RelativeTo and RequestHeader names through
        // treeMapperPaths, so the tree mapper section must be parsed first; otherwise those
        // lookups give null and the built paths begin with the text null.
        parseWsdlSection();
        parseChunkSize();
        parseTreeMapperSection();
        parseMethodConfigs();

        this.dom = null;
    }

    private Document loadXml(final InputStream fileStream) throws Exception
    {
        try
        {
            return DomParser.parseInputStream(fileStream);
        }
        finally
        {
            // The stream is handed to KongaIoUtils.close whether parsing succeeds or throws.
            KongaIoUtils.close(fileStream);
        }
    }

    private void parseWsdlSection()
    {
        // Every direct child of Wsdl is taken, and its element name becomes the key the getters
        // look up, e.g. a PortName element feeds getPortName.
        final String wsdlSelector = "/SalesforceConfig/Wsdl/*";
        for (final Element element : Elements.matching(wsdlSelector, this.dom))
        {
            final String nodeName = element.getNodeName();

            if ("SObjectFields".equals(nodeName))
            {
                parseSObjectFields(element);
            }
            else
            {
                final String value = KongaXmlUtils.getElementValue(element);
                // A missing value is stored as the empty string, so a present but empty element
                // makes its getter return "" while an absent element gives null. A repeated
                // element name keeps the last value.
                this.wsdlProperties.put(nodeName, (null != value) ? value : "");
            }
        }
    }

    private void parseSObjectFields(final Element element)
    {
        for (final Element field : Elements.under(element))
        {
            final String fieldValue = KongaXmlUtils.getElementValue(field);
            this.sObjectFields.add(fieldValue);
        }
    }
    
    private void parseChunkSize()
    {
        final Element chunkSizeElement = Elements.firstMatch("/SalesforceConfig/ChunkSize", this.dom);
        
        if (null != chunkSizeElement)
        {
            // Non-numeric text throws NumberFormatException out of the constructor. An element
            // holding 500 replaces the default 200.
            this.chunkSize = Integer.parseInt(KongaXmlUtils.getElementValue(chunkSizeElement));
        }
    }

    private void parseTreeMapperSection() throws Exception
    {
        final Element treeMapper = Elements.firstMatch("/SalesforceConfig/TreeMapper", this.dom);

        for (final Element element : Elements.under(treeMapper))
        {
            final String nodeName = element.getNodeName();
            final String mappingTreeName = KongaXmlUtils.getElementValue(element);

            // Keys are the child element names. getMappingTreePath looks them up by
            // MappingTreePath key, e.g. RequestHeader, and method paths look them up by their
            // RelativeTo attribute.
            this.treeMapperPaths.put(nodeName, mappingTreeName);
        }
    }

    private void parseMethodConfigs() throws Exception
    {
        final String methodsSelector = "/SalesforceConfig/Methods/Method";

        for (final Element methodElement : Elements.matching(methodsSelector, this.dom))
        {
            final String methodEnumName = methodElement.getAttribute("enum");

            // getAttribute returns the empty string for an absent attribute, and isBlank rejects
            // that as well as whitespace-only text, so the whole load stops.
            if (StringUtils.isBlank(methodEnumName))
            {
                throw new Exception("<Method> element without enum attribute");
            }

            // valueOf throws IllegalArgumentException unless the text matches a constant name
            // exactly, case included: QUERY works, but query does not.
            final SfdcMethod method = SfdcMethod.valueOf(methodEnumName);
            final MethodXmlConfig config = new MethodXmlConfig(methodElement);
            // A second Method element with the same enum replaces the first. Methods with no
            // element stay absent, so getMethodConfig returns null for them.
            this.methods.put(method, config);
        }
    }

    @Override
    public String getBindingName()
    {
        return this.wsdlProperties.get("BindingName");
    }

    @Override
    public String getPortName()
    {
        return this.wsdlProperties.get("PortName");
    }

    @Override
    public String getSObjectLocalName()
    {
        return this.wsdlProperties.get("SObjectLocalName");
    }

    @Override
    public String getSObjectNamespace()
    {
        return this.wsdlProperties.get("SObjectNamespace");
    }

    @Override
    public String getSalesforceNamespace()
    {
        return this.wsdlProperties.get("Namespace");
    }

    @Override
    public String getServiceName()
    {
        return this.wsdlProperties.get("ServiceName");
    }

    @Override
    public String getSoapAction()
    {
        return this.wsdlProperties.get("SoapAction");
    }

    @Override
    public String getSoapBodyUse()
    {
        return this.wsdlProperties.get("SoapBodyUse");
    }

    @Override
    public String getSoapStyle()
    {
        return this.wsdlProperties.get("SoapStyle");
    }

    @Override
    public String[] getFieldsInheritedFromSObject()
    {
        // The list is copied into a new array on each call, so callers can change the result
        // without affecting this configuration.
        return this.sObjectFields.toArray(new String[this.sObjectFields.size()]);
    }

    @Override
    public SfdcMethodConfig getMethodConfig(final SfdcMethod method)
    {
        // Returns null for any method the XML does not configure, whereas the hard-coded
        // configuration throws instead.
        return this.methods.get(method);
    }
    
    @Override
    public int getChunkSize()
    {
        return this.chunkSize;
    }

    @Override
    public String getMappingTreePath(final MappingTreePath path)
    {
        return this.treeMapperPaths.get(path.getKey());
    }

    /**
     * Per-method configuration filled from one Method element. Fields whose child element is
     * missing keep null or false, and unknown child elements are ignored.
     */
    private final class MethodXmlConfig implements SfdcMethodConfig
    {
        private String name;
        private String inputMessage;
        private String outputMessage;
        private String simpleRootPathInRequest;
        private String simpleRootPathInResponse;
        private boolean requestHasSimpleMappingTreeRep;
        private boolean responseHasSimpleMappingTreeRep;
        private final Map<String, String> properties = Maps.newHashMap();
        private final Map<String, ConstantHeaderMapping> constantHeaderMappings = Maps.newHashMap();

        public MethodXmlConfig(final Element methodElement) throws Exception
        {
            for (final Element element : Elements.under(methodElement))
            {
                final String nodeName = element.getNodeName();

                if (nodeName.equals("Name"))
                {
                    this.name = KongaXmlUtils.getElementValue(element);
                }
                else if (nodeName.equals("InputMessage"))
                {
                    this.inputMessage = KongaXmlUtils.getElementValue(element);
                }
                else if (nodeName.equals("OutputMessage"))
                {
                    this.outputMessage = KongaXmlUtils.getElementValue(element);
                }
                else if (nodeName.equals("SimpleRootPath"))
                {
                    parseSimpleRootPaths(element);
                }
                else if (nodeName.equals("SimpleMappingTreeRepresentation"))
                {
                    parseSimpleMappingTreeRepresentations(element);
                }
                else if (nodeName.equals("Paths"))
                {
                    parsePaths(element);
                }
                else if (nodeName.equals("ConstantHeaderMappings"))
                {
                    parseConstantHeaderMappings(element);
                }
            }

            // Checked after the loop, so the order of the children does not matter. A missing or
            // whitespace-only Name, InputMessage or OutputMessage throws IllegalArgumentException.
            Preconditions.checkArgument(StringUtils.isNotBlank(this.name), "Invalid SFDC configuration: Method without a name");
            Preconditions.checkArgument(StringUtils.isNotBlank(this.inputMessage), "Invalid SFDC configuration: Method without an input message name");
            Preconditions.checkArgument(StringUtils.isNotBlank(this.outputMessage), "Invalid SFDC configuration: Method without an output message name");
        }

        private void parseSimpleRootPaths(final Element simpleRootPathElement)
        {
            for (final Element element : Elements.under(simpleRootPathElement))
            {
                final String nodeName = element.getNodeName();

                if (nodeName.equals("Request"))
                {
                    // Request paths default to the RequestBody tree root, and response paths to
                    // the ResponseBody tree root.
                    this.simpleRootPathInRequest = getSimpleRootPathPath(element, "RequestBody");
                }
                else if (nodeName.equals("Response"))
                {
                    this.simpleRootPathInResponse = getSimpleRootPathPath(element, "ResponseBody");
                }
            }
        }

        private String getSimpleRootPathPath(final Element element, final String defaultRelativeTo)
        {
            final String path = KongaXmlUtils.getElementValue(element);
            String relativeTo = element.getAttribute("RelativeTo");

            // An absent RelativeTo comes back from getAttribute as the empty string, which
            // triggers the default.
            if (StringUtils.isEmpty(relativeTo))
            {
                relativeTo = defaultRelativeTo;
            }

            final String relativeToPath = SalesforceXmlConfig.this.treeMapperPaths.get(relativeTo);

            // Plain concatenation: with RequestBody mapped to root$transaction.body$ and path text
            // upsert$sObjects., the result is root$transaction.body$upsert$sObjects. An unknown
            // RelativeTo name gets null from the map, so the result begins with the text null.
            return relativeToPath + path;
        }

        private void parseSimpleMappingTreeRepresentations(final Element simpleRootPathElement)
        {
            for (final Element element : Elements.under(simpleRootPathElement))
            {
                final String nodeName = element.getNodeName();
                final String elementValue = KongaXmlUtils.getElementValue(element);
                final boolean simpleMappingTreeRep = KongaXmlUtils.isTrue(elementValue);

                if (nodeName.equals("Request"))
                {
                    this.requestHasSimpleMappingTreeRep = simpleMappingTreeRep;
                }
                else if (nodeName.equals("Response"))
                {
                    this.responseHasSimpleMappingTreeRep = simpleMappingTreeRep;
                }
            }
        }

        private void parsePaths(final Element parentElement)
        {
            for (final Element element : Elements.under(parentElement))
            {
                // The property key is the name attribute plus Path, e.g. name="QueryString" gives
                // QueryStringPath, the form used by QueryPropertyKeys.
                final String param = element.getAttribute("name") + "Path";
                // No default applies here, so RelativeTo must name a TreeMapper child. A missing
                // attribute looks up the empty string, which no element name equals.
                final String relativeTo = element.getAttribute("RelativeTo");
                final String relativeToPath = SalesforceXmlConfig.this.treeMapperPaths.get(relativeTo);
                final String fullPath = relativeToPath + KongaXmlUtils.getElementValue(element);

                this.properties.put(param, fullPath);
            }
        }

        /**
         * <code>
         * <ConstantHeaderMappings> <ConstantHeaderMapping> <Path>someconstpath</Path>
         * <Type>string</Type> <Value>someconstvalue</Value> </ConstantHeaderMapping>
         * </ConstantHeaderMappings>
         * </code>
         */
        private void parseConstantHeaderMappings(final Element constantHeaderMappingsElement)
        {
            for (final Element constantHeaderMapping : Elements.under(constantHeaderMappingsElement))
            {
                parseConstantHeaderMapping(constantHeaderMapping);
            }
        }

        private void parseConstantHeaderMapping(final Element constantHeaderMapping)
        {
            String path = null;
            String type = null;
            String value = null;

            for (final Element element : Elements.under(constantHeaderMapping))
            {
                final String nodeName = element.getNodeName();

                if (nodeName.equals("Path"))
                {
                    path = KongaXmlUtils.getElementValue(element);
                }
                else if (nodeName.equals("Type"))
                {
                    // Lowercasing lets the type match regardless of case, e.g. Boolean is read as
                    // boolean.
                    type = KongaXmlUtils.getElementValue(element).toLowerCase();
                }
                else if (nodeName.equals("Value"))
                {
                    value = KongaXmlUtils.getElementValue(element);
                }
            }

            // Path and Type must be non-empty, but Value is only checked for null, so empty value
            // text passes.
            if ((StringUtils.isEmpty(path)) || (StringUtils.isEmpty(type)) || (value == null))
            {
                throw new RuntimeException("Invalid ConstantHeaderMapping");
            }

            final ConstantHeaderMapping mapping = createConstantHeaderMapping(path, type, value);
            // Keyed by full target path, so two mappings that resolve to the same header path
            // leave only the later one.
            this.constantHeaderMappings.put(mapping.getTargetPath(), mapping);
        }

        private ConstantHeaderMapping createConstantHeaderMapping(final String path, final String type, final String value)
        {
            final String requestHeaderXmlPath = SalesforceXmlConfig.this.treeMapperPaths.get("RequestHeader");

            // The Path is taken relative to the RequestHeader root. With root$transaction.header$
            // there, EmailHeader$triggerUserEmail$ becomes
            // root$transaction.header$EmailHeader$triggerUserEmail$.
            final String targetPath = requestHeaderXmlPath + path;

            Object mappingValue = null;

            if (type.equals("string"))
            {
                mappingValue = value;
            }
            else if (type.equals("boolean"))
            {
                mappingValue = KongaXmlUtils.isTrue(value);
            }
            else if (type.equals("integer"))
            {
                // Non-numeric text throws NumberFormatException, which escapes the outer
                // constructor and aborts the whole load.
                mappingValue = Integer.parseInt(value);
            }
            else
            {
                // Only string, boolean and integer are accepted; a type such as long ends the load
                // with a RuntimeException.
                throw new RuntimeException("Unsupported value type for ConstantHeaderMapping: " + type);
            }

            return new ConstantHeaderMapping(targetPath, mappingValue);
        }

        @Override
        public String getMethodName()
        {
            return this.name;
        }

        @Override
        public String getInputMessageName()
        {
            return this.inputMessage;
        }

        @Override
        public String getOutputMessageName()
        {
            return this.outputMessage;
        }

        @Override
        public String getSimpleRootPathInRequest()
        {
            return this.simpleRootPathInRequest;
        }

        @Override
        public String getSimpleRootPathInResponse()
        {
            return this.simpleRootPathInResponse;
        }

        @Override
        public boolean requestHasSimpleMappingTreeRepresentation()
        {
            return this.requestHasSimpleMappingTreeRep;
        }

        @Override
        public boolean responseHasSimpleMappingTreeRepresentation()
        {
            return this.responseHasSimpleMappingTreeRep;
        }

        @Override
        public String getProperty(final String name)
        {
            // Keys carry the Path suffix added in parsePaths, so lookups must use QueryStringPath,
            // not QueryString.
            return this.properties.get(name);
        }

        @Override
        public Iterable<ConstantHeaderMapping> getConstantHeaderMappings()
        {
            // A view of the HashMap's values, in no defined order.
            return this.constantHeaderMappings.values();
        }
    }
}
