/*
 * Resolves a data type name to its MSCrmDataType without regard to case, and falls back to OTHER
 * for a name that matches no constant.
 */
package org.alrania.integration.mscrm.metadata;

import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.EnumSet;

import org.alrania.lang.Enums;
import org.alrania.string.StringTransforms;

public final class MSCrmDataTypeLookup {

	/**
	 * Keys are the lower-cased constant names, for example PICKLIST under "picklist". uniqueIndex
	 * would fail on two equal keys.
	 */
	private final ImmutableMap<String, MSCrmDataType> dataTypes =
		Maps.uniqueIndex(
			EnumSet.allOf(MSCrmDataType.class),
			Functions.compose(StringTransforms.TO_LOWER_CASE, Enums.toNameFunction())
		);

	public MSCrmDataType getDataType(String name) {	
		MSCrmDataType dataType = dataTypes.get(name.toLowerCase());
		return dataType != null ? dataType : MSCrmDataType.OTHER;
	}
}
