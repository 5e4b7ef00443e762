/*
 * Builds a TransformationDatabaseInfo that lists the database tables on one side of a
 * transformation, source or target. The two static factories choose the side. The shared
 * createInfo reads that side's input or output structure and returns null when it is not a
 * database structure. Otherwise it builds the objects from that side's mapping tree with
 * DatabaseObjectBuilder. When the structure asks for schema names, each object gets a quoted,
 * schema-qualified name unless it already has one.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.database;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNode;
import org.alrania.integration.client.ui.structure.editor.db.TransformationDatabaseInfo;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

public abstract class TransformationDatabaseInfoFactory {

    public abstract TransformationDatabaseInfo createInfo();

    public static TransformationDatabaseInfoFactory fromSourceTree(final TreeMapper treeMapper) {
        // A null mapper fails here with a NullPointerException carrying the message "mapper", not
        // later inside createInfo.
        Preconditions.checkNotNull(treeMapper, "mapper");
        return new SourceTreeFactory(treeMapper);
    }

    public static TransformationDatabaseInfoFactory fromTargetTree(final TreeMapper treeMapper) {
        Preconditions.checkNotNull(treeMapper, "mapper");
        return new TargetTreeFactory(treeMapper);
    }

    private abstract static class TreeMapperFactory extends TransformationDatabaseInfoFactory {

        private final TreeMapper treeMapper;

        public TreeMapperFactory(final TreeMapper treeMapper) {
            this.treeMapper = treeMapper;
        }

        @Override
        public final TransformationDatabaseInfo createInfo() {
            final Transformation transformation = treeMapper.getTransformation();
            final DatabaseStructure structure = getDataStructure(transformation);
            if (structure != null) {
                return new StructureImpl(structure, getObjects(structure));
            }
            // Null signals that this side of the transformation is not a database, and callers
            // have to allow for it.
            return null;
        }

        protected abstract TreeMapperNode getRoot(TreeMapper treeMapper);

        protected abstract DatabaseStructure getDataStructure(Transformation transformation);

        private DatabaseObject[] getObjects(final DatabaseStructure structure) {
            // The tree is walked again on every createInfo call, so the result matches the tree as
            // it is at call time.
            final Collection<DatabaseObject> objects = applySchemaSetting(
                    structure,
                    new DatabaseObjectBuilder().buildObjects(getRoot(treeMapper)));
            return objects.toArray(new DatabaseObject[objects.size()]);
        }

        private Collection<DatabaseObject> applySchemaSetting(
                final DatabaseStructure structure,
                final Collection<DatabaseObject> objects) {

            // With the schema setting off, the objects are returned as built, names untouched.
            if (!structure.getIncludeSchemaName()) {
                return objects;
            }
            final List<DatabaseObject> processed = Lists.newArrayList();
            final BeginEndQuote beginEndQuote = structure.getBeginEndQuote();
            for (final DatabaseObject o : objects) {
                final String name = o.getName();
                // Names that are already quoted and schema-qualified are kept as they are.
                if (beginEndQuote.isEnclosingName(name) && name.contains(beginEndQuote.end + "." + beginEndQuote.begin)) {
                    processed.add(o);
                } else {
                    // A copy carrying the qualified name from getQualifiedName takes the object's
                    // place in the result list.
                    processed.add(o.createCopy(beginEndQuote.getQualifiedName(o)));
                }
            }
            return processed;
        }
    }

    private static final class SourceTreeFactory extends TreeMapperFactory {

        public SourceTreeFactory(final TreeMapper treeMapper) {
            super(treeMapper);
        }

        @Override
        protected TreeMapperNode getRoot(final TreeMapper treeMapper) {
            return treeMapper.getSourceRoot();
        }

        @Override
        protected DatabaseStructure getDataStructure(final Transformation transformation) {
            final DataStructure structure = transformation.getInputStructure();
            return structure instanceof DatabaseStructure ? (DatabaseStructure) structure : null;
        }
    }

    private static final class TargetTreeFactory extends TreeMapperFactory {

        public TargetTreeFactory(final TreeMapper treeMapper) {
            super(treeMapper);
        }

        @Override
        protected DatabaseStructure getDataStructure(final Transformation transformation) {
            final DataStructure structure = transformation.getOutputStructure();
            return structure instanceof DatabaseStructure ? (DatabaseStructure) structure : null;
        }

        @Override
        protected TreeMapperNode getRoot(final TreeMapper treeMapper) {
            return treeMapper.getTargetRoot();
        }
    }

    /**
     * A plain holder; getDatabaseObjects returns the stored array itself, not a copy.
     */
    private static final class StructureImpl implements TransformationDatabaseInfo {

        private final DatabaseStructure structure;

        private final DatabaseObject[] objects;

        public StructureImpl(final DatabaseStructure structure, final DatabaseObject[] objects) {
            this.structure = structure;
            this.objects = objects;
        }

        @Override
        public DatabaseObject[] getDatabaseObjects() {
            return objects;
        }

        @Override
        public DatabaseStructure getStructure() {
            return structure;
        }
    }
}
