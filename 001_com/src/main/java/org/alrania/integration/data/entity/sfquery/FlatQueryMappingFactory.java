/*
 * Builds mappings from a flat query response into text fields. A field's source is its response
 * path wrapped by ScriptConstants, and its target is the text field name derived from the field.
 * The generator mapping links the empty generator target to the records node.
 */
package org.alrania.integration.data.entity.sfquery;

import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

public final class FlatQueryMappingFactory extends AutoMappingFactory {

    private final QueryResponseFieldPath sourcePaths;

    public FlatQueryMappingFactory(String objectName) {
        this(new QueryResponseFieldPath(objectName));
    }

    public FlatQueryMappingFactory(QueryResponseFieldPath sourcePaths) {
        this.sourcePaths = sourcePaths;
    }

    @Override
    protected String getExpression(String field) {
        String path = sourcePaths.getFieldPath(field);
        return ScriptConstants.wrapInTags(path);
    }

    @Override
    public NodePath getTargetPath(String field) {
        return NodePath.of(QueryResponseTextStructureFactory.getTextFieldName(field));
    }

    @Override
    public Mapping getGeneratorMapping() {
        return MappingFactory.newMapping(NodePath.toGeneratorPath(""), sourcePaths.getGeneratorPath());
    }
}
