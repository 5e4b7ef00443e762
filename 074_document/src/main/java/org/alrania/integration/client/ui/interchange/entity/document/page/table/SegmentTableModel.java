/*
 * Holds the segment list of a complex text document as table rows, one Segment per row, with
 * columns for index, name, parent name and occurrence. Row 0 is treated as the root segment: it
 * cannot be edited, deleted or moved, and its parent cell reads "N/A". The constructor either
 * starts a fresh structure with a single root row or loads the segments of an existing complex
 * structure, linking each later same-named segment to the first one through alias. Renames, parent
 * edits, deletions and upward moves rewrite parent names and aliases in other rows. validateModel
 * checks the rows through SegmentTableModelValidator.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentDefinitionException;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.SegmentOccurrence;
import org.alrania.ui.widget.table.DefaultTableRowOrderControl;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableRowOrderControl;

/**
 * Document definition table model for text messages.
 */
public final class SegmentTableModel extends DocDefTableModel {

    /**
     * The cell data for this column is always null (see createColumnData), so the column holds no
     * value of its own.
     */
    public static final TableColumnMetaData INDEX =
            new TableColumnMetaData("#", Void.class, false, 30);

    public static final TableColumnMetaData NAME =
            new TableColumnMetaData(
                    RESOURCES.getString("Table.Column.SegmentName"), String.class, true, 200);

    public static final TableColumnMetaData PARENT =
            new TableColumnMetaData(
                    RESOURCES.getString("Table.Column.Parent"), String.class, true, 200);

    public static final TableColumnMetaData OCCURRENCE = new TableColumnMetaData(
            RESOURCES.getString("Table.Column.Occurrence"), SegmentOccurrence.class, true, 100);

    /**
     * createNewObject reads this structure's fixed-field flag, so it must be set before new rows
     * are made. It stays null when the document's structure is neither simple nor complex.
     */
    private ComplexTextStructure textStructure;

    /**
     * Creates the table model for the given document.
     *
     * @param document document containing segment definitions for the table model to use, or an
     *            empty document to create a root segment.
     *
     * @exception java.lang.NullPointerException if {@code document} is {@code null}.
     * @exception java.lang.IllegalArgumentException if {@code document} is a valid document with a
     *                simple text structure.
     */
    public SegmentTableModel(TextDocument document) {
        // This argument order fixes the column indices 0 to 3 that updateObjectWithColumnData
        // switches on.
        super(INDEX, NAME, PARENT, OCCURRENCE);

        if (isNewDocument(document)) {
            createNewTextStructure(document);
        }
        else {
            populateModel(document);
        }
    }

    private boolean isNewDocument(TextDocument document) {
        return document.isUnknownDoc() || document.getDataStructure() == null;
    }

    private void createNewTextStructure(TextDocument document) {
        this.textStructure = new ComplexTextStructure(document.getName(), document.isFixedField());
        // The root row is added to the model only; nothing here puts it into the new structure.
        addRow(Segment.newRootSegment());
    }

    private void populateModel(TextDocument document) {
        TextStructure ts = document.getDataStructure();
        // A simple structure fails with IllegalArgumentException from Guava's checkArgument. A
        // structure type that is neither simple nor complex is passed over, leaving the model
        // without rows.
        Preconditions.checkArgument(!(ts instanceof SimpleTextStructure),
                "document is a simple text document.");
        if (ts instanceof ComplexTextStructure) {
            this.textStructure = (ComplexTextStructure) ts;
            populateModel(textStructure);
        }
    }

    /**
     * Each row object is a new Segment built from s, not s itself. The first segment with a given
     * name goes into the map, and each later one with that name gets its alias set to that first
     * copy. Example: segments root, A, B, A give four rows, and row 3's alias is row 1's copy.
     */
    private void populateModel(ComplexTextStructure ts) {
        Map<String, Segment> segments = Maps.newHashMap();
        for (Segment s : ts.getSegmentList()) {
            Segment copy = new Segment(s);
            Segment alias = segments.get(s.getName());
            if (alias == null) {
                segments.put(s.getName(), copy);
            }
            else {
                copy.alias = alias;
            }
            addRow(copy);
        }
    }

    public Segment getSegment(int row) {
        return (Segment) getRowObjectAt(row);
    }

    public Iterator<Segment> getSegmentIterator() {
        return new IteratorImpl();
    }

    @Override
    protected Object[] getColumnDataFromObject(Object rowObject) {
        // Anything other than a Segment goes to throwIllegalRowObject. The return null is reached
        // only if that call returns without throwing.
        if (rowObject instanceof Segment) {
            return createColumnData((Segment) rowObject);
        }
        throwIllegalRowObject(rowObject, Segment.class);
        return null;
    }

    private Object[] createColumnData(Segment segment) {
        // The stored occurrence text is converted to a SegmentOccurrence, so the cell holds the
        // type that OCCURRENCE declares.
        return new Object[]{
                null, segment.getName(), segment.getParentName(),
                SegmentOccurrence.fromString(segment.getOccurrence())};
    }

    /** {@inheritDoc} */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // the root segment has no parent
        if (rowIndex == 0 && getColumnDescriptor(columnIndex) == PARENT) {
            // This fixed text replaces whatever parent name the root row holds. The other columns
            // of row 0 read normally.
            return "N/A";
        }
        return super.getValueAt(rowIndex, columnIndex);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Row 0 is never editable, whatever the column metadata allows. Other rows follow the base
        // rules.
        return rowIndex > 0 && super.isCellEditable(rowIndex, columnIndex);
    }

    @Override
    protected boolean updateObjectWithColumnData(Object rowObject,
            int rowIndex, int columnIndex, Object columnData) {

        // The method returns true only when a value actually changed. Column 0, any unknown index,
        // and row objects that are not Segments all leave it false.
        boolean result = false;
        if (rowObject instanceof Segment) {
            Segment segment = (Segment) rowObject;

            switch (columnIndex) {
            case 1:
                // Renaming also rewrites parent names and aliases in other rows through
                // segmentRenamed.
                result = renameSegment(segment, (String) columnData, rowIndex);
                break;
            case 2:
                result = setNewParentName(segment, (String) columnData);
                break;
            case 3:
                result = setSegmentOccurrence(segment, (SegmentOccurrence) columnData);
                break;
            }
        }
        return result;
    }

    private boolean renameSegment(Segment segment, String newName, int rowIndex) {
        String oldName = segment.getName();
        if (!oldName.equals(newName)) {
            segment.setName(newName);
            segmentRenamed(segment, oldName, rowIndex);
            return true;
        }
        return false;
    }

    private boolean setNewParentName(Segment segment, String newParentName) {
        // newParentName must not be null, because equals is called on it.
        if (!newParentName.equals(segment.getParentName())) {
            segment.setParentName(newParentName);
            return true;
        }
        return false;
    }

    private boolean setSegmentOccurrence(Segment segment, SegmentOccurrence newOccurrence) {
        // The comparison uses the string form because the segment stores its occurrence as text.
        // For example, choosing the value already shown returns false.
        if (!newOccurrence.toString().equals(segment.getOccurrence())) {
            segment.setOccurrence(newOccurrence);
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Object createNewObject() {
        // A new row starts with an empty name and a single identifier field named ID. Its
        // fixed-field flag comes from textStructure, which must be non-null here.
        Segment segment = new Segment("");
        Field field = new Field(
                -1, "ID", FieldDataType.Identifier.name(), "", "", 1, 0, 0, null, textStructure.isFixField());
        segment.fieldList.add(field);
        return segment;
    }

    /**
     * Each call builds a new list in row order, so later row changes do not alter a list already
     * returned. The Segment objects themselves are shared with the model.
     */
    public List<Segment> getSegments() {
        int rowCount = getRowCount();
        List<Segment> segments = Lists.newArrayList();
        for (int i = 0; i < rowCount; i++) {
            segments.add(getSegment(i));
        }
        return segments;
    }

    @Override
    public TableRowOrderControl getRowOrderControl() {
        // Each call creates a new control, and its overrides keep row 0 in place as the root.
        return new DefaultTableRowOrderControl(this) {

            /** {@inheritDoc} */
            @Override
            public boolean canRowMoveDown(int rowIndex) {
                // The root row and the last row cannot move down. For example, with 4 rows only
                // rows 1 and 2 can.
                return rowIndex > 0 && rowIndex < getRowCount() - 1;
            }

            /** {@inheritDoc} */
            @Override
            public boolean canRowMoveUp(int rowIndex) {
                // Row 1 cannot move up, because that would swap it above the root.
                return rowIndex > 1;
            }

            /** {@inheritDoc} */
            @Override
            public void moveRowUp(int rowIndex) {
                if (canRowMoveUp(rowIndex)) {
                    Segment movingSegment = getSegment(rowIndex);
                    Segment neighbor = getSegment(rowIndex - 1);
                    // If the row above is this segment's parent, the swap would put the parent
                    // below its child, so the child is first reparented to the root. Example: for
                    // rows root, A, B with B's parent A, moving B up sets B's parent to root and
                    // gives root, B, A.
                    if (movingSegment.getParentName().equals(neighbor.getName())) {
                        Segment rootSegment = getSegment(0);
                        setValueAt(rootSegment.getName(), rowIndex, PARENT);
                    }

                    // The swap comes after the parent update, so that update still targets the
                    // original row index.
                    super.moveRowUp(rowIndex);
                }
            }
        };
    }

    @Override
    public boolean canRowBeDeleted(int rowIndex) {
        return rowIndex > 0;
    }

    @Override
    public void deleteRow(int rowIndex) {
        // The name is read first because the row is gone after deletion.
        String segmentName = getSegment(rowIndex).getName();
        super.deleteRow(rowIndex);

        Segment rootSegment = getSegment(0);
        // The loop starts at 1 to skip the root. Any remaining row whose parent name equals the
        // deleted name moves under the root, matching by name only.
        for (int i = 1; i < getRowCount(); i++) {
            Segment segment = getSegment(i);
            if (segment.getParentName().equals(segmentName)) {
                setValueAt(rootSegment.getName(), i, PARENT);
            }
        }
    }

    public void validateModel() throws TextDocumentDefinitionException {
        new SegmentTableModelValidator(this).validate();
    }

    /**
     * The earlier-row search runs first, and its result decides alias handling in both later
     * steps. The segment already carries its new name when these steps run.
     */
    private void segmentRenamed(Segment segment, String oldName, int rowIndex) {
        Segment topSegmentWithOldName = getTopSegmentWithOldName(oldName, rowIndex);
        processRowsUnderRenamedSegment(segment, oldName, rowIndex, topSegmentWithOldName);
        processRowsAboveRenamedSegment(segment, rowIndex, topSegmentWithOldName);
    }

    /**
     * Only rows above rowIndex are scanned, so the renamed row never matches itself. A null result
     * means this segment was the first row with the old name.
     */
    private Segment getTopSegmentWithOldName(String oldName, int rowIndex) {
        for (int i = 0; i < rowIndex; i++) {
            Segment s = getSegment(i);
            if (oldName.equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    private void processRowsUnderRenamedSegment(
            Segment segment, String oldName, int rowIndex, Segment topSegmentWithOldName) {

        for (int i = rowIndex + 1; i < getRowCount(); i++) {
            Segment s = getSegment(i);
            // When this segment was the first with the old name, each later row aliasing it gets
            // its own copy of the fields and loses the alias. Those rows therefore keep their
            // fields once the shared name is broken.
            if (topSegmentWithOldName == null && s.alias == segment) {
                s.alias = null;
                copyFieldList(segment, s);
            }

            String parentName = s.getParentName();
            // Each later row whose parent was the old name follows the rename. For example,
            // renaming A to X changes child C's parent from A to X. Rows above are not reparented.
            if (parentName != null && parentName.equals(oldName)) {
                setValueAt(segment.getName(), i, PARENT);
            }
        }
    }

    private void processRowsAboveRenamedSegment(
            Segment segment, int rowIndex, Segment topSegmentWithOldName) {

        Segment topSegmentWithNewName = null;
        for (int i = 0; i < rowIndex; i++) {
            Segment s = getSegment(i);
            if (s.getName().equals(segment.getName())) {
                topSegmentWithNewName = s;
                break;
            }
        }

        // If an earlier row already has the new name, this segment becomes its alias and drops its
        // own field list, as a duplicate does when loaded by populateModel.
        if (topSegmentWithNewName != null) {
            segment.fieldList = null;
            segment.alias = topSegmentWithNewName;
        }
        else if (topSegmentWithOldName != null) {
            segment.fieldList = Lists.newArrayList();
            segment.alias = null;
        }
    }

    /**
     * Each field is rebuilt with the Field(Field) constructor into a new list, so the target does
     * not share the source's list object.
     */
    private void copyFieldList(Segment source, Segment target) {
        List<Field> fields = Lists.newArrayList();
        for (Field f : source.getFieldList()) {
            fields.add(new Field(f));
        }
        target.fieldList = fields;
    }

    /**
     * The iterator walks rows from 0 up to the row count taken when it was created, so rows added
     * later are not visited. remove is unsupported.
     */
    private class IteratorImpl implements Iterator<Segment> {

        private int current = 0;
        private final int rows = getRowCount();

        /** {@inheritDoc} */
        @Override
        public boolean hasNext() {
            return current < rows;
        }

        /** {@inheritDoc} */
        @Override
        public Segment next() {
            return getSegment(current++);
        }

        /** {@inheritDoc} */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
