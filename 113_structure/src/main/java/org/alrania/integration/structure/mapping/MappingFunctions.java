/*
 * Holds a reusable Guava function that extracts a mapping's target path, for example when
 * transforming a collection of mappings.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Function;

public final class MappingFunctions {

	public static final Function<Mapping, NodePath> TO_TARGET_PATH = new Function<Mapping, NodePath>() {
		@Override
		public NodePath apply(Mapping mapping) {
			return mapping.getTargetPath();
		}
	};
	
	private MappingFunctions() {
	}
}
