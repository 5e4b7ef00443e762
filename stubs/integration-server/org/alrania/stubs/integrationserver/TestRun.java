/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the link and target files of
 * a test run of a deployed transformation. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CromTreeException;
import org.alrania.integration.structure.crom.LinkIterator;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;
import org.alrania.integration.structure.reader.JbNode;
import org.alrania.integration.structure.reader.TextDocReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The link and target files of a test run of a deployed transformation over source data. The
 * stand-in runs no mapping engine: each source record makes one target record. The records of a
 * text source are read by its structure with 113's text reader, any other source's are the lines of
 * its data. A target whose structure is XML (made from an XSD, a DTD, a JSON sample or a web-service
 * message) is a document of that structure with one instance of its repeating record (its first
 * loop element below the root) per source record, each value and attribute holding the value of the
 * source field that the transformation's mapping takes straight from the source
 * ({@code <trans>field</trans>}), empty otherwise (outside the record, the first record's); any
 * other target is the source data passed through. The link file gives the number of source
 * records, then for each record "source record path, its number, target record path, its
 * instances", as 077's TreeMapper and TreeComponent.findJbNode read it.
 */
final class TestRun {

    final String link;
    final String target;

    TestRun(ServerState state, String transformationGuid, String data) throws RemoteException {
        DeployedProjects.Entity transformation = state.part(DeployedProjects.class).entity(transformationGuid);
        String[] jtrs = transformation == null ? null : transformation.project.jtrs.get(transformationGuid);
        CROM_Tree source = tree(jtrs, 0);
        CROM_Tree targetTree = tree(jtrs, 1);
        CROM sourceRecord = source == null ? null : source.getRoot().getFirstChildFolder();
        List<List<String>> records = "Text".equals(source == null ? null : source.getCromTypeName())
                ? records(state, source, data) : lines(data);
        StringBuilder links = new StringBuilder(String.format("$$$ NumberOfSourceRows %d%n", records.size()));
        String recordPath = sourceRecord == null ? "NULL" : sourceRecord.getName();
        if (targetTree != null && "Xml".equals(targetTree.getCromTypeName())) {
            CROM record = firstLoop(targetTree.getRoot());
            String instances = "";
            for (CROM loop = record == null ? null : record.getParent(); loop != null; loop = loop.getParent()) {
                instances = loop.isLoopNode() && loop.getParent() != null ? "1;" + instances : instances;
            }
            for (int i = 1; record != null && i <= records.size(); i++) {
                links.append(String.format("%s,%d,%s,%s%d%n", recordPath, i, record.getPath_(false), instances, i));
            }
            List<Map<String, String>> mappings =
                    transformation.project.rows("transformation_definitionstab", transformationGuid);
            target = xml(targetTree.getRoot(), record, records, straightMappings(mappings, sourceRecord));
        } else {
            CROM record = targetTree == null ? null : targetTree.getRoot().getFirstChildFolder();
            for (int i = 1; i <= records.size(); i++) {
                links.append(String.format("%s,%d,%s,%d%n", recordPath, i, record == null ? "NULL" : record.getName(), i));
            }
            target = Structures.text(data);
        }
        link = links.toString();
    }

    /**
     * The transformation's source (0) or target (1) structure; null where the client sent none
     * ("&lt;generate&gt;" asks a server to make it, which the stand-in does not).
     */
    private static CROM_Tree tree(String[] jtrs, int side) throws RemoteException {
        try {
            return jtrs == null || jtrs[side] == null || jtrs[side].startsWith("<") ? null
                    : CROM_Tree.parse(MappingTreeStructureFactory.fromString(Structures.text(jtrs[side])));
        } catch (CromTreeException e) {
            throw new RemoteException("Failed to read the transformation's structure", e);
        }
    }

    /** The non-empty lines of the data, each a record with no fields read. */
    private static List<List<String>> lines(String data) throws RemoteException {
        List<List<String>> records = new ArrayList<List<String>>();
        for (String line : Structures.text(data).split("\r?\n")) {
            if (!line.isEmpty()) {
                records.add(Collections.<String>emptyList());
            }
        }
        return records;
    }

    /** The field values of each record of the text source's first record type, as 113's reader splits them. */
    private static List<List<String>> records(ServerState state, CROM_Tree source, String data) throws RemoteException {
        List<List<String>> records = new ArrayList<List<String>>();
        TextDocReader reader = null;
        File file = null;
        try {
            file = File.createTempFile("source", ".dat", state.folder());
            Files.write(file.toPath(), Structures.text(data).getBytes(StandardCharsets.UTF_8));
            reader = new TextDocReader(file, true, source.getRoot());
            JbNode root = reader.parse_all(0, -1);
            reader.assignToStructure(source, new LinkIterator(null, source, true), new StringBuilder());
            List<JbNode> firstType = root.getChildren().isEmpty() ? Collections.<JbNode>emptyList()
                    : root.getChildren().get(0).getChildren();
            for (JbNode record : firstType) {
                List<String> values = reader.parser.splitValues(record, false);
                records.add(values == null ? Collections.<String>emptyList() : values);
            }
            return records;
        } catch (IOException e) {
            throw new RemoteException("Failed to read the source data", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // read either way
            }
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * The index of the source field that each target path's mapping names alone (by its name or
     * path), by target path.
     */
    private static Map<String, Integer> straightMappings(List<Map<String, String>> rows, CROM sourceRecord) {
        Map<String, Integer> fields = new HashMap<String, Integer>();
        Iterator<CROM> children = sourceRecord == null ? Collections.<CROM>emptyIterator()
                : sourceRecord.getChildren().iterator();
        for (CROM field = CROM.getNextValueAttribute(children); field != null;
                field = CROM.getNextValueAttribute(children)) {
            fields.put(field.getName(), fields.size());
            fields.put(field.getPath(false, true), fields.get(field.getName()));
        }
        Map<String, Integer> mappings = new HashMap<String, Integer>();
        for (Map<String, String> row : rows) {
            String expression = ClientServerCommunicationUtils.decodeString(row.get("transformation"));
            expression = expression == null ? "" : expression.replace("<trans>", "").replace("</trans>", "").trim();
            if (fields.containsKey(expression)) {
                mappings.put(row.get("target_field_id"), fields.get(expression));
            }
        }
        return mappings;
    }

    /** The first loop element under the root, depth first; null if none. */
    private static CROM firstLoop(CROM node) {
        for (CROM child : node.getChildren()) {
            CROM loop = child.isLoopNode() ? child : firstLoop(child);
            if (loop != null) {
                return loop;
            }
        }
        return null;
    }

    private static String xml(CROM root, CROM record, List<List<String>> records, Map<String, Integer> mappings)
            throws RemoteException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element element = document.createElement(root.getName());
            document.appendChild(element);
            List<String> first = records.isEmpty() ? Collections.<String>emptyList() : records.get(0);
            content(element, root, record, records, first, mappings);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter xml = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(xml));
            return xml.toString();
        } catch (Exception e) {
            throw new RemoteException("Failed to write the target data", e);
        }
    }

    /** Fills the element of that structure node with its values, attributes and child elements. */
    private static void content(Element element, CROM node, CROM record, List<List<String>> records,
            List<String> values, Map<String, Integer> mappings) {
        for (CROM child : node.getChildren()) {
            if (child.isValueLeaf() || child.isAttributeNode()) {
                Integer field = mappings.get(child.getPath(false, true));
                String value = field == null || field >= values.size() || values.get(field) == null ? "" : values.get(field);
                if (child.isAttributeNode()) {
                    element.setAttribute(child.getName(), value);
                } else {
                    element.appendChild(element.getOwnerDocument().createTextNode(value));
                }
            } else {
                for (List<String> instance : child == record ? records : Collections.singletonList(values)) {
                    Element childElement = element.getOwnerDocument().createElement(child.getName());
                    element.appendChild(childElement);
                    content(childElement, child, record, records, instance, mappings);
                }
            }
        }
    }
}
