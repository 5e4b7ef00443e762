/*
 * Immutable description of a nested subquery: an object name, a set of plain fields and a set of
 * child-to-parent fields. Each add or remove method returns this when nothing would change, and
 * otherwise returns a new instance built from a copied set. toSoql renders the subquery through
 * SoqlConstructor, passing two empty lists, and wraps the result in parentheses. equals, hashCode
 * and toString are all derived from the same three values.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.ArgCheck;

public final class NestedQuery {
  /** Case-insensitive ordering by object name. */
  public static final Ordering<NestedQuery> ORDER = Ordering.from(new Comparator<NestedQuery>() {
    @Override
    public int compare(NestedQuery nq1, NestedQuery nq2) {
      return nq1.getObjectName().compareToIgnoreCase(nq2.getObjectName());
    }
  });

  private final String objectName;
  private final ImmutableSet<SObjectSchema.Field> fields;
  private final ImmutableSet<ChildToParentField> childToParentFields;

  /**
   * The name is checked for blankness here, which is why the private constructor it calls does not
   * check it again.
   */
  public static NestedQuery empty(String objectName) {
    return new NestedQuery(ArgCheck.checkNotBlank(objectName));
  }

  public NestedQuery(String objectName, Iterable<SObjectSchema.Field> fields,
      Iterable<ChildToParentField> childToParentFields) {
    this.objectName = ArgCheck.checkNotBlank(objectName);
    // Copying into ImmutableSet means later changes to the caller's iterables cannot reach this
    // object; duplicates collapse, and Guava rejects null elements.
    this.fields = ImmutableSet.copyOf(fields);
    this.childToParentFields = ImmutableSet.copyOf(childToParentFields);
  }

  private NestedQuery(String objectName) {
    this.objectName = objectName;
    this.fields = ImmutableSet.of();
    this.childToParentFields = ImmutableSet.of();
  }

  public String getObjectName() {
    return objectName;
  }

  public ImmutableSet<SObjectSchema.Field> getFields() {
    return fields;
  }

  public ImmutableSet<ChildToParentField> getChildToParentFields() {
    return childToParentFields;
  }

  public boolean isEmpty() {
    return fields.isEmpty() && childToParentFields.isEmpty();
  }

  /**
   * Nothing is copied when the field is already present. Otherwise the field is added to a mutable
   * copy, and the public constructor freezes that copy again.
   */
  public NestedQuery addField(SObjectSchema.Field field) {
    if (fields.contains(field)) {
      return this;
    }
    return new NestedQuery(objectName, copySetAndAdd(fields, field), childToParentFields);
  }

  /**
   * Shared by both kinds of field. The HashSet copy does not keep the previous iteration order, so
   * the order in which fields are rendered may change after an add or a remove.
   */
  private static <T> Set<T> copySetAndAdd(Set<T> set, T newMember) {
    Set<T> fields = Sets.newHashSet(set);
    fields.add(newMember);
    return fields;
  }

  public NestedQuery removeField(SObjectSchema.Field field) {
    if (! fields.contains(field)) {
      return this;
    }
    return new NestedQuery(objectName, copySetAndRemove(fields, field), childToParentFields);
  }

  private static <T> Set<T> copySetAndRemove(Set<T> set, T member) {
    Set<T> fields = Sets.newHashSet(set);
    fields.remove(member);
    return fields;
  }

  public NestedQuery addChildToParentField(ChildToParentField cpf) {
    if (childToParentFields.contains(cpf)) {
      return this;
    }
    return new NestedQuery(objectName, fields, copySetAndAdd(childToParentFields, cpf));
  }

  public NestedQuery removeChildToParentField(ChildToParentField cpf) {
    if (! childToParentFields.contains(cpf)) {
      return this;
    }
    return new NestedQuery(objectName, fields, copySetAndRemove(childToParentFields, cpf));
  }

  public String toSoql() {
    // The two empty lists mean the rendered subquery carries only the object and its fields.
    SoqlConstructor c = new SoqlConstructor(objectName, fields, childToParentFields,
        Collections.EMPTY_LIST, Collections.EMPTY_LIST);
    // The constructor's output is trimmed and parenthesised so it can be embedded inside an outer
    // query.
    return "(" + c.buildSoql().trim() + ")";
  }

  @Override
  public int hashCode() {
    // The hash uses the same three values that equals compares, so equal queries always hash
    // alike.
    return Objects.hashCode(objectName, fields, childToParentFields);
  }

  @Override
  public boolean equals(Object that) {
    if (that == this) {
      return true;
    } else if (that instanceof NestedQuery) {
      NestedQuery other = (NestedQuery) that;
      return objectName.equals(other.objectName)
          && fields.equals(other.fields)
          && childToParentFields.equals(other.childToParentFields);
    }
    return false;
  }

  @Override
  public String toString() {
    // The SOQL is rebuilt on every call, so toString costs a full render.
    return Objects.toStringHelper(this).addValue(toSoql()).toString();
  }
}
