/*
 * Adapts the shared insert/update mode widget to a transformation's database target. Construction
 * builds database objects from the target mapping tree, takes the initial keys from
 * PrimaryKeysCreator and seeds the widget with the insert mode stored in the transformation, with
 * the auto-truncate choice hidden. State objects snapshot the mode and the keys so callers can
 * compare, save and restore the widget. applyTo copies the widget's current mode and fields into
 * the transformation, whose output structure must be a database structure.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.database;

import com.google.common.collect.Sets;

import java.util.LinkedHashSet;
import java.util.Set;

import org.alrania.integration.client.database.ui.primarykeys.PrimaryKeys;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.structure.editor.db.PrimaryKeysCreator;
import org.alrania.integration.client.ui.structure.editor.db.TargetInsertUpdateModeUi;
import org.alrania.integration.client.ui.structure.editor.db.TransformationDatabaseInfo;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.DbInsertMode;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

final class TargetUpdateKeysEditorUi implements UiProvider {

    private final TargetInsertUpdateModeUi ui;

    public TargetUpdateKeysEditorUi(final TreeMapper treeMapper) {
        this.ui = createUi(treeMapper);
    }

    public State getMemento() {
        // Reads the live widget values, so each call gives a new snapshot of whatever the user has
        // chosen so far.
        return new State(ui.getInsertMode(), ui.getSelectedKeys());
    }

    public void setMemento(final State memento) {
        memento.applyTo(ui);
    }

    public void applyTo(final Transformation transformation) {
        // The cast throws ClassCastException when the output is not a DatabaseStructure and
        // assertions are off; the mode goes to the transformation and the fields to the structure.
        final DatabaseStructure structure = getDbStructure(transformation);
        transformation.setDbInsertMode(ui.getInsertMode());
        structure.setDbFields(ui.createDbFields());
    }

    private DatabaseStructure getDbStructure(final Transformation transformation) {
        final DataStructure structure = transformation.getOutputStructure();
        assert structure instanceof DatabaseStructure;
        return (DatabaseStructure) structure;
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        ui.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    private TargetInsertUpdateModeUi createUi(final TreeMapper treeMapper) {
        final TransformationDatabaseInfo dbInfo = getDbInfo(treeMapper);
        final PrimaryKeys[] primaryKeys = getInitialKeys(dbInfo);
        final TargetInsertUpdateModeUi ui = new TargetInsertUpdateModeUi(dbInfo.getDatabaseObjects(), primaryKeys);
        // Only the mode comes from the transformation; the keys come from PrimaryKeysCreator over
        // the objects built from the target tree.
        ui.setInsertMode(treeMapper.getTransformation().getDbInsertMode());
        ui.setIncludeAutoTruncateChoice(false);
        return ui;
    }

    private TransformationDatabaseInfo getDbInfo(final TreeMapper treeMapper) {
        final TransformationDatabaseInfoFactory fact = TransformationDatabaseInfoFactory.fromTargetTree(treeMapper);
        return fact.createInfo();
    }

    private PrimaryKeys[] getInitialKeys(final TransformationDatabaseInfo dbInfo) {
        final PrimaryKeysCreator factory = new PrimaryKeysCreator(dbInfo);
        return factory.getPrimaryKeys();
    }

    public static final class State {

        private final DbInsertMode mode;

        /**
         * Insertion-ordered, so the array handed back to the widget keeps the original key order;
         * toCompare is an order-free copy used only by equals and hashCode.
         */
        private final Set<PrimaryKeys> keys;

        private final Set<KeyCapsule> toCompare;

        private State(final DbInsertMode mode, final PrimaryKeys[] primaryKeys) {
            this.mode = mode;
            this.keys = new LinkedHashSet<PrimaryKeys>();
            this.toCompare = Sets.newHashSet();
            storeKeys(primaryKeys);
        }

        private void storeKeys(final PrimaryKeys[] primaryKeys) {
            // A null array leaves both sets empty, so the state equals any other keyless state
            // with the same mode.
            if (primaryKeys == null) {
                return;
            }
            for (final PrimaryKeys pk : primaryKeys) {
                keys.add(pk);
                toCompare.add(new KeyCapsule(pk));
            }
        }

        private void applyTo(final TargetInsertUpdateModeUi ui) {
            ui.setInsertMode(mode);
            final PrimaryKeys[] keysArray = keys.toArray(new PrimaryKeys[keys.size()]);
            ui.setUpdateKeys(keysArray);
        }

        @Override
        public boolean equals(final Object other) {
            if (other == this) {
                return true;
            } else if (other instanceof State) {
                final State s = (State) other;
                // Modes are compared with ==, and keys through KeyCapsule sets, so the same
                // objects with the same columns in a different order still compare equal.
                return mode == s.mode && toCompare.equals(s.toCompare);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int hash = 17;
            // Uses only mode and toCompare, never keys, which keeps it consistent with equals.
            hash = hash * 31 + mode.hashCode();
            hash = hash * 17 + toCompare.hashCode();
            return hash;
        }

        /**
         * Gives a key equality based on its database object and the set of its columns, so column
         * order and repeated columns make no difference.
         */
        private static final class KeyCapsule {

            private final DatabaseObject object;

            private final Set<DatabaseColumn> columns;

            public KeyCapsule(PrimaryKeys pk) {
                object = pk.getDatabaseObject();
                columns = Sets.newHashSet(pk.getPrimaryKeys());
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) {
                    return true;
                } else if (other instanceof KeyCapsule) {
                    KeyCapsule other2 = (KeyCapsule) other;
                    return object.equals(other2.object) && columns.equals(other2.columns);
                } else {
                    return false;
                }
            }

            @Override
            public int hashCode() {
                int hash = 17;
                hash = hash * 31 + object.hashCode();
                hash = hash * 17 + columns.hashCode();
                return hash;
            }
        }
    }
}
