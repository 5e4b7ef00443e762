package org.alrania.integration.json.xml;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.xsd.SchemaDomBuilder;
import org.alrania.xml.xsd.XsdUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helper class for {@link XsdTweaker} to properly mark JSON arrays.
 */
final class ArrayTweaker
{
    /**
     * Matches every attribute declaration named array anywhere in the schema, whether it sits
     * under an extension or directly under a complexType.
     */
    private static final String ARRAY_ATTRIBUTE_XPATH =
        "//xs:attribute[@name='array']";

    private static final String SIMPLE_ARRAY_ATTRIBUTE_XPATH =
        "//xs:attribute[@name='simple']";

    private final Document schema;
    private final NamespaceContext nsCtx;

    public ArrayTweaker(Document schema, NamespaceContext nsCtx)
    {
        this.schema = schema;
        this.nsCtx = nsCtx;
    }

    public void tweakArrays()
    {
        // scan for all @array attributes

        for (Iterator iterator = findElements(ARRAY_ATTRIBUTE_XPATH).iterator(); iterator.hasNext();)
        {
            Element attribute = (Element) iterator.next();
            processArrayAttribute(attribute);
        }

        // make the @simple attributes required and fixed

        for (Iterator iterator = findElements(SIMPLE_ARRAY_ATTRIBUTE_XPATH).iterator(); iterator.hasNext();)
        {
            Element attribute = (Element) iterator.next();
            XsdUtils.makeAttributeFixedAndRequired(attribute);
        }
    }

    /**
     * Only array attributes whose parent is an extension or a complexType are changed; any other
     * parent is left as generated.
     */
    private void processArrayAttribute(Element arrayAttribute)
        throws DOMException
    {
        Element parent = (Element) arrayAttribute.getParentNode();
        String parentName = parent.getLocalName();

        if ("extension".equals(parentName))
        {
            correctAlwaysEmptyArray(parent);
        }
        else if ("complexType".equals(parentName))
        {
            makeArrayItemsOptionalLoops(parent);

            XsdUtils.makeAttributeFixedAndRequired(arrayAttribute);

            // Without mixed, the array type holds only its item elements and no text between them.
            parent.removeAttribute("mixed");
        }
    }

    /**
     * In the generated XSD dialect, an always-empty array shows up as a complexType
     * with an extension carrying the array attribute:
     * <pre>
     * <xs:complexType>
     *     <xs:simpleContent>
     *         <xs:extension base="xs:string">
     *             <xs:attribute fixed="true" name="array" type="xs:string" use="required"/>
     *         </xs:extension>
     *     </xs:simpleContent>
     * </xs:complexType>
     * </pre>
     *
     * Here we replace the simpleContent with a sequence of items and move the
     * array attribute directly under the complexType:
     * <pre>
     * <xs:complexType>
     *     <xs:sequence>
     *         <xs:element minOccurs="0" maxOccurs="unbounded" name="item" type="xs:string" nillable="true" />
     *     </xs:sequence>
     *     <xs:attribute fixed="true" name="array" type="xs:string" use="required"/>
     * </xs:complexType>
     * </pre>
     */
    private void correctAlwaysEmptyArray(Element extension)
    {
        Element complexType = locateAndStripComplexType(extension);

        // build the new sequence and attribute in the schema document

        SchemaDomBuilder schemaBuilder = new SchemaDomBuilder(schema);
        schemaBuilder.setSchemaPrefix("xs");
        Element sequence = schemaBuilder.sequence();

        sequence.appendChild(
            schemaBuilder.optionalUnboundedElement("item", "xs:string", true));

        complexType.appendChild(sequence);

        complexType.appendChild(
            schemaBuilder.requiredFixedAttribute("array", "true", "xs:string"));
    }

    /**
     * Removes the simpleContent (together with the extension inside it).
     *
     * @return complexType element.
     */
    private Element locateAndStripComplexType(Element extension)
        throws DOMException
    {
        // Relies on the extension being nested as complexType/simpleContent/extension, as in the
        // pattern shown above.
        Node simpleContent = extension.getParentNode();
        Element complexType = (Element) simpleContent.getParentNode();
        complexType.removeChild(simpleContent);
        // Whitespace is removed so the complexType keeps no stray text once the simpleContent is
        // gone and the new children are appended.
        KongaXmlUtils.removeWhitespace(complexType);
        return complexType;
    }

    /**
     * The <xs:attribute> will be a direct child of this item if it is the
     * "base" array of the structure (for example, a JSON only containing
     * an array). It might be a deeper level (if there are more arrays
     * nested inside). To make our lives easy, we'll go to the first
     * nested element (the first element we find serves as the basis for
     * everything else) and "[tick] the box" by saying the first
     * element is optional and unbounded.
     */
    private void makeArrayItemsOptionalLoops(Element complexType)
    {
        // Nothing changes when the complexType holds no element at any depth, e.g. an array with
        // no items.
        Element firstElement = findFirstElementDescendant(complexType);
        if (firstElement != null)
        {
            firstElement.setAttribute("minOccurs", "0");
            firstElement.setAttribute("maxOccurs", "unbounded");
        }
    }

    private Elements findElements(String path)
    {
        return Elements.matching(path, schema, nsCtx);
    }

    /**
     * Follows only the first child element at each level, depth first; returns null as soon as a
     * level has no child element before an xs:element is reached.
     */
    private Element findFirstElementDescendant(Element base)
    {
        Iterator iterator = Elements.under(base).iterator();
        if (iterator.hasNext())
        {
            Element element = (Element) iterator.next();
            if ("element".equals(element.getLocalName()))
            {
                return element;
            }
            else
            {
                return findFirstElementDescendant(element); // recurse
            }
        }

        return null;
    }
}
