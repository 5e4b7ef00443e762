/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the mapping structures (JTR)
 * it makes of XSDs, DTDs and WSDL messages. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.mapping.CromToMappingStructureWriter;
import org.alrania.integration.structure.parser.DtdParser;
import org.alrania.json.dom.ArrayNode;
import org.alrania.json.dom.FieldNode;
import org.alrania.json.dom.JsonDomParser;
import org.alrania.json.dom.ObjectNode;
import org.alrania.json.dom.ValueNode;
import org.alrania.xml.Elements;
import org.w3c.dom.Element;

/**
 * Builds the project's structure trees (113_structure's CROM, written as JTR by its own writer):
 * a DTD's with 113's DtdParser, a JSON sample's from 122's JSON parser, an XSD's by walking its
 * declarations. An element is a folder node
 * (optional for minOccurs 0, a collection for maxOccurs above 1); a simple value is its value
 * leaf; an attribute is an attribute node. Schemas named by include/import are read from the same
 * folder.
 */
final class Structures {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The global declarations of one or more schemas, by kind and local name. */
    private final Map<String, Element> declarations = new HashMap<String, Element>();
    private final List<String> path = new ArrayList<String>();

    /** Adds the declarations of a schema element, and of the schemas it includes from that folder. */
    void addSchema(Element schema, File folder) throws RemoteException {
        for (Element child : Elements.under(schema)) {
            String kind = child.getLocalName();
            if (child.hasAttribute("name")) {
                declarations.put(kind + " " + child.getAttribute("name"), child);
            } else if (child.hasAttribute("schemaLocation") && folder != null) {
                File included = new File(folder, new File(child.getAttribute("schemaLocation")).getName());
                if (included.isFile() && !declarations.containsKey("file " + included.getName())) {
                    declarations.put("file " + included.getName(), child);
                    addSchema(XmlInfoProviderEndpoint.parse(included).getDocumentElement(), folder);
                }
            }
        }
    }

    /** The JTR of the stored XSD, DTD or JSON sample with that root element. */
    static String jtrOfFile(File file, String root) throws RemoteException {
        if (file.getName().toLowerCase().endsWith(".json")) {
            CROM tree = root(root);
            try {
                json(tree, new JsonDomParser().parse(file));
            } catch (IOException e) {
                throw new RemoteException(String.format("Failed to read %s: %s", file.getName(), e.getMessage()));
            }
            return jtr(tree);
        }
        if (file.getName().toLowerCase().endsWith(".dtd")) {
            DtdParser parser = new DtdParser(file.getPath());
            parser.init();
            if (!parser.getRootCandidates().contains(root) && !root.isEmpty()) {
                throw new RemoteException(String.format("No element %s in %s", root, file.getName()));
            }
            StringWriter jtr = new StringWriter();
            try {
                DtdParser.writeXml(jtr, parser.getStructureTree(root));
            } catch (IOException e) {
                throw new RemoteException(e.getMessage(), e);
            }
            return jtr.toString();
        }
        Structures schema = new Structures();
        schema.addSchema(XmlInfoProviderEndpoint.parse(file).getDocumentElement(), file.getParentFile());
        Element declaration = schema.declarations.get("element " + local(root));
        if (declaration == null) {
            throw new RemoteException(String.format("No element %s in the schema", root));
        }
        CROM tree = root(declaration.getAttribute("name"));
        schema.body(tree, declaration);
        return jtr(tree);
    }

    /** A new root element of a structure tree. */
    static CROM root(String name) {
        CROM root = new CROM(null, true, name, -1, CromType.CROM_t_Xml);
        root.addType(CROM.CROM_t_Root | CROM.CROM_t_Element);
        return root;
    }

    /** Adds the global element of that (local or prefixed) name under parent. */
    void addElement(CROM parent, String name) throws RemoteException {
        Element declaration = declarations.get("element " + local(name));
        if (declaration == null) {
            throw new RemoteException(String.format("No element %s in the schema", name));
        }
        element(parent, declaration);
    }

    /** Adds a node named name of the global type typeName under parent (a WSDL message part). */
    void addTyped(CROM parent, String name, String typeName) throws RemoteException {
        CROM node = new CROM(parent, true, name, -1, CromType.CROM_t_Xml);
        node.addType(CROM.CROM_t_Element);
        content(node, typeName);
    }

    static String jtr(CROM root) throws RemoteException {
        StringWriter jtr = new StringWriter();
        try {
            new CromToMappingStructureWriter(root, CROMHeader.XML).writeXml(jtr);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        return jtr.toString();
    }

    static String compressed(String text) throws RemoteException {
        try {
            return AlraniaServerEncoding.deflateAndBase64EncodeString(text);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /** The text of a compressed file as the client sends it (a JTR, data). */
    static String text(String compressed) throws RemoteException {
        try {
            return AlraniaServerEncoding.base64DecodeAndInflateString(compressed);
        } catch (DataFormatException e) {
            throw new RemoteException("Not a compressed file: " + e.getMessage(), e);
        }
    }

    /**
     * The content of a JSON value under node: an object's fields as elements, an array as a
     * collection of its first item's content, a scalar as a value.
     */
    private static void json(CROM node, ValueNode value) {
        if (value instanceof ObjectNode) {
            for (FieldNode field : ((ObjectNode) value).getFields()) {
                CROM child = new CROM(node, true, field.getName(), -1, CromType.CROM_t_Xml);
                child.addType(CROM.CROM_t_Element);
                json(child, field.getValue());
            }
        } else if (value instanceof ArrayNode) {
            node.addType(CROM.CROM_t_Collection);
            List<ValueNode> items = ((ArrayNode) value).getChildren();
            if (!items.isEmpty()) {
                json(node, items.get(0));
            }
        } else {
            value(node);
        }
    }

    private void element(CROM parent, Element declaration) throws RemoteException {
        if (declaration.hasAttribute("ref")) {
            Element referenced = declarations.get("element " + local(declaration.getAttribute("ref")));
            if (referenced == null) {
                throw new RemoteException(String.format("No element %s in the schema", declaration.getAttribute("ref")));
            }
            CROM node = node(parent, referenced.getAttribute("name"), declaration);
            body(node, referenced);
            return;
        }
        body(node(parent, declaration.getAttribute("name"), declaration), declaration);
    }

    private CROM node(CROM parent, String name, Element occurs) {
        CROM node = new CROM(parent, true, name, -1, CromType.CROM_t_Xml);
        node.addType(CROM.CROM_t_Element);
        if ("0".equals(occurs.getAttribute("minOccurs"))) {
            node.addType(CROM.CROM_t_Optional);
        }
        String max = occurs.getAttribute("maxOccurs");
        if (!max.isEmpty() && !"1".equals(max) && !"0".equals(max)) {
            node.addType(CROM.CROM_t_Collection);
        }
        return node;
    }

    /** The content of an element declaration: its named type or its inline type. */
    private void body(CROM node, Element declaration) throws RemoteException {
        if (declaration.hasAttribute("type")) {
            content(node, declaration.getAttribute("type"));
            return;
        }
        for (Element child : Elements.under(declaration)) {
            if ("complexType".equals(child.getLocalName())) {
                complexType(node, child);
                return;
            }
        }
        value(node);
    }

    private void content(CROM node, String typeName) throws RemoteException {
        Element type = declarations.get("complexType " + local(typeName));
        if (type == null || path.contains(typeName)) {
            value(node);
            return;
        }
        path.add(typeName);
        complexType(node, type);
        path.remove(path.size() - 1);
    }

    private static void value(CROM node) {
        new CROM(node, false, "", -1, CromType.CROM_t_Xml).addType(CROM.CROM_t_Value);
    }

    /** The particles and attributes of a complex type (or of its group, extension or content). */
    private void complexType(CROM node, Element type) throws RemoteException {
        for (Element child : Elements.under(type)) {
            String kind = child.getLocalName();
            if (!XSD.equals(child.getNamespaceURI())) {
                continue;
            }
            if ("element".equals(kind)) {
                element(node, child);
            } else if ("attribute".equals(kind)) {
                Element attribute = child.hasAttribute("ref")
                        ? declarations.get("attribute " + local(child.getAttribute("ref"))) : child;
                if (attribute != null) {
                    new CROM(node, false, attribute.getAttribute("name"), -1, CromType.CROM_t_Xml)
                            .addType(CROM.CROM_t_Attribute);
                }
            } else if (("group".equals(kind) || "attributeGroup".equals(kind)) && child.hasAttribute("ref")) {
                Element group = declarations.get(String.format("%s %s", kind, local(child.getAttribute("ref"))));
                if (group != null) {
                    complexType(node, group);
                }
            } else if ("extension".equals(kind) || "restriction".equals(kind)) {
                if (declarations.containsKey("complexType " + local(child.getAttribute("base")))) {
                    content(node, child.getAttribute("base"));
                } else if ("extension".equals(kind)) {
                    value(node);
                }
                complexType(node, child);
            } else if ("sequence".equals(kind) || "choice".equals(kind) || "all".equals(kind)
                    || "complexContent".equals(kind) || "simpleContent".equals(kind)) {
                complexType(node, child);
            }
        }
    }

    /** The local part of "prefix:name" or "{namespace}name". */
    private static String local(String name) {
        return name.startsWith("{") ? name.substring(name.indexOf('}') + 1) : name.substring(name.indexOf(':') + 1);
    }
}
