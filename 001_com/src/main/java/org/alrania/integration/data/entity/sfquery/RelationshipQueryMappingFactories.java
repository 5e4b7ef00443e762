/*
 * Builds AutoMappingFactory instances for a relationship query. Both inner mappers read the
 * enclosing instance's root object name and its shared QueryResponseFieldPath. Source expressions
 * are source paths wrapped in script tags, and target field names go through the text structure
 * factory's name conversion. Each factory also supplies a generator mapping that pairs its target
 * parent segment with a source path.
 */
package org.alrania.integration.data.entity.sfquery;

import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.lang.KongaStringUtils;

/**
 * Creates auto-mapping factories for SOQL relationship queries, one for the root object
 * and one per child relationship.
 * <p>
 * Target paths of root object fields are built as {@code _Root$<rootObject>.<field>}, those of
 * child object fields as {@code _Root$<rootObject>.<relationship>.<field>}.
 */
public final class RelationshipQueryMappingFactories {

  private final String rootObject;
  /**
   * Built once from the root object name and shared by every mapper this instance creates.
   */
  private final QueryResponseFieldPath sourcePaths;

  public RelationshipQueryMappingFactories(String rootObject) {
    this.rootObject = rootObject;
    this.sourcePaths = new QueryResponseFieldPath(rootObject);
  }

  public AutoMappingFactory forRootObject() {
    return new RootObjectMapper();
  }

  public AutoMappingFactory forChildObject(String relationshipPath) {
    return new ChildObjectMapper(relationshipPath);
  }

  /**
   * An inner, non-static class, so it reads rootObject and sourcePaths of the enclosing instance.
   */
  private class RootObjectMapper extends AutoMappingFactory {

    @Override
    protected String getExpression(String fieldName) {
      return ScriptConstants.wrapInTags(sourcePaths.getFieldPath(fieldName));
    }

    @Override
    public NodePath getTargetPath(String sfdcFieldName) {
      String pathToParentSegment = pathToParentSegment();
      String fieldName = QueryResponseTextStructureFactory.getTextFieldName(sfdcFieldName);
      return NodePath.of(pathToParentSegment + fieldName);
    }

    /**
     * The trailing dot lets a field name be appended directly; the generator mapping converts this
     * same prefix.
     */
    private String pathToParentSegment() {
      return "_Root$" + rootObject + ".";
    }

    @Override
    public Mapping getGeneratorMapping() {
      return MappingFactory.newMapping(
          NodePath.toGeneratorPath(pathToParentSegment()),
          sourcePaths.getGeneratorPath());
    }
  }

  private class ChildObjectMapper extends AutoMappingFactory {

    private final String relationshipName;

    public ChildObjectMapper(String relationshipPath) {
      // The relationship path is shortened once here, so every path this mapper builds uses the
      // same relationship name.
      this.relationshipName = KongaStringUtils.substringAfterLastIfPresent(relationshipPath, ".");
    }

    @Override
    protected String getExpression(String sfdcFieldName) {
      // The source path goes through the child object under the relationship, not the root
      // object's fields.
      return ScriptConstants.wrapInTags(sourcePaths.getPathToFieldInChildObject(relationshipName, sfdcFieldName));
    }

    @Override
    public NodePath getTargetPath(String sfdcFieldName) {
      String pathToParentSegment = pathToParentSegment();
      String fieldName = QueryResponseTextStructureFactory.getTextFieldName(sfdcFieldName);
      // For root "Account", relationship "Contacts" and field "Email", the result is
      // "_Root$Account.Contacts.Email".
      return NodePath.of(pathToParentSegment + fieldName);
    }

    private String pathToParentSegment() {
      return "_Root$" + rootObject + "." + relationshipName + ".";
    }

    @Override
    public Mapping getGeneratorMapping() {
      // Both sides are converted to generator paths: the child segment prefix and the source path
      // of the child object.
      return MappingFactory.newMapping(
          NodePath.toGeneratorPath(pathToParentSegment()),
          NodePath.toGeneratorPath(sourcePaths.getPathToChildObject(relationshipName)));
    }
  }
}
