/*
 * Template for building mappings per query field. getMapping pairs the subclass's source
 * expression for a field with that field's target path, and subclasses also supply a separate
 * generator mapping.
 */
package org.alrania.integration.data.entity.sfquery;

import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

public abstract class AutoMappingFactory {

    public final Mapping getMapping(String field) {
        String expr = getExpression(field);
        NodePath targetPath = getTargetPath(field);
        return MappingFactory.newMapping(targetPath, expr);
    }

    public abstract NodePath getTargetPath(String field);

    protected abstract String getExpression(String field);

    public abstract Mapping getGeneratorMapping();
}
