/*
 * Edits the field list of one text-document segment through the static show method, which returns
 * whether the user changed anything. show first fills an empty identifier field from the segment
 * name. The constructor then resolves any alias, loads the fields into a fixed-width or delimited
 * table model, and builds a table whose content events set hasChanged. On OK the model is
 * validated, and it must hold exactly one identifier field that has a value; only then are the
 * edited fields written to the segment. Cancel clears hasChanged.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import com.google.common.base.Preconditions;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.DelimitedFieldTable;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.DelimitedFieldTableModel;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.DocDefTableUi;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FieldTable;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FieldTableModel;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FixedWidthFieldTable;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FixedWidthFieldTableModel;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;

public final class SegmentFieldDialog extends KongaDialog {

    private static final ResourceBundle RESOURCES = TextDocumentPage.getResources();

    private final Segment segment;
    private FieldTable table;
    private FieldTableModel tableModel;
    private final boolean isFixedwidth;
    private boolean hasChanged;

    private SegmentFieldDialog(Window owner, Segment segment,
            boolean isFixedwidth, String title) {

        super(owner, title);
        // When the segment has an alias, onOk writes the edited field list to the alias target.
        this.segment = segment.alias == null
                ? segment
                : segment.alias;
        this.isFixedwidth = isFixedwidth;
        
        createTableModel(segment, isFixedwidth);

        // standardLayout calls getTablePanel, which assigns the table field through addTable. The
        // key binding on the next line needs that table, so these calls cannot be reordered.
        standardLayout(getTablePanel(), OK_CANCEL);
        
        ActionKeyBinding.install(table.getAddNewAction(), getRootPane(), 1);
        setOkButtonAsDefault();
        manageLocation();
    }

    public static boolean show(Segment segment, boolean isFixedwidth) {
        Preconditions.checkNotNull(segment, "segment");
        Field idf = segment.findIdentField();
        // Only an identifier field whose default value and format are both empty is filled in.
        // This happens before the constructor loads the fields, so the table shows the new values.
        // Example: a segment named HDR gets format and default HDR and, in fixed-width mode,
        // length 3.
        if (idf != null  &&  idf.defaultValue.isEmpty()  &&  idf.format.isEmpty())   {
            String segname = segment.getName();
            idf.format = segname;
            idf.defaultValue = segname;
            if (isFixedwidth)   idf.setLength(segname.length());
        }

        SegmentFieldDialog d = new SegmentFieldDialog(UiUtils.getActiveWindow(), segment, isFixedwidth, getTitle(segment));
        d.setVisible(true);
        
        // Read once setVisible returns. It is true only if the table content changed and the
        // dialog was not cancelled.
        return d.hasChanged;
    }

    private void createTableModel(Segment segment, boolean isFixedwidth) {
        // The subclasses below make the first new row an Identifier and enforce the identifier
        // rules during validation.
        tableModel = isFixedwidth
                ? new FixedWidthFieldTableModel2()
                : new DelimitedFieldTableModel2();

        // The double cast views the list returned by getFieldList as a List<Field> without a
        // compile-time check. Each row is a new Field built from a segment field, and the
        // segment's own list is replaced only in onOk.
        for (Field f : (List<Field>) (List) segment.getFieldList()) {
            tableModel.addRow(new Field(f));
        }
    }

    private FieldTable createFixedWidthTable() {
        // The anonymous subclass keeps the parent's editors and then puts a data-type combo box
        // into column 2. The fixed-width variant passes true to getVisibleTypes and the delimited
        // one passes false.
        return new FixedWidthFieldTable((FixedWidthFieldTableModel)tableModel) {

            @Override
            protected void setEditors(DocDefTableUi ddtui) {
                super.setEditors(ddtui);

                KongaComboBox cb = new KongaComboBox(FieldDataType.getVisibleTypes(true));
                ddtui.setCellEditorAt(2, new DefaultCellEditor(cb));
            }
        };
    }

    private FieldTable createDelimitedTable() {
        return new DelimitedFieldTable((DelimitedFieldTableModel)tableModel) {

            @Override
            protected void setEditors(DocDefTableUi ddtui) {
                super.setEditors(ddtui);

                KongaComboBox cb = new KongaComboBox(FieldDataType.getVisibleTypes(false));
                ddtui.setCellEditorAt(2, new DefaultCellEditor(cb));
            }
        };
    }

    private FieldTable createTable() {
        FieldTable rv = isFixedwidth
                ? createFixedWidthTable()
                : createDelimitedTable();

        // Any change to the table content marks the dialog as changed; onCancel clears the flag
        // again.
        rv.addPropertyChangeListener(
                "DocDefTable#TableContents",
                new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                hasChanged = true;
            }
        });

        return rv;
    }

    private UiProvider getTablePanel() {
        BorderLayoutBuilder rv = new BorderLayoutBuilder(0, 5);

        addCaptions(rv);
        addTable(rv);

        return rv;
    }

    private void addCaptions(BorderLayoutBuilder panel) {
        KongaLabel main = TextStyles.InfoTextHeader.makeLabel(RESOURCES.getString("Caption.Dialog.Main"));
        KongaLabel sub = TextStyles.AdminHint.makeLabel(RESOURCES.getString("Caption.Dialog.Sub"));

        Grid captions = Grid.oneColumn(3);
        captions.addAll(main, sub);

        panel.north(captions);
    }

    private void addTable(BorderLayoutBuilder panel) {
        // Assigns the table field that the constructor's key binding and onDialogOpened use later;
        // the model already exists from createTableModel.
        table = createTable();
        panel.center(table.getDisplayer());
    }

    @Override
    protected void onOk() {
        try {
            // Validation runs before the segment is touched. A failure therefore leaves the
            // segment unchanged, and because super.onOk is skipped, the dialog stays open.
            // Definition errors are shown to the user through ErrorLog.attention.
            tableModel.validateModel();
            segment.fieldList = tableModel.getFields();
            super.onOk();
        }   catch (TextDocumentDefinitionException ex) {
            ErrorLog.attention(SegmentFieldDialog.class, ex.getMessage(), ex);
        }   catch (ValidationAbortedException ex)   {
            // validation was aborted; the dialog stays open
        }
    }

    @Override
    protected void onCancel() {
        // Cancelling discards the edits, so show reports no change even if the table was edited.
        hasChanged = false;
        super.onCancel();
    }

    private static String getTitle(Segment segment) {
        // Example: a segment named HDR gives the Segment resource text, a colon and a space, then
        // HDR. A null or empty name uses the NoName resource instead.
        String rv = RESOURCES.getString("Segment") + ": ";

        String sname = segment.getName();
        return  sname != null  &&  sname.length() > 0
                ? rv + sname
                : rv + RESOURCES.getString("NoName");
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        // Once the window is open, the first row is selected and the table takes keyboard focus.
        table.selectFirstRow();
        table.requestFocus();
    }

    private static class FixedWidthFieldTableModel2 extends FixedWidthFieldTableModel {

        @Override
        public Field createNewObject() {
            Field rv = super.createNewObject();
            // getRowCount is checked before the new row is added, so only the first row of an
            // empty table becomes an Identifier; later rows keep the parent's default type.
            if (getRowCount() == 0) {
                rv.setDataType(FieldDataType.Identifier);
            }
            return rv;
        }

        @Override
        public void validateModel() throws TextDocumentDefinitionException {
            // An empty field list passes with no identifier check and no parent validation.
            // Otherwise the identifier rules run before the parent's own checks.
            if (getRowCount() == 0)   return;
            SegmentFieldDialog.checkIdentifier(this);
            super.validateModel();
        }
    }

    private static class DelimitedFieldTableModel2 extends DelimitedFieldTableModel {

        @Override
        public Field createNewObject() {
            Field rv = super.createNewObject();
            // Same first-row Identifier default as the fixed-width model, applied to the delimited
            // model.
            if (getRowCount() == 0) {
                rv.setDataType(FieldDataType.Identifier);
            }
            return rv;
        }

        @Override
        public void validateModel() throws TextDocumentDefinitionException {
            // Same validation order as the fixed-width model: an empty list passes, and otherwise
            // the identifier rules run first.
            if (getRowCount() == 0)   return;
            SegmentFieldDialog.checkIdentifier(this);
            super.validateModel();
        }
    }

    private static void checkIdentifier(FieldTableModel model)
            throws TextDocumentDefinitionException {

        // Fails when no field has the Identifier type. getIdentifier itself fails when more than
        // one does, so a model that passes has exactly one.
        Field ident = getIdentifier(model);
        if (ident == null) {
            throw new TextDocumentDefinitionException(
                    "Must specify an identifier field."
                );
        }   else    {
            checkIdentifierValue(ident);
        }
    }

    private static Field getIdentifier(FieldTableModel model)
            throws TextDocumentDefinitionException {

        Field rv = null;
        int count = model.getRowCount();
        // Scans every row instead of stopping at the first match, so a second Identifier row is
        // caught.
        for (int i = 0;  i < count;  ++i)   {
            Field field = model.getField(i);
            if (field.getDataType() == FieldDataType.Identifier)    {
                if (rv != null) {
                    throw new TextDocumentDefinitionException(
                            "There can only be one identifier field."
                        );
                }
                rv = field;
            }
        }
        return rv;
    }

    private static void checkIdentifierValue(Field ident)
            throws TextDocumentDefinitionException {

        String lit = ident.getDefaultValue();
        // A default value that is blank after trimming falls back to the format. The format is
        // only tested for being empty, so a format of a single space passes. Example: an empty
        // default with format H passes, while a default of two spaces with an empty format throws.
        if (lit == null  ||  lit.trim().length() == 0)    {
            lit = ident.getFormat();
            if (lit == null  ||  lit.length() == 0)    {
                throw new TextDocumentDefinitionException(
                        "The identifier value must be defined in the " +
                        "Default of Format column."
                    );
            }
        }
    }
}
