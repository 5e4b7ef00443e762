/*
 * Generates a text document whose layout mirrors a database structure, to serve as the target of a
 * database-to-text connect. createStructure builds a tree from the structure and names the
 * document after the root table. If the root has no children it makes one flat segment; otherwise
 * it makes one segment per table. Each segment has one string field per column, and nested
 * segments follow the tree's parent links and cardinalities. The quotes of the current input are
 * kept in a field, so createStructure has to run before the segment helpers.
 */
package org.alrania.integration.client.connect.db2text.wizard;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.connect.text.TextStructureFactory;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.database.DatabaseStructureTree;
import org.alrania.integration.data.structure.database.RelationshipCardinality;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.QualifierMode;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.SegmentOccurrence;
import org.alrania.integration.data.structure.text.TextStructureNameUtils;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.SchemaAndTableNameSeparator;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.ManualSqlStatement;

final class TableToTextStructureFactory implements
		TextStructureFactory<DatabaseStructure> {

	/**
	 * Provides the wizard folder where generated documents are placed and inserted.
	 */
	private final Folders folders;
	/**
	 * Quote characters of the input currently being processed, used to split schema from table
	 * names. It is null until createStructure first runs and is replaced on each call.
	 */
	private BeginEndQuote quotes;

	public TableToTextStructureFactory(Folders folders) {
		this.folders = folders;
	}

	@Override
	public boolean isAvailableFor(DatabaseStructure input) {
		// Returns true for every input, including null.
		return true;
	}

	@Override
	public TextDocument createStructure(DatabaseStructure input) {
		// This must be set before the segment helpers run, because addSegmentForTable reads it
		// when splitting names.
		this.quotes = input.getBeginEndQuote();
		Folder folder = folders.getWizardFolder(EntityType.Document, true);
		DatabaseStructureTree.Node root = new DatabaseStructureTree(input).getRoot();
		// Only the root table names the document; child tables appear only as segments.
		TextDocument document = createEmptyDocument(folder, root.getTable());
		document.setStructure(createTextStructure(root));
		// The document is inserted after its structure is set, so the project receives it
		// complete.
		insertIntoProject(folder, document);
		return document;
	}

	private TextStructure createTextStructure(DatabaseStructureTree.Node root) {
		// Example: a lone orders table gives a SimpleTextStructure with one segment. An orders
		// table with an order_lines child gives a ComplexTextStructure with a root segment plus
		// segments for orders and order_lines.
		return (root.hasChildren()) ? createComplexText(root)
				: createFlatText(root.getTable());
	}

	private TextDocument createEmptyDocument(Folder folder, DatabaseObject table) {
		String name = getName(folder, table);
		TextDocument document = new TextDocument(name);
		// Fields are comma-delimited, and the double-quote qualifier is applied only when a value
		// needs it.
		document.setDelimiter(FieldDelimiter.COMMA);
		document.setStringQualifier("\"");
		document.setQualifierMode(QualifierMode.WHEN_NEEDED);
		document.setTransient(true);
		return document;
	}

	private String getName(Folder folder, DatabaseObject table) {
		String name;
		// A manual SQL statement has no table name of its own. A name is guessed from the
		// statement, and manual_sql is used when the guess is null, empty or whitespace.
		if (table instanceof ManualSqlStatement) {
			ManualSqlStatement statement = (ManualSqlStatement) table;
			name = statement.guessTableName();
			if (StringUtils.isBlank(name)) {
				name = "manual_sql";
			}
		} else {
			name = table.getName();
		}
		// The table name is only a base; the final name is whatever
		// EntityUtils.getAvailableChildName returns for this folder.
		return EntityUtils.getAvailableChildName(folder, name);
	}

	private ComplexTextStructure createComplexText(DatabaseStructureTree.Node root) {
		// The root segment is added first and acts as the parent of the root table's segment.
		ComplexTextStructure complexText = new ComplexTextStructure("", false);
		Segment rootSegment = Segment.newRootSegment();
		complexText.addSegment(rootSegment);
		// One id set is shared across the whole recursion, so segment ids stay distinct across
		// every table in the tree.
		addSegmentForTable(root, rootSegment.getName(), complexText,
				new HashSet<String>());
		return complexText;
	}

	private void addSegmentForTable(DatabaseStructureTree.Node node, String parentName,
			ComplexTextStructure structure, Set<String> segmentIds) {
		DatabaseObject table = node.getTable();
		// Splitting with the input's quotes keeps only the table part, so ids and segment names
		// ignore the schema. The same table name in two schemas is told apart only by
		// getSegmentId.
		SchemaAndTableNameSeparator separated = new SchemaAndTableNameSeparator(
				table.getName(), quotes);
		String rawTableName = separated.getTable();
		Segment segment = createSegment(table,
				getSegmentId(rawTableName, segmentIds));
		// The segment name is cleaned of illegal characters, but the id is built from the raw
		// name, so the two can differ.
		String safeTableName = TextStructureNameUtils
				.replaceIllegalCharacters(rawTableName);
		segment.setName(safeTableName);
		segment.setParentName(parentName);
		segment.setOccurrence(getSegmentOccurrence(node.getCardinality()));
		structure.addSegment(segment);
		for (DatabaseStructureTree.Node child : node.getChildren()) {
			// Children take the cleaned name as their parent name, which matches the name set on
			// this segment.
			addSegmentForTable(child, safeTableName, structure, segmentIds);
		}
	}

	/**
	 * Example: if orders and orders1 are already in the set, the input orders tries orders, then
	 * orders1, and returns orders2. The result is added to the set before it is returned.
	 */
	private static String getSegmentId(String s, Set<String> segmentIds) {
		int i = 0;
		String id = s;
		// Append an increasing counter until the id is unique
		while (segmentIds.contains(id)) {
			// Pre-increment makes the first suffix 1, not 0.
			id = s + ++i;
		}
		segmentIds.add(id);
		return id;
	}

	/**
	 * A non-null id adds a leading delimited identifier field ahead of the column fields. The flat
	 * case passes null, so its rows hold only column values.
	 */
	private Segment createSegment(DatabaseObject object, String nameIfOnRoot) {
		Segment segment = new Segment("");
		if (nameIfOnRoot != null) {
			Field segmentIdentifier = Field
					.newDelimitedIdentifier(nameIfOnRoot);
			segment.fieldList.add(segmentIdentifier);
		}
		for (DatabaseColumn column : object.getAllColumns()) {
			Field field = columnToField(column);
			segment.fieldList.add(field);
		}
		return segment;
	}

	private static SegmentOccurrence getSegmentOccurrence(
			RelationshipCardinality cardinality) {
		// Each of the four cardinalities maps to the occurrence of the segment. A null cardinality
		// makes the switch throw NullPointerException, and any other value falls through to the
		// RuntimeException.
		switch (cardinality) {
		case ONE_TO_N:
			return SegmentOccurrence.OneOrMore;
		case ONE_TO_ONE:
			return SegmentOccurrence.OnlyOnce;
		case ZERO_OR_ONE:
			return SegmentOccurrence.ZeroOrOne;
		case ZERO_TO_N:
			return SegmentOccurrence.ZeroOrMore;
		}
		throw new RuntimeException("Unexpected cardinality: " + cardinality);
	}

	private TextStructure createFlatText(DatabaseObject table) {
		Segment segment = createSegment(table, null);
		// The flat structure holds exactly one segment, with no identifier field.
		SimpleTextStructure structure = new SimpleTextStructure("", false);
		structure.setSegment(segment);
		return structure;
	}

	private Field columnToField(DatabaseColumn column) {
		String rawName = column.getName();
		String name = TextStructureNameUtils.replaceIllegalCharacters(rawName);
		// Every column becomes a String field whatever its database type, and the remaining
		// constructor arguments are the same for every field.
		return new Field(-1, name, FieldDataType.String.name(), null, null, 1,
				false);
	}

	private void insertIntoProject(Folder folder, TextDocument document) {
		// The project is found through the folder, so the folder must belong to one.
		IntegrationProject project = ProjectUtils.getProject(folder);
		project.insertEntity(document, folder);
	}
}
