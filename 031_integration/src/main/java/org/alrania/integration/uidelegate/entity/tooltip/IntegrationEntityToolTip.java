/*
 * Builds a tooltip for an integration entity as an ordered list of label/value pairs and renders
 * them once as a key-value table. The constructor fills the pairs in a fixed order: name, the GUID
 * in debug mode, an optional path, the created and modified dates, a shortened description, and
 * the deletion date for deleted entities. Each value is turned into display text through
 * translateValueObject. Subclasses add their own rows after calling the superclass constructor, so
 * those rows come last.
 */
package org.alrania.integration.uidelegate.entity.tooltip;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.DebugMode;
import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.util.KeyValueToolTip;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.util.string.StringLimiter;

public class IntegrationEntityToolTip {

	private static final int DESCRIPTION_MAX_LENGTH = 100;
	/**
	 * Label-to-text pairs in insertion order; that order is the row order of the rendered table.
	 */
	private final Map<Object, Object> pairs = Maps.newLinkedHashMap();
	/**
	 * Rendered table, cached by the first getToolTip call.
	 */
	private String tooltip;

	public IntegrationEntityToolTip(IntegrationEntity entity) {
	    this(entity, false);
    }

    public IntegrationEntityToolTip(IntegrationEntity entity, boolean addPath) {
        addEntry("Name:", entity.getName());

        if (DebugMode.IS_ENABLED) {
            addEntry("GUID:", entity.getID());
        }

        if (addPath) {
            addEntry("Path:", new EntityPath(entity).toString());
        }

        addCreatedDate(entity);
        addModifiedDate(entity);
        addDescription(entity);

        if (entity.isDeleted()) {
            addDeletedAt(entity);
        }
    }

	/**
	 * Renders on the first call only, so entries added after that call never reach the returned
	 * string.
	 */
	public String getToolTip() {
		if (tooltip == null) {
			tooltip = KeyValueToolTip.createTable(pairs);
		}
		return tooltip;
	}

	/**
	 * Stores the key by its toString form. Adding an existing label replaces its value but keeps
	 * its first position, because the map is a linked hash map.
	 */
	public final void addEntry(Object key, Object value) {
		pairs.put(key.toString(), translateValueObject(value));
	}

	/**
	 * Strings pass through unchanged and dates use the DateCell display format. Anything else,
	 * including null, goes through String.valueOf, so a null value shows as the text "null".
	 */
	protected String translateValueObject(Object value) {
		if (value instanceof String) {
			return (String)value;
		}
		if (value instanceof Date) {
			return new DateCell((Date)value).getDisplayString();
		}
		return String.valueOf(value);
	}

	private void addCreatedDate(IntegrationEntity entity) {
		Date createdAt = entity.getCreatedAt();
		if (createdAt != null) {
			addEntry("Created:", createdAt);
		}
	}

	private void addModifiedDate(IntegrationEntity entity) {
		Date modifiedAt = entity.getModifiedAt();
		if (modifiedAt != null) {
			addEntry("Last Modified:", modifiedAt);
		}
	}

    private void addDeletedAt(IntegrationEntity entity) {
        Date deletedAt = entity.getDeletedAt();
        if (deletedAt != null) {
            addEntry("Deleted on: ", deletedAt);
        }
    }

	/**
	 * Null or empty descriptions add no row. Longer ones are cut by StringLimiter to
	 * DESCRIPTION_MAX_LENGTH (100).
	 */
	private void addDescription(IntegrationEntity entity) {
		String description = entity.getDescription();
		if (StringUtils.isNotEmpty(description)) {
			addEntry("Description: ", StringLimiter.limit(description, DESCRIPTION_MAX_LENGTH));
		}
	}
}
