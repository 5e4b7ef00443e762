/*
 * Represents one query row with a name, its fields and nested child rows. The constructor copies
 * the fields and appends every child's fields under the child's name, so getFields, getFieldNames
 * and getFieldValues see one flat list. The children are kept as well, for isNested and for the
 * indented text that writeTo produces.
 */
package org.alrania.integration.salesforce.query;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alrania.io.Indentation;
import org.alrania.system.ArgCheck;

public final class QueryRecord {

  private final String name;
  private final ImmutableList<Field> fields;
  private final ImmutableList<QueryRecord> children;

  public QueryRecord(String name, Iterable<Field> fields) {
    this(name, fields, Collections.<QueryRecord> emptyList());
  }

  public QueryRecord(String name, Iterable<Field> fieldsToCopy, Iterable<QueryRecord> childrenToCopy) {
    List<Field> allFields = new ArrayList<Field>();

    for (Field field : fieldsToCopy) {
      allFields.add(field);
    }

    // add all fields from the children to "fields", prefixed with the child's name
    // e.g. for child Contact, create Contact.Phone, etc.
    for (QueryRecord child : childrenToCopy) {
      // A child's field list already holds its own children's flattened fields, so field Subject
      // under Case under Contact ends up here as Contact.Case.Subject.
      String headerPrefix = child.name;
      for (Field field : child.fields) {
        String headerName = headerPrefix + "." + field.getName();
        // Values are copied as strings, so a null child value becomes an empty string here.
        String headerValue = field.getValueAsString();
        allFields.add(new Field(headerName, headerValue));
      }
    }

    this.name = ArgCheck.checkNotBlank(name);
    this.fields = ImmutableList.copyOf(allFields);
    this.children = ImmutableList.copyOf(childrenToCopy);
  }

  public String getName() {
    return name;
  }

  public Iterable<Field> getFields() {
    return fields;
  }

  /**
   * Returns a lazy view over the immutable list; names are read again on each iteration.
   */
  public Iterable<String> getFieldNames() {
    return Iterables.transform(fields, new Function<Field, String>() {

      @Override
      public String apply(Field input) {
        return input.getName();
      }
    });
  }

  public Iterable<String> getFieldValues() {
    return Iterables.transform(fields, new Function<Field, String>() {

      @Override
      public String apply(Field input) {
        return input.getValueAsString();
      }
    });
  }

  public boolean isNested() {
    return children.size() > 0;
  }

  public Iterable<QueryRecord> getChildren() {
    return children;
  }

  public void writeTo(Appendable appendable) throws IOException {
    writeTo(appendable, new Indentation());
  }

  private void writeTo(Appendable appendable, Indentation indentation) throws IOException {
    indentation.writeTo(appendable);
    appendable.append(name);
    appendable.append("\n");
    // Fields print one level deeper than the name and children two levels deeper, so child fields
    // appear both here in flattened form and again under each child.
    Indentation nestedIndentation = indentation.increase();
    FieldList.writeTo(fields, appendable, nestedIndentation);
    for (QueryRecord child : children) {
      child.writeTo(appendable, nestedIndentation.increase());
    }
  }
}
