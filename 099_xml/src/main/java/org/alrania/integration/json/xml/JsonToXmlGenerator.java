/*
 * Converts a JSON file to XML by reading tokens from a streaming parser and writing elements
 * through XmlWriter. Each object or array that opens pushes an ArrayMode onto the arrays stack,
 * and that stack decides root naming, generic item names and whether items of a simple array get
 * an element of their own. Whether an array is simple comes from a DomWalker over a fully parsed
 * copy of the JSON when setUseDomTree is on, or else from an XsdInfo read from the configured XSD
 * file. The walker must be moved down and back up in step with the token stream. An ElementPath
 * mirrors the open elements so the XSD lookup has a path. generateXml resets the per-run state and
 * closes the parser and writer in a finally block.
 */
package org.alrania.integration.json.xml;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonToken;
import org.alrania.io.KongaIoUtils;
import org.alrania.json.ScalarValueType;
import org.alrania.json.dom.JsonDomParser;
import org.alrania.json.dom.RootNode;
import org.alrania.json.parser.StreamingJsonParser;
import org.alrania.system.ArgCheck;

/**
 * Generates an XML representing the JSON passed as input. The XSD is not generated
 * at this point but we still perform some normalizations that will make it easier.
 */
public final class JsonToXmlGenerator
{
    // configurable element names
    private String rootName = JsonXmlConstants.ROOT_NAME;
    /**
     * Default element names: objectName and arrayItemName are used for objects without a field
     * name, and arrayName for arrays reached as plain tokens rather than as field values.
     */
    private String objectName = "object";
    private String arrayName = "array";
    private String arrayItemName = "item";

    /**
     * One entry per open JSON group: NOT_ARRAY for objects, NORMAL or SIMPLE for arrays. An empty
     * stack means the next group to open is the root.
     */
    private Stack<ArrayMode> arrays; // stack of arrays as opposed "objects" { ... }

    private StreamingJsonParser parser;
    private XmlWriter writer;

    /**
     * The namespace declarations are added only to the root element.
     */
    private final XmlWriter.Attribute xsAttribute =
        new XmlWriter.Attribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema");
    private final XmlWriter.Attribute xsiAttribute =
        new XmlWriter.Attribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

    /**
     * Marker attributes, each with the value "true", written on array, simple-array and object
     * elements.
     */
    private final XmlWriter.Attribute arrayAttribute =
        new XmlWriter.Attribute(JsonXmlConstants.JSON_ARRAY_ATTRIBUTE, "true");
    private final XmlWriter.Attribute simpleArrayAttribute =
        new XmlWriter.Attribute(JsonXmlConstants.JSON_SIMPLE_ARRAY_ATTRIBUTE, "true");
    private final XmlWriter.Attribute objectAttribute =
        new XmlWriter.Attribute(JsonXmlConstants.JSON_OBJECT_ATTRIBUTE, "true");

    /**
     * Passed on to XmlWriter.setIncludeSchemaTypes when the writer is created.
     */
    private boolean includeSchemaTypeForStrings;

    /**
     * Non-null only when useDomTree was set. While non-null, it decides simple arrays and xsdInfo
     * is not consulted.
     */
    private DomWalker domWalker;
    private boolean useDomTree;

    private File xsdFile;
    private XsdInfo xsdInfo;
    private ElementPath elementPath;

    /**
     * Must be set before generateXml. When true, the input file is read twice: once into a tree
     * and once as a stream.
     */
    void setUseDomTree(boolean useDomTree)
    {
        this.useDomTree = useDomTree;
    }

    public void setXsdFile(File xsdFile)
    {
        this.xsdFile = xsdFile;
    }

    public void setRootName(String rootName)
    {
        ArgCheck.checkNotEmpty(rootName, "rootName");
        this.rootName = rootName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public void setArrayName(String arrayName)
    {
        this.arrayName = arrayName;
    }

    public void setArrayItemName(String arrayItemName)
    {
        this.arrayItemName = arrayItemName;
    }

    public void setIncludeSchemaTypeForStrings(boolean includeSchemaTypeForStrings)
    {
        this.includeSchemaTypeForStrings = includeSchemaTypeForStrings;
    }

    /**
     * Parser, writer and the stacks are instance fields replaced on each call, so one instance
     * converts one file at a time.
     */
    public void generateXml(File jsonFile, File xmlFile)
        throws JsonParseException, IOException
    {
        init();
        try
        {
            createParserAndWriter(jsonFile, xmlFile);
            generateXmlImpl();
        }
        finally
        {
            // Runs even when parsing or writing fails, so both files are released.
            KongaIoUtils.close(parser);
            KongaIoUtils.close(writer);
        }
    }

    private void createParserAndWriter(File jsonFile, File xmlFile)
        throws IOException
    {
        parser = StreamingJsonParser.parseFile(jsonFile);
        writer = new XmlWriter(xmlFile);
        writer.setIncludeSchemaTypes(includeSchemaTypeForStrings);
        if (useDomTree)
        {
            loadDomTree(jsonFile);
        }
    }

    private void loadDomTree(File jsonFile) throws JsonParseException, IOException
    {
        RootNode root = new JsonDomParser().parse(jsonFile);
        domWalker = new DomWalker(root);
    }

    /**
     * An unreadable XSD surfaces here as an unchecked exception, before any output file is opened.
     */
    private void init()
    {
        writer = null;
        parser = null;

        elementPath = new ElementPath();

        if (xsdFile != null)
        {
            try
            {
                xsdInfo = new XsdInfo(xsdFile);
            }
            catch (Exception e)
            {
                throw Throwables.propagate(e);
            }
        }
    }

    private void generateXmlImpl() throws JsonParseException, IOException
    {
        // A fresh stack for each run, so isRoot is true again for the first group.
        arrays = new Stack<ArrayMode>();

        JsonToken token;

        while ((token = parser.nextToken()) != null)
        {
            handleToken(token);
        }
    }

    /**
     * Field values never arrive here, because handleField reads the value token itself. Only group
     * starts and ends, field names and bare scalars such as array items are dispatched.
     */
    private void handleToken(JsonToken token) throws IOException, JsonParseException
    {
        switch (token)
        {
            case START_ARRAY:
                startArray(arrayName);
                break;

            case START_OBJECT:
                startObject();
                break;

            case FIELD_NAME:
                handleField();
                break;

            case END_ARRAY:
            case END_OBJECT:
                // Pops first so the check looks at the enclosing group. An object directly inside
                // a simple array opened no element (see startObject), so nothing is closed for it.
                arrays.pop();
                if (!isProcessingSimpleArrayItem())
                {
                    writer.closeElement();
                    elementPath.pop();
                }
                if (domWalker != null)
                {
                    // Leaves the group in the tree, and also the field that held it, if any.
                    domWalker.endObjectOrArray();
                }
                break;

            default:
                // Scalars seen here have no field name, as with items of an array. They are
                // written as arrayItemName elements.
                if (token.isScalarValue())
                {
                    handleScalarArrayItem(token);
                }
                break;
        }
    }

    private void startArray(String name) throws IOException
    {
        // Checked before this array's own mode is pushed at the end, so an empty stack means this
        // array is the outermost group and takes rootName.
        if (isRoot())
        {
            name = rootName;
        }

        elementPath.push(name);

        boolean isSimpleArray = false;

        if (domWalker != null)
        {
            // The walker must step into this array's node before it can report whether that node
            // is in simple form.
            domWalker.down();
            isSimpleArray = domWalker.isSimpleArray();
        }
        else if (xsdInfo != null)
        {
            // The path already includes this array's own name, for example "json/list" for a field
            // "list" of the root object.
            isSimpleArray = xsdInfo.isSimpleArray(elementPath);
        }

        // Every array is marked array="true". A simple root array, for example, ends up with
        // array, simple, xmlns:xs and xmlns:xsi.
        List<XmlWriter.Attribute> attributes = Lists.newArrayList(arrayAttribute);

        if (isSimpleArray)
        {
            attributes.add(simpleArrayAttribute);
        }

        if (isRoot())
        {
            Collections.addAll(attributes, xsAttribute, xsiAttribute);
        }

        writer.openElement(name, attributes);

        // Pushed after the element is opened, so isRoot stays true only while the root element
        // itself is being written.
        arrays.push(isSimpleArray ? ArrayMode.SIMPLE : ArrayMode.NORMAL);
    }

    private boolean isRoot()
    {
        return arrays.isEmpty();
    }

    private void startObject() throws JsonParseException, IOException
    {
        if (domWalker != null)
        {
            domWalker.down();
        }

        String name;

        ArrayList<XmlWriter.Attribute> attributes = Lists.newArrayList(objectAttribute);

        if (isRoot())
        {
            name = rootName;
            Collections.addAll(attributes, xsAttribute, xsiAttribute);
        }
        else
        {
            // we found JSON like this { 'some-name': { ... } }
            // we'll turn "some-name" into an <element> with name some-name
            // here we look for either field name (JSON object) or array name (JSON array)
            name = parser.getCurrentName();
            // There is no current field name, as for an object that is an array item. It takes
            // arrayItemName inside an array and objectName otherwise.
            if (name == null)
            {
                boolean generic = isProcessingArrayItem();
                name = generic ? arrayItemName : objectName;
            }
        }

        // An object directly inside a simple array gets no element, so its fields are written
        // straight under the array element and the element path is left unchanged.
        if (!isProcessingSimpleArrayItem())
        {
            writer.openElement(name, attributes);
            elementPath.push(name);
        }

        // NOT_ARRAY is pushed even when no element was opened, so the matching END_OBJECT has an
        // entry to pop.
        arrays.push(ArrayMode.NOT_ARRAY);
    }

    private boolean isProcessingArrayItem()
    {
        return !arrays.isEmpty() && arrays.peek().isArray();
    }

    private boolean isProcessingSimpleArrayItem()
    {
        return !arrays.isEmpty() && arrays.peek() == ArrayMode.SIMPLE;
    }

    /**
     * The walker enters the field node before the value token is read, so that down() for a nested
     * group finds the value as that field's first child.
     */
    private void handleField() throws JsonParseException, IOException
    {
        if (domWalker != null)
        {
            domWalker.startField();
        }

        JsonToken token = parser.nextToken();
        // A null token means the input ended right after a field name.
        if (token == null)
        {
            throw new JsonParseException(
                "Expected value, array, or object.", parser.getCurrentLocation());
        }

        // A scalar value becomes a single element named after the field. The walker leaves the
        // field at once, while for a group the field is left in endObjectOrArray.
        if (token.isScalarValue())
        {
            String name = parser.getCurrentName();
            handleScalarToken(token, name);
            if (domWalker != null)
            {
                domWalker.endField();
            }
        }
        else
        {
            String name = parser.getCurrentName();

            // handle the array or the object - we'll go through these steps again and again, recursively
            // and each time things will be properly cleaned up
            if (token == JsonToken.START_ARRAY)
            {
                // The field name becomes the array's element name. startObject reads the field
                // name from the parser itself.
                startArray(name);
            }
            else if (token == JsonToken.START_OBJECT)
            {
                startObject();
            }
            else
            {
                throw new JsonParseException("Expected value, array, or object.", parser.getCurrentLocation());
            }
        }
    }

    private void handleScalarToken(JsonToken token, String name)
            throws JsonParseException, IOException
    {
        ScalarValueType type = ScalarValueType.fromJsonToken(token);

        String value = getScalarValueToOutput(type);
        // A JSON null is written as a nil element rather than as an empty one.
        if (value == null)
        {
            writer.writeNilElement(name);
        }
        else
        {
            writer.writeScalarField(name, type, value);
        }
    }

    /**
     * Returns the parser's value as text for strings, numbers and booleans, and null for a JSON
     * null. Any other type throws.
     */
    private String getScalarValueToOutput(ScalarValueType type) throws IOException
    {
        final Object value;

        switch (type)
        {
            case STRING:
                value = parser.getText();
                break;

            case NUMBER:
                value = parser.getNumberValue();
                break;

            case BOOLEAN:
                value = parser.getBooleanValue();
                break;

            case NULL:
                return null;

            default:
                throw new RuntimeException("Unexpected type: " + type);
        }

        return value.toString();
    }

    private void handleScalarArrayItem(JsonToken token)
            throws JsonParseException, IOException
    {
        handleScalarToken(token, arrayItemName);
        if (domWalker != null)
        {
            // A scalar item is not descended into, but it still uses up one child position of the
            // array node in the walker.
            domWalker.scalarArrayItem();
        }
    }
}
