/*
 * Writes a segment's name, parent, id and occurrence into a Persistor node and reads them back.
 * Fields go under a "Fields" child holding one "Field" child each. One name-keyed map serves both
 * directions, so only the first segment with a given name stores or reads fields. Each later
 * same-named segment restored becomes an alias of that first one, and a restore after a save on
 * the same instance aliases every restored segment.
 */
package org.alrania.integration.data.structure.text;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.alrania.util.persist.Persistor;

/**
 * Persistor for {@link Segment segments}.
 */
public class SegmentPersistor {

	private static final String NAME = "name";
	private static final String PARENT = "parent";
	private static final String ID = "segmentId";
	private static final String OCCURRENCE_TYPE = "occurenceType";
	private static final String FIELDS = "Fields";
	private static final String FIELD = "Field";

	private final Map<String, Segment> encounteredSegments = Maps.newHashMap();


	public void save(final Segment segment, final Persistor node) {
		node.putString(NAME, segment.getName());
		node.putString(PARENT, segment.getParentName());
		node.putInteger(ID, segment.getId());
		node.putString(OCCURRENCE_TYPE, segment.getOccurrence());

		// A later segment with an already seen name writes no fields, even if its fields differ.
		if (!encounteredSegments.containsKey(segment.getName())) {
		    saveFields(segment, node);
			encounteredSegments.put(segment.getName(), segment);
		}
	}

	private void saveFields(final Segment segment, final Persistor node) {
        final Iterable<Field> fields = segment.getFieldList();
        // A null list writes no Fields child, which restoreFields turns back into a null list.
        if (fields != null) {
            final Persistor fieldsNode = node.createChild(FIELDS);
            for (final Field field : fields) {
                FieldPersistor.save(field, fieldsNode.createChild(FIELD));
            }
        }
	}

	public Segment restoreFrom(final Persistor node) {
		final Segment segment = new Segment(node.getString(NAME));
		segment.setParentName(node.getString(PARENT));
		segment.setId(node.getInteger(ID));
		segment.setOccurrence(node.getString(OCCURRENCE_TYPE));

		final Segment alias = encounteredSegments.get(segment.getName());
		if (alias == null) {
			segment.fieldList = restoreFields(node);
			encounteredSegments.put(segment.getName(), segment);
		}
		else {
			segment.alias = alias;
			// getFieldList and iteration on this segment still use the alias's list; the Vector
			// copy is reachable only through the public field.
			segment.fieldList = alias.fieldList == null ? null : new Vector<Field>(alias.fieldList);
		}
		return segment;
	}

	private List<Field> restoreFields(final Persistor node) {
        final Persistor fieldsNode = node.getFirstChild(FIELDS);
		if (fieldsNode == null) {
			return null;
		}

		final List<Field> fields = Lists.newArrayList();
		for (Persistor child : (Iterable<Persistor>) (Iterable) fieldsNode.getChildren(FIELD)) {
			fields.add(FieldPersistor.restoreFrom(child));
		}
		return fields;
	}

}
