/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the link and target files of
 * a test run of a deployed transformation. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import com.google.common.base.Strings;
import com.google.common.io.OutputSupplier;

import java.io.ByteArrayInputStream;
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
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CromTreeException;
import org.alrania.integration.structure.crom.LinkIterator;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;
import org.alrania.integration.structure.reader.CSVUtils;
import org.alrania.integration.structure.reader.CSVWriter;
import org.alrania.integration.structure.reader.JbNode;
import org.alrania.integration.structure.reader.TextDocReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The link and target files of a test run of a deployed transformation over source data. The
 * stand-in runs no mapping engine: each source record makes one target record. The records of a
 * text source are read by its structure with 113's text reader, any other source's are the lines of
 * its data. A target whose structure is XML (made from an XSD, a DTD, a JSON sample or a web-service
 * message) is a document of that structure with one instance of its repeating record (its first
 * loop element below the root) per source record, each value and attribute holding the value of the
 * source field that the transformation's mapping takes straight from the source
 * ({@code <trans>field</trans>}), empty otherwise (outside the record, the first record's). A text
 * target over an XML source (a web-service response, say) has one record of its first record type
 * per instance of the source's record loop (the one that the target record's mapping names, else
 * the source's first loop), its fields holding the values mapped straight from the instance's
 * fields, written with the target's delimiter and qualifier (or field positions); any other target
 * is the source data passed through. The link file gives the number of source records, then for
 * each record "source record path, its number or instances, target record path, its instances",
 * as 077's TreeMapper and TreeComponent.findJbNode read it.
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
        String sourceType = source == null ? null : source.getCromTypeName();
        String targetType = targetTree == null ? null : targetTree.getCromTypeName();
        List<Map<String, String>> mappings = transformation == null ? Collections.<Map<String, String>>emptyList()
                : transformation.project.rows("transformation_definitionstab", transformationGuid);
        if ("Xml".equals(sourceType) && "Text".equals(targetType)) {
            CROM record = targetTree.getRoot().getFirstChildFolder();
            CROM loop = firstLoop(source.getRoot(), loopMapping(mappings, record));
            loop = loop != null ? loop : firstLoop(source.getRoot(), null);
            List<CROM> fields = new ArrayList<CROM>();
            fields(loop, fields);
            List<String> instances = new ArrayList<String>();
            List<List<String>> records = xmlRecords(loop, fields, data, instances);
            StringBuilder links = new StringBuilder(String.format("$$$ NumberOfSourceRows %d%n", records.size()));
            for (int i = 0; i < records.size(); i++) {
                links.append(String.format("%s,%s,%s,%d%n", loop.getPath_(false), instances.get(i), record.getName(),
                        i + 1));
            }
            link = links.toString();
            target = text(record, records, straightMappings(mappings, fields));
            return;
        }
        List<List<String>> records = "Text".equals(sourceType) ? records(state, source, data) : lines(data);
        StringBuilder links = new StringBuilder(String.format("$$$ NumberOfSourceRows %d%n", records.size()));
        String recordPath = sourceRecord == null ? "NULL" : sourceRecord.getName();
        if ("Xml".equals(targetType)) {
            CROM record = firstLoop(targetTree.getRoot(), null);
            String instances = "";
            for (CROM loop = record == null ? null : record.getParent(); loop != null; loop = loop.getParent()) {
                instances = loop.isLoopNode() && loop.getParent() != null ? "1;" + instances : instances;
            }
            for (int i = 1; record != null && i <= records.size(); i++) {
                links.append(String.format("%s,%d,%s,%s%d%n", recordPath, i, record.getPath_(false), instances, i));
            }
            target = xml(targetTree.getRoot(), record, records,
                    straightMappings(mappings, valueFields(sourceRecord)));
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

    /** The value fields of a text record, in order. */
    private static List<CROM> valueFields(CROM record) {
        List<CROM> fields = new ArrayList<CROM>();
        Iterator<CROM> children = record == null ? Collections.<CROM>emptyIterator() : record.getChildren().iterator();
        for (CROM field = CROM.getNextValueAttribute(children); field != null;
                field = CROM.getNextValueAttribute(children)) {
            fields.add(field);
        }
        return fields;
    }

    /**
     * The index of the source field that each target path's mapping names alone (by its name or
     * path), by target path.
     */
    private static Map<String, Integer> straightMappings(List<Map<String, String>> rows, List<CROM> sourceFields) {
        Map<String, Integer> fields = new HashMap<String, Integer>();
        for (int i = 0; i < sourceFields.size(); i++) {
            if (!Strings.isNullOrEmpty(sourceFields.get(i).getName())) {
                fields.put(sourceFields.get(i).getName(), i);
            }
            fields.put(sourceFields.get(i).getPath(false, true), i);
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

    /** The path of the source loop that the target record's mapping names ("[path]"); null if none. */
    private static String loopMapping(List<Map<String, String>> rows, CROM record) {
        for (Map<String, String> row : rows) {
            String expression = ClientServerCommunicationUtils.decodeString(row.get("transformation"));
            expression = expression == null ? "" : expression.trim();
            if (record.getPath(false, true).equals(row.get("target_field_id")) && expression.startsWith("[")) {
                return expression;
            }
        }
        return null;
    }

    /** The values and attributes under the XML node, outside nested loops, in order. */
    private static void fields(CROM node, List<CROM> fields) {
        for (CROM child : node == null ? Collections.<CROM>emptyList() : node.getChildren()) {
            if (child.isValueLeaf() || child.isAttributeNode()) {
                fields.add(child);
            } else if (!child.isLoopNode()) {
                fields(child, fields);
            }
        }
    }

    /**
     * The values of those fields in each instance of the loop in the XML data, elements matched by
     * their names without prefix; adds each instance's loop instances ("1;2") to instances.
     */
    private static List<List<String>> xmlRecords(CROM loop, List<CROM> fields, String data, List<String> instances)
            throws RemoteException {
        List<CROM> steps = new ArrayList<CROM>();
        for (CROM node = loop; node != null && node.getParent() != null; node = node.getParent()) {
            steps.add(0, node);
        }
        List<List<String>> records = new ArrayList<List<String>>();
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(Structures.text(data).getBytes(StandardCharsets.UTF_8)));
            List<Element> elements = loop == null ? Collections.<Element>emptyList()
                    : Collections.singletonList(document.getDocumentElement());
            List<String> paths = Collections.singletonList("");
            for (CROM step : steps) {
                List<Element> next = new ArrayList<Element>();
                List<String> nextPaths = new ArrayList<String>();
                for (int i = 0; i < elements.size(); i++) {
                    int n = 0;
                    for (Element child = child(elements.get(i), step.getName(), null); child != null;
                            child = child(elements.get(i), step.getName(), child)) {
                        next.add(child);
                        nextPaths.add(paths.get(i) + (step.isLoopNode() ? String.format("%d;", ++n) : ""));
                    }
                }
                elements = next;
                paths = nextPaths;
            }
            for (int i = 0; i < elements.size(); i++) {
                List<String> values = new ArrayList<String>();
                for (CROM field : fields) {
                    Element element = elements.get(i);
                    List<CROM> path = new ArrayList<CROM>();
                    for (CROM node = field.getParent(); node != loop; node = node.getParent()) {
                        path.add(0, node);
                    }
                    for (int j = 0; element != null && j < path.size(); j++) {
                        element = child(element, path.get(j).getName(), null);
                    }
                    values.add(element == null ? "" : field.isAttributeNode() ? element.getAttribute(field.getName())
                            : element.getTextContent());
                }
                records.add(values);
                instances.add(paths.get(i).substring(0, Math.max(0, paths.get(i).length() - 1)));
            }
            return records;
        } catch (Exception e) {
            throw new RemoteException("Failed to read the source data", e);
        }
    }

    /** The next child element after that one (the first, if null) with that name, prefix aside; null if none. */
    private static Element child(Element parent, String name, Element after) {
        for (Node node = after == null ? parent.getFirstChild() : after.getNextSibling(); node != null;
                node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (node instanceof Element && nodeName.substring(nodeName.indexOf(':') + 1).equals(name)) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The records of that text record type, each field holding the value of the source field mapped
     * to it: delimited (113's CSVWriter, values holding the delimiter, qualifier or a line break
     * qualified), or at the fields' positions and lengths if the format has no delimiter.
     */
    private static String text(CROM record, List<List<String>> records, Map<String, Integer> mappings)
            throws RemoteException {
        final StringWriter text = new StringWriter();
        char delimiter = FieldDelimiter.fromString(Strings.nullToEmpty(record.getDelimiter())).asChar();
        String qualifier = Strings.nullToEmpty(record.getStrQual());
        CSVWriter writer = new CSVWriter(new OutputSupplier<StringWriter>() {
            public StringWriter getOutput() {
                return text;
            }
        }, qualifier.isEmpty() ? 0 : qualifier.charAt(0), delimiter);
        try {
            writer.open();
            for (List<String> values : records) {
                List<String> fields = new ArrayList<String>();
                StringBuilder line = new StringBuilder();
                for (CROM field : valueFields(record)) {
                    Integer source = mappings.get(field.getPath(false, true));
                    String value = source == null ? "" : values.get(source);
                    if (delimiter == 0) {
                        line.append(Strings.repeat(" ", Math.max(0, field.getFieldPos() - 1 - line.length())))
                            .append(Strings.padEnd(value, field.getFieldLength(), ' '), 0, field.getFieldLength());
                    } else if (!qualifier.isEmpty() && (value.indexOf(delimiter) >= 0 || value.contains(qualifier)
                            || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)) {
                        value = CSVUtils.encode(value, qualifier.charAt(0));
                    }
                    fields.add(value);
                }
                writer.writeRecord(delimiter == 0 ? Collections.singletonList(line.toString()) : fields);
            }
            writer.close();
            return text.toString();
        } catch (IOException e) {
            throw new RemoteException("Failed to write the target data", e);
        }
    }

    /** The first loop element under the node with that path (any, if null), depth first; null if none. */
    private static CROM firstLoop(CROM node, String path) {
        for (CROM child : node.getChildren()) {
            CROM loop = child.isLoopNode() && (path == null || path.equals(child.getPath(false, true))) ? child
                    : firstLoop(child, path);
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
