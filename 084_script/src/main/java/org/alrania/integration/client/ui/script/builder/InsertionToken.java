/*
 * Defines the four kinds of item an expression can receive by insertion: a scripting function, a
 * named pipeline data element, a project entity and a pipeline plugin manifest. Each kind is an
 * immutable final class wrapping one value that its constructor checks, and its toString prefixes
 * a label naming the kind. Receivers tell the kinds apart by their class and read the wrapped
 * value through its getter.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.system.ArgCheck;

/**
 * Represents an item that can be inserted in an expression.
 */
public interface InsertionToken {

    /**
     * Scripting function.
     */
    public final class Function implements InsertionToken {
        /**
         * Written fully qualified because inside this nested class the simple name Function refers
         * to the class itself.
         */
        private final org.alrania.integration.data.script.Function function;
        public Function(org.alrania.integration.data.script.Function function) {
            this.function = Preconditions.checkNotNull(function);
        }
        public org.alrania.integration.data.script.Function getFunction() {
            return function;
        }
        @Override
        public String toString() {
            return "Function: " + function.getDisplayName();
        }
    }

    /**
     * Pipeline data element.
     */
    public final class DataElement implements InsertionToken {
        private final String name;
        public DataElement(String name) {
            // Checked with ArgCheck.checkNotBlank rather than the null check the other kinds use.
            this.name = ArgCheck.checkNotBlank(name);
        }
        public String getName() {
            return name;
        }
        @Override
        public String toString() {
            return "Data Element: " + name;
        }
    }

    /**
     * Project item.
     */
    public final class ProjectItem implements InsertionToken {
        private final IntegrationEntity item;
        public ProjectItem(IntegrationEntity item) {
            this.item = Preconditions.checkNotNull(item);
        }
        public IntegrationEntity getItem() {
            return item;
        }
        @Override
        public String toString() {
            // Relies on the entity's own toString, while Function and Plugin use a display name.
            return "Project Item: " + item;
        }
    }

    /**
     * Pipeline extension plugin.
     */
    public final class Plugin implements InsertionToken {
        private final PipelinePluginManifest manifest;
        public Plugin(PipelinePluginManifest manifest) {
            this.manifest = Preconditions.checkNotNull(manifest);
        }
        public PipelinePluginManifest getManifest() {
            return manifest;
        }
        @Override
        public String toString() {
            return "Plugin: " + manifest.getDisplayName();
        }
    }
}
