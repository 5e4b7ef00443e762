/*
 * A Swing query editor that shows the model's XML property as a tree. A listener on that property
 * rebuilds the tree's root on every change, and the constructor builds it once at the start.
 * toTree parses the trimmed XML, and toNode recurses through the elements, labelling each with its
 * tag and attributes and adding non-blank text as leaf nodes. Forward navigation is allowed only
 * while the current XML yields a tree, and getFetchXml returns the model's XML rather than
 * anything read from the tree.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.xml.dom.DomParser;

/**
 * Shows the model's fetch XML as a tree of elements, each with its attributes. The tree follows
 * the model's XML property; the query itself is the model's XML.
 */
public final class TreeQueryEditor implements QueryEditor {

    private final QuerySelectionModel model;
    /**
     * The tree starts with a null root, so it shows nothing until refresh sets a root.
     */
    private final JTree tree = new JTree(new DefaultTreeModel(null));

    public TreeQueryEditor(QuerySelectionModel model) {
        this.model = model;
        model.addPropertyChangeListener(QuerySelectionModel.XML, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                refresh();
            }
        });
        // Fills the tree from the XML already in the model; the listener only covers later
        // changes.
        refresh();
    }

    private String getXml() {
        String xml = model.<String>getProperty(QuerySelectionModel.XML).get();
        // A null property becomes "", which toTree turns into a null root.
        return xml == null ? "" : xml.trim();
    }

    private void refresh() {
        ((DefaultTreeModel) tree.getModel()).setRoot(toTree(getXml()));
    }

    /**
     * The root node of the XML's tree, or null where the XML is empty or not well-formed.
     */
    static DefaultMutableTreeNode toTree(String xml) {
        if (xml.isEmpty()) {
            return null;
        }
        try {
            // Only SAXException is caught, so a parse error leaves the tree empty and forward
            // navigation off.
            return toNode(DomParser.parseXmlString(xml).getDocumentElement());
        } catch (SAXException e) {
            return null;
        }
    }

    private static DefaultMutableTreeNode toNode(Element element) {
        // For example, an element condition with one attribute operator set to eq gets the label
        // condition operator="eq"; the attributes appear in the order of the NamedNodeMap.
        StringBuilder label = new StringBuilder(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            label.append(' ').append(attribute.getNodeName()).append("=\"").append(attribute.getNodeValue()).append('"');
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(label.toString());
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Child elements recurse. Text is kept only when it is non-blank after trimming, so
            // indentation between elements adds no nodes. Comments and other kinds of node are
            // skipped.
            if (child instanceof Element) {
                node.add(toNode((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE && !child.getNodeValue().trim().isEmpty()) {
                node.add(new DefaultMutableTreeNode(child.getNodeValue().trim()));
            }
        }
        return node;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        new BorderLayoutBuilder().center(new JScrollPane(tree)).decorate(canvas);
    }

    @Override
    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    @Override
    public String getFetchXml() {
        return getXml();
    }

    @Override
    public boolean canDoForwardNavigation() {
        // True exactly when the last refresh produced a tree, meaning the XML was non-empty and
        // well-formed.
        return tree.getModel().getRoot() != null;
    }
}
