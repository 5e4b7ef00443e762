/*
 * Collects a record's fields by name in insertion order, drops query metadata and the first Id as
 * they arrive, and writes fields as indented name: value lines.
 */
package org.alrania.integration.salesforce.query;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.alrania.io.Indentation;

public final class FieldList implements Iterable<Field> {
	
	private final LinkedHashMap<String, Field> fields = Maps.newLinkedHashMap();
	private boolean skippedOneIdField;
	
	public void add(Field field) {
		// skips the query metadata fields and the first Id field
		String name = field.getName();
		if ("type".equals(name) || "queryLocator".equals(name) || "size".equals(name) || "done".equals(name)) {
			return;
		}
		// Only the first Id is dropped; a second Id is stored under the name Id like any other
		// field.
		if ("Id".equals(name) && !skippedOneIdField) {
			skippedOneIdField = true;
			return;
		}
		// A repeated name replaces the earlier field but keeps the position where that name was
		// first added.
		fields.put(name, field);
	}
	
	public void remove(Iterable<String> fieldNames) {
		for (String fieldName : fieldNames) {
			fields.remove(fieldName);
		}
	}

	@Override
	public Iterator<Field> iterator() {
		return fields.values().iterator();
	}
	
	static void writeTo(Iterable<Field> fields, Appendable appendable, Indentation indentation) throws IOException {
		for (Field field : fields) {
			indentation.writeTo(appendable);
			appendable.append(field.getName());
			appendable.append(": ");
			appendable.append(field.getValueAsString());
			appendable.append("\n");
		}
	}
}
