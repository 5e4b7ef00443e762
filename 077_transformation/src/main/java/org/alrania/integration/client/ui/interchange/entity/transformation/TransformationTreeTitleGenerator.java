/*
 * Produces the display titles for the source and target trees of a transformation. The constructor
 * builds two Generator instances, one per side, each an anonymous subclass that reads either the
 * source ids and input structure or the target ids and output structure. Titles are computed
 * afresh on each call. getTitle tries, in order, a text document id, a database id, a
 * function-call id taken from a FunctionCallStructure, the structure's own name and finally a
 * localized unknown-structure string. Entity names are looked up in the project resolved for the
 * transformation, with an empty string when the project or entity cannot be found.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;

public final class TransformationTreeTitleGenerator {

    private final Generator sourceGenerator;
    private final Generator targetGenerator;

    public TransformationTreeTitleGenerator(Transformation tf) {
        // Fails fast on a null transformation, before either generator captures it.
        Preconditions.checkNotNull(tf, "tf");
        this.sourceGenerator = getSourceGenerator(tf);
        this.targetGenerator = getTargetGenerator(tf);
    }

    /**
     * Not cached: each call re-reads the transformation, so the title follows later changes to its
     * ids or structures.
     */
    public String getSourceTreeTitle() {
        return sourceGenerator.getTitle();
    }

    public String getTargetTreeTitle() {
        return targetGenerator.getTitle();
    }

    /**
     * The parameter is final so the anonymous subclass can capture it; only the side-specific
     * lookups are overridden here, while the fallback order stays in Generator.
     */
    private static Generator getSourceGenerator(final Transformation tf) {
        return new Generator(tf) {
            public IntegrationEntityId getDatabaseId() {
                return tf.getSourceId();
            }

            public DataStructure getDataStructure() {
                return tf.getInputStructure();
            }

            protected TextDocumentId getTextDocumentId() {
                return tf.getSourceTextDocumentId();
            }
        };
    }

    private static Generator getTargetGenerator(final Transformation tf) {
        return new Generator(tf) {
            public IntegrationEntityId getDatabaseId() {
                return tf.getTargetId();
            }

            public DataStructure getDataStructure() {
                return tf.getOutputStructure();
            }

            protected TextDocumentId getTextDocumentId() {
                return tf.getTargetTextDocumentId();
            }
        };
    }

    private static abstract class Generator {

        protected final Transformation transformation;

        protected Generator(Transformation transformation) {
            this.transformation = transformation;
        }

        /**
         * The first non-null id wins even if its name resolves to "", so a text document id whose
         * entity is missing yields an empty title rather than falling through to the database id.
         */
        public String getTitle() {
            TextDocumentId tdId = getTextDocumentId();

            if (tdId != null) {
                return getEntityName(tdId);
            }
            IntegrationEntityId dbId = getDatabaseId();
            if (dbId != null) {
                return getEntityName(dbId);
            }
            IntegrationEntityId fcId = getFunctionCallId();
            if (fcId != null) {
                return getFunctionCallName(fcId);
            }
            DataStructure ds = getDataStructure();
            if (ds != null) {
                return ds.getName();
            }
            return TransformationResources.getString("UknownStructure");
        }

        private IntegrationProject getProject() {
            return ProjectUtils.getProject(transformation);
        }

        protected abstract IntegrationEntityId getDatabaseId();

        /**
         * Yields an id only when the side's structure is a FunctionCallStructure; any other
         * structure, or null, returns null so getTitle moves on.
         */
        private IntegrationEntityId getFunctionCallId() {
            DataStructure ds = getDataStructure();
            if (ds instanceof FunctionCallStructure) {
                return ((FunctionCallStructure)ds).getFunctionCallId();
            }
            return null;
        }

        /**
         * With type display name "T" and entity name "N" the result is "T: N"; when the entity
         * name is empty (for example, not found) the result is just "T".
         */
        private String getFunctionCallName(IntegrationEntityId fcId) {
            String n1 = fcId.getEntityType().getDisplayName();
            String n2 = getEntityName(fcId);
            return n2.isEmpty() ? n1 : n1 + ": " + n2;
        }

        protected abstract DataStructure getDataStructure();

        protected abstract TextDocumentId getTextDocumentId();

        /**
         * Returns "" rather than null when the project or the entity is missing, which
         * getFunctionCallName relies on for its isEmpty check.
         */
        private String getEntityName(IntegrationEntityId dbId) {
            IntegrationProject project = getProject();
            if (project == null) {
                return "";
            }
            IntegrationEntity entity = project.getItemLookup().getEntity(dbId);
            if (entity == null) {
                return "";
            }
            return entity.getName();
        }
    }
}
