/*
 * Generates the text of an XML Schema from a database structure. buildXsd writes a schema element,
 * a root element and then one nested element per table, walking the structure's table tree
 * depth-first. Columns become child elements typed through a fixed SQL-type-code table. Names are
 * sanitized and a flag records whether any changed. The builder and that flag are instance state
 * reset at the start of each build, so one instance should run one build at a time.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.widget.TextFieldInput;
import org.alrania.application.ui.widget.TextFieldInputValidator;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DatabaseStructureTree;
import org.alrania.integration.data.structure.database.RelationshipCardinality;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.xml.ElementNameSanitizer;
import org.alrania.xml.XmlStringBuilder;

final class DbToXsdFactory
{
    /**
     * Built once per class and read-only; keys are the codes returned by
     * DatabaseColumn.getSqlDataType.
     */
    private static final Map<Integer, String> typeMap = Collections.unmodifiableMap(typeMap());

    private final String rootName;
    private String targetNamespace;
    private boolean includeDefaultValues;

    private XmlStringBuilder xsd;
    private final ElementNameSanitizer nameSanitizer;
    private boolean illegalNameEncountered;

    public DbToXsdFactory(String rootName)
    {
        // Trimmed here, so a root name with surrounding spaces is written without them; a null
        // name throws NullPointerException.
        this.rootName = rootName.trim();
        this.nameSanitizer = new ElementNameSanitizer('_');
    }

    public void setTargetNamespace(String targetNamespace)
    {
        // Optional: null or empty leaves the targetNamespace attribute out.
        this.targetNamespace = targetNamespace;
    }

    public void setIncludeDefaultValues(boolean includeDefaultValues)
    {
        this.includeDefaultValues = includeDefaultValues;
    }

    /**
     * Nesting is schema > root element > complexType > sequence > top table element. If the top
     * table's name cannot be found, the result has null root name and contents and the flag false,
     * and the rest is not closed.
     */
    public XSD buildXsd(DatabaseStructure structure)
    {
        illegalNameEncountered = false;
        xsd = new XmlStringBuilder();

        addSchemaElement();
        openRootElement();

        if (!addTables(structure)) {
            return new XSD(null, null, false);
        }

        closeRootElement();

        xsd.closeElement(); // For the schema

        return new XSD(rootName, xsd.getXml(), illegalNameEncountered);
    }

    private void addSchemaElement()
    {
        xsd.addElement("schema");

        // The XML Schema namespace is the default namespace, so the element names written here
        // need no prefix.
        xsd.addAttribute("xmlns", "http://www.w3.org/2001/XMLSchema");

        if (StringUtils.isNotEmpty(targetNamespace)) {
            xsd.addAttribute("targetNamespace", targetNamespace);
        }
    }

    private void openRootElement()
    {
        xsd.addElement("element");
        xsd.addAttribute("name", rootName);

        xsd.addElement("complexType");
        xsd.addElement("sequence");
    }

    private void closeRootElement()
    {
        xsd.closeElement(); // For the sequence
        xsd.closeElement(); // For the complexType
        xsd.closeElement(); // For the root element
    }

    private boolean addTables(DatabaseStructure structure)
    {
        DatabaseStructureTree tree = new DatabaseStructureTree(structure);
        // Recursion starts at the tree root, so the top table is the one element placed directly
        // in the root's sequence.
        return addTableDefinition(tree.getRoot());
    }

    @SuppressWarnings("unchecked")
    private boolean addTableDefinition(DatabaseStructureTree.Node tableNode)
    {
        // Returns false only when no table name is available, checked before any element is
        // opened, so that case leaves no element half written.
        DatabaseObject table = tableNode.getTable();
        String tableName = getTableName(table);
        if (tableName == null) {
            return false;
        }

        xsd.addElement("element");

        // Table name
        String name = sanitizeName(tableName);
        xsd.addAttribute("name", name);

        // The occurrence limits go on the table element itself, describing how often it may repeat
        // inside its parent.
        applyCardinality(tableNode.getCardinality());

        xsd.addElement("complexType");
        xsd.addElement("sequence");

        // Column elements
        List<DatabaseColumn> columns = (List<DatabaseColumn>) (List) table.getAllColumns();
        for (DatabaseColumn column : columns) {
            addColumnDefinition(column);
        }

        // Child tables
        List<DatabaseStructureTree.Node> children = (List<DatabaseStructureTree.Node>) (List) tableNode.getChildren();
        for (DatabaseStructureTree.Node childNode : children) {
            addTableDefinition(childNode);
        }

        xsd.closeElement(); // For the sequence
        xsd.closeElement(); // For the complexType
        xsd.closeElement(); // For the current table element

        return true;
    }

    private String getTableName(DatabaseObject table)
    {
        String name;
        // A hand-written SQL statement has no table name of its own, so one is guessed from it
        // and, if blank, asked of the user.
        if ((Object) table instanceof ManualSqlStatement) {
            name = ((ManualSqlStatement) (Object) table).guessTableName();
            if (StringUtils.isBlank(name)) {
                name = askUserForTableName();
            }
        } else {
            name = table.getName();
        }

        return name;
    }

    private String askUserForTableName()
    {
        // The dialog input must not be empty; its text is auto-trimmed.
        TextFieldInput input = new TextFieldInput("Table Name", "What is the name of the table you are querying?");

        input.setValidator(new TextFieldInputValidator() {

            public boolean validate(String value)
            {
                return !value.isEmpty();
            }

            public String getErrorMessage(String value)
            {
                String message = null;

                if (value.isEmpty()) {
                    message = "Must provide a value.";
                }

                return message;
            }
        });

        input.setAutoTrimEnabled(true);

        return input.showInDialog(null);
    }

    /**
     * Default is exactly one. ZERO_TO_N sets min 0 and falls into ONE_TO_N for max "unbounded",
     * giving 0..unbounded; ONE_TO_N gives 1..unbounded; ZERO_OR_ONE gives 0..1.
     */
    private void applyCardinality(RelationshipCardinality cardinality)
    {
        String minOccurs = "1";
        String maxOccurs = "1";
        switch (cardinality) {
        case ZERO_TO_N:
            minOccurs = "0";
            // Fall through.
        case ONE_TO_N:
            maxOccurs = "unbounded";
            break;

        case ZERO_OR_ONE:
            minOccurs = "0";
            break;
        }

        xsd.addAttribute("minOccurs", minOccurs);
        xsd.addAttribute("maxOccurs", maxOccurs);
    }

    private void addColumnDefinition(DatabaseColumn column)
    {
        // Column name
        xsd.addElement("element");

        String name = sanitizeName(column.getName());
        xsd.addAttribute("name", name);

        // Column type
        String type = getXsdType(column);
        xsd.addAttribute("type", type);

        // A nullable column may be absent or present with xsi:nil, so both minOccurs 0 and
        // nillable are set.
        if (column.isNullable()) {
            xsd.addAttribute("minOccurs", "0");
            xsd.addAttribute("nillable", "true");
        }

        // Defaults are written only when enabled and the column has a non-empty default string.
        if (includeDefaultValues) {
            String value = column.getDefaultValueString();
            if (StringUtils.isNotEmpty(value)) {
                value = StringEscapeUtils.escapeXml(value);
                xsd.addAttribute("default", value);
            }
        }

        xsd.closeElement();
    }

    private String getXsdType(DatabaseColumn column)
    {
        int sqlType = column.getSqlDataType();
        String type = typeMap.get(sqlType);
        // An unmapped code is reported on standard error and typed as string, so the schema is
        // still produced.
        if (type == null) {
            System.err.println("No XSD type for the SQL type " + sqlType);
            type = "string"; // Just pick a default
        }

        return type;
    }

    private String sanitizeName(String name)
    {
        String sanitized = nameSanitizer.getSanitizedName(name);

        // Any difference from the input sets the flag, which stays set for the rest of the build.
        if (!sanitized.equals(name)) {
            illegalNameEncountered = true;
        }

        return sanitized;
    }

    public boolean hadIllegalNames()
    {
        // Reflects the most recent build only, since buildXsd clears it first.
        return illegalNameEncountered;
    }

    /**
     * Result of buildXsd: root element name, schema text, and whether any name was changed by
     * sanitizing.
     */
    public static final class XSD
    {
        public final String rootName;
        public final String contents;
        public boolean hadIllegalNames;

        public XSD(String rootName, String contents, boolean hadIllegalNames)
        {
            this.rootName = rootName;
            this.contents = contents;
            this.hadIllegalNames = hadIllegalNames;
        }
    }

    @SuppressWarnings("boxing")
    private static Map<Integer, String> typeMap()
    {
        // Several codes share a target, for example three map to "short". Codes not listed fall
        // back to "string" in getXsdType.
        Map<Integer, String> map = Maps.newHashMap();

        map.put(4, "int");
        map.put(-5, "long");
        map.put(5, "short");
        map.put(-6, "short");
        map.put(16, "boolean");
        map.put(-7, "short");
        map.put(-16, "string");
        map.put(-9, "string");
        map.put(-1, "string");
        map.put(1, "string");
        map.put(12, "string");
        map.put(93, "dateTime");
        map.put(92, "time");
        map.put(91, "date");

        map.put(7, "float");
        map.put(6, "float");
        map.put(8, "double");
        map.put(3, "decimal");
        map.put(2, "decimal");

        map.put(-4, "base64Binary");
        map.put(-2, "base64Binary");
        map.put(-3, "base64Binary");
        map.put(2004, "base64Binary");

        map.put(70, "anyURI");
        map.put(2005, "string");

        return map;
    }
}
