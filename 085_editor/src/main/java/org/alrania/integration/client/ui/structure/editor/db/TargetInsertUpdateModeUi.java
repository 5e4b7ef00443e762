/*
 * Lets the user choose a database insert/update mode, pick update-key columns per database object,
 * and optionally allow truncation of character fields. The mode selector is built first, from
 * whether any primary key exists, and is then handed to the tree-based key definer. editStructure
 * fills all three controls from an existing structure, rebuilding the keys from its DB fields.
 * createDbFields flattens the selected keys into one set of columns.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.integration.client.database.ui.primarykeys.PrimaryKeyDefiner;
import org.alrania.integration.client.database.ui.primarykeys.PrimaryKeys;
import org.alrania.integration.client.database.ui.primarykeys.TreeBasedPrimaryKeyDefiner;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.database.DbInsertMode;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * UI for selecting the DB insert/update mode and the update keys.
 */
public final class TargetInsertUpdateModeUi implements UiProvider {

    private final DatabaseObject[] dbObjects;
    private final PrimaryKeyDefiner primaryKeyDefiner;
    private final InsertUpdateModeSelector modeSelector;
    private final JCheckBox autoTruncateChoice;
    /**
     * Read only in decorate, so it must be set before decorate is called to take effect.
     */
    private boolean includeAutoTruncateChoice;

    public TargetInsertUpdateModeUi(DatabaseObject[] dbObjects) {
        this(dbObjects, null);
    }
    
    public TargetInsertUpdateModeUi(DatabaseObject[] dbObjects, PrimaryKeys[] primaryKeys) {
        this.dbObjects = dbObjects;
        // Must run before createPrimaryKeyDefiner, which passes the modeSelector field to the
        // definer; swapping the two lines would pass null.
        modeSelector = createModeSelector(dbObjects, primaryKeys);
        primaryKeyDefiner = createPrimaryKeyDefiner(dbObjects, primaryKeys);
        autoTruncateChoice = new KongaCheckBox("Allow truncation of character fields to avoid field length errors");
        includeAutoTruncateChoice = true;
    }

    private InsertUpdateModeSelector createModeSelector(DatabaseObject[] dbObjects, PrimaryKeys[] keys) {
        // Explicit keys take priority when they are non-null. An empty keys array therefore gives
        // false even if the database objects report primary keys.
        final boolean atLeastOnePkDefined = keys != null ? atLeastOnePrimaryKeyExists(keys) : atLeastOnePrimaryKeyExists(dbObjects);
        return new InsertUpdateModeSelector(atLeastOnePkDefined);
    }

    private static boolean atLeastOnePrimaryKeyExists(PrimaryKeys[] keys) {
        for (PrimaryKeys pks : keys) {
            // True as soon as any entry has at least one key column; an empty array gives false.
            if (pks.getPrimaryKeys().length > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean atLeastOnePrimaryKeyExists(DatabaseObject[] dbObjects) {
        for (DatabaseObject dbObject : dbObjects) {
            if (dbObject.hasPrimaryKeys()) {
                return true;
            }
        }
        return false;
    }

    private PrimaryKeyDefiner createPrimaryKeyDefiner(DatabaseObject[] dbObjects, PrimaryKeys[] primaryKeys) {
        final TreeBasedPrimaryKeyDefiner primaryKeyDefiner = new TreeBasedPrimaryKeyDefiner(dbObjects, modeSelector);
        // Keys are preset only when some were supplied; with null or an empty array,
        // setPrimaryKeys is not called at construction.
        if (primaryKeys != null && primaryKeys.length > 0) {
            primaryKeyDefiner.setPrimaryKeys(primaryKeys);
        }
        return primaryKeyDefiner;
    }

    public void setIncludeAutoTruncateChoice(boolean include) {
        includeAutoTruncateChoice = include;
    }
    
    public DbInsertMode getInsertMode() {
        return modeSelector.getMode();
    }
    
    public boolean isAutoTruncatingFields() {
        return autoTruncateChoice.isSelected();
    }

    public void setInsertMode(DbInsertMode mode) {
        modeSelector.setMode(mode);
    }
    
    public void editStructure(StructureToEdit editedStruct) {
        final PrimaryKeys[] pks = getPrimaryKeysFromDbFields(editedStruct.getStructure(), editedStruct.getObjects());
        setUpdateKeys(pks);
        setInsertMode(editedStruct.getTransformation().getDbInsertMode());
        autoTruncateChoice.setSelected(editedStruct.getStructure().isTruncatingTargetFields());
    }

    private PrimaryKeys[] getPrimaryKeysFromDbFields(final DatabaseStructure editedStruct, final DatabaseObject[] editedObjects) {
        // Removes duplicate objects using their equals and hashCode, so each object is handed to
        // PrimaryKeysCreator once; the HashSet does not keep the original order.
        final Set<DatabaseObject> dbObjectsSet = Sets.newHashSet(dbObjects);
        final DatabaseObject[] factoryObjects = dbObjectsSet.toArray(new DatabaseObject[dbObjectsSet.size()]);
        // The anonymous info object gives PrimaryKeysCreator the deduplicated objects together
        // with the edited structure, from whose DB fields the keys are derived.
        return new PrimaryKeysCreator(new TransformationDatabaseInfo() {
            @Override
            public DatabaseObject[] getDatabaseObjects() {
                return factoryObjects;
            }

            @Override
            public DatabaseStructure getStructure() {
                return editedStruct;
            }
        }).getPrimaryKeys();
    }
    
    public void setUpdateKeys(PrimaryKeys[] keys) {
        primaryKeyDefiner.setPrimaryKeys(keys);
    }
    
    public JComponent[] getDisplayers() {
        return new JComponent[] { createModeSelectorDecor(), createPrimaryKeyDefinerDecor() };
    }
    
    private JComponent createModeSelectorDecor() {
        return InvisiblePanel.of(modeSelector);
    }

    private JComponent createPrimaryKeyDefinerDecor() {
        return new KongaScrollPane(primaryKeyDefiner);
    }

    public PrimaryKeys[] getSelectedKeys() {
        return primaryKeyDefiner.getPrimaryKeys();
    }

    public DbFields createDbFields() {
        DbFields fields = new DbFields();
        fields.addUpdateKeys(getSelectedKeyColumns());
        return fields;
    }

    private Set<DatabaseColumn> getSelectedKeyColumns() {
        // The union of the selected key columns across all objects; a column that appears in more
        // than one PrimaryKeys entry is added once.
        Set<DatabaseColumn> keySet = Sets.newHashSet();

        for (PrimaryKeys keys : getSelectedKeys()) {
            for (DatabaseColumn col : keys.getPrimaryKeys()) {
                keySet.add(col);
            }
        }

        return keySet;
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        // A new panel is built on each call, so every decorate call lays out the shared components
        // again.
        final OneColumnPanel panel = new OneColumnPanel().nonOpaque().withInsets(0, 0, 10, 0);
        panel.addAll(createModeSelectorDecor(), primaryKeyDefiner);
        
        // The truncation checkbox is shown only when this flag is set; it is placed after a blank
        // string entry.
        if (includeAutoTruncateChoice) {
            panel.addAll(" ", autoTruncateChoice);
        }
        
        final JPanel panel2 = InvisiblePanel.newPanel();
        panel.addToParent(panel2, null);
        
        canvas.display(panel2);
    }
    
    @Override
    public void requestFocus() {
        primaryKeyDefiner.requestFocus();
    }
}
