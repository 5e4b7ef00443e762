package org.alrania.xml;

import java.util.AbstractList;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility methods for processing XML DOM {@code Elements}.
 */
public class Elements
        extends AbstractList<Element>
        implements NodeList
{
    /**
     * All NodeList and Iterable calls delegate to this typed list.
     */
    private final TypedNodeList<Element> impl;

    /**
     * Get all the direct {@code Element} children of a {@link Node}.
     *
     * @param node a parent node in the DOM
     *
     * @return {@code Elements} that are children of {@code node}
     */
    public static Elements under(Node node)
    {
        return new Elements(node.getChildNodes());
    }

    /**
     * Get all the descendant {@code Element} children of an {@link Element}
     * with a given name.
     *
     * @param element an ancestor element in the DOM
     * @param name name of descendants to select
     *
     * @return {@code Elements} with {@code name} below {@code element}
     */
    public static Elements childElementsWithName(
            Element element,
            String name)
    {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, and "*" matches every element.
        return new Elements(element.getElementsByTagName(name));
    }

    /**
     * Get all the {@code Elements} matching an XPath expression evaluated
     * against a {@link Node}.
     *
     * @param xpath XPath expression to evaluate
     * @param element context node in the DOM
     *
     * @return {@code Elements} matching {@code xpath}
     */
    public static Elements matching(String xpath, Node element)
    {
        try
        {
            // A new XPath object per call because XPath objects are not thread safe.
            final XPath xp = newXPath();
            return evaluateXPath(xpath, element, xp);
        }
        catch (XPathExpressionException e)
        {
            // An invalid expression surfaces as an unchecked RuntimeException, so callers see no
            // checked error for a bad XPath.
            throw new RuntimeException(e);
        }
    }

    /**
     * Get all the {@code Elements} matching an XPath expression evaluated
     * against a {@link Node}.
     *
     * @param xpath XPath expression to evaluate
     * @param element context node in the DOM
     * @param namespaceContext context to implement XML namespaces
     *
     * @return {@code Elements} matching {@code xpath}
     */
    public static Elements matching(
            String xpath,
            Node element,
            NamespaceContext namespaceContext)
    {

        try
        {
            final XPath xp = newXPath();
            // Without a namespace context prefixed steps cannot be resolved, and in a
            // namespace-aware document unprefixed steps match only elements in no namespace.
            xp.setNamespaceContext(namespaceContext);
            return evaluateXPath(xpath, element, xp);
        }
        catch (XPathExpressionException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return new XPath object with which we can evaluate expressions
     */
    private static XPath newXPath()
    {
        return XPathFactory.newInstance().newXPath();
    }

    /**
     * @param xpath an expression
     * @param element a context node to search
     * @param xp an XPath object to evaluate
     *
     * @return the matching Elements found
     *
     * @throws XPathExpressionException if <tt>xpath</tt> is not valid
     */
    private static Elements evaluateXPath(
            String xpath,
            Node element,
            XPath xp)
            throws XPathExpressionException
    {
        // The expression may select attributes or text as well as elements; the NodeList goes to
        // the Elements constructor unchanged.
        final NodeList nodes = (NodeList) xp.evaluate(
                xpath,
                element,
                XPathConstants.NODESET
        );
        return new Elements(nodes);
    }

    /**
     * @param xpath an expression
     * @param element context node in the DOM
     *
     * @return first "matching" element (that is, actually <b>the</b> matching
     * element, from the caller's perspective) or <tt>null</tt> if none are
     * found
     *
     * @see #matching(String, Node)
     */
    public static Element firstMatch(
            String xpath,
            Node element)
    {
        final Elements matching = matching(xpath, element);
        if (matching.getLength() > 0)
        {
            // Node sets come in document order, so with several matches the earliest one wins.
            return matching.item(0);
        }
        else
        {
            return null; //did not find the element
        }
    }

    /**
     * @param xpath an expression
     * @param element context node in the DOM
     * @param namespaceContext context to implement XML namespaces
     *
     * @return first "matching" element (that is, actually <b>the</b> matching
     * element, from the caller's perspective) or <tt>null</tt> if none are
     * found
     *
     * @see #matching(String, Node, NamespaceContext)
     */
    public static Element firstMatch(
            String xpath,
            Node element,
            NamespaceContext namespaceContext)
    {
        final Elements matching = matching(
                xpath,
                element,
                namespaceContext
        );
        if (matching.getLength() > 0)
        {
            return matching.item(0);
        }
        else
        {
            return null; //did not find the element
        }
    }

    /**
     * Public so any NodeList can be wrapped; typing to Element is left to TypedNodeList.
     */
    public Elements(NodeList elements)
    {
        impl = TypedNodeList.of(elements, Element.class);
    }

    @Override
    public Iterator<Element> iterator()
    {
        return impl.iterator();
    }

    @Override
    public Element get(int index)
    {
        return impl.item(index);
    }

    @Override
    public int size()
    {
        return impl.getLength();
    }

    @Override
    public int getLength()
    {
        return impl.getLength();
    }

    @Override
    public Element item(int index)
    {
        return impl.item(index);
    }

    /**
     * @param visitor visitor object to be visited on each element
     *
     * @see #iterator()
     */
    public void visit(ElementVisitor visitor)
    {
        // Visits in the same order and over the same items as iterator().
        for (Element element : this)
        {
            visitor.visit(element);
        }
    }
}
