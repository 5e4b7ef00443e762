/*
 * Turns downloaded field-definition rows into tab-separated lines, using the column order that
 * TextDocument defines. Each line is paired, by position, with the FieldValidation whose row
 * shares the same document, field and parent IDs. Both lists are then passed to the TextDocument's
 * createTextStructure.
 */
package com.alrania.integration.data.download.structure;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.validation.FieldValidation;

public final class TextStructureFactory {

  private final TextDocument textDocument;


  public TextStructureFactory(TextDocument doc) {
    Preconditions.checkNotNull(doc, "doc");
    this.textDocument = doc;
  }


  private static String mapKey(StringKeyValuePairs values) {
    // Key example: document_id 7, field_id 3 and no parent_id give "7-3-0", so a row without a
    // parent matches one whose parent_id is 0.
    StringBuilder key = new StringBuilder();
    key.append(values.get("document_id"));
    key.append('-').append(values.get("field_id"));
    key.append('-').append(values.get("parent_id", "0"));
    return key.toString();
  }


  private static void getLines(Collection<StringKeyValuePairs> docFieldRows,
                               List<String> lines,
                               Collection<StringKeyValuePairs> validationRows,
                               List<FieldValidation> fieldValidations) {
    Map<String, FieldValidation> validationsMap = Maps.newHashMap();
    for (StringKeyValuePairs validationValues : validationRows) {
      String key = mapKey(validationValues);
      // Validation rows with the same key overwrite each other, and the last one wins.
      validationsMap.put(key, FieldValidation.fromKeyValues(validationValues));
    }

    String[] docColumns = TextDocument.getDocumentDefinitionsColumnNames();
    for (StringKeyValuePairs fieldValues : docFieldRows) {
      StringBuilder line = new StringBuilder();
      // Example: columns a and b holding "x" and "y" build "x\ty\t", which is trimmed below to
      // "x\ty".
      for (String col : docColumns) {
        line.append(fieldValues.getString(col));
        line.append("\t");
      }

      // Needs at least one column; with none, the builder is empty and deleteCharAt(-1) throws.
      line.deleteCharAt(line.length() - 1); // Remove last "\t"
      lines.add(line.toString());
      // A null is added when no validation matches, which keeps the two lists the same length and
      // aligned by index.
      fieldValidations.add(validationsMap.get(mapKey(fieldValues)));
    }
  }


  public TextStructure createTextStructure(Collection<StringKeyValuePairs> fieldRows,
                                           Collection<StringKeyValuePairs> validationRows) {
    // Both lists are sized to fieldRows, since getLines adds exactly one line and one validation
    // per field row.
    List<String> lines = new ArrayList<String>(fieldRows.size());
    List<FieldValidation> fieldValidations = new ArrayList<FieldValidation>(fieldRows.size());
    getLines(fieldRows, lines, validationRows, fieldValidations);
    return textDocument.createTextStructure(lines, fieldValidations);
  }

}
