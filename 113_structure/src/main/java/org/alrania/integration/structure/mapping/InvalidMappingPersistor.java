/*
 * Saves an invalid mapping as three named strings in a Persistor and rebuilds it from the same
 * keys.
 */
package org.alrania.integration.structure.mapping;

import org.alrania.util.persist.Persistor;

public final class InvalidMappingPersistor {
	
	private static final String TARGET_PATH = "target";
	private static final String EXPRESSION = "expr";
	private static final String ERROR = "error";
	
	public static void save(InvalidMapping mapping, Persistor persistor) {
		persistor.putString(TARGET_PATH, mapping.getTargetPath().toString());
		persistor.putString(EXPRESSION, mapping.getExpression());
		persistor.putString(ERROR, mapping.getError());
	}
	
	public static InvalidMapping restoreFrom(Persistor persistor) {
		// The target path is stored in its toString form and parsed back through the NodePath
		// constructor. A null or empty error read back is rejected by the InvalidMapping
		// constructor.
		NodePath target = new NodePath(persistor.getString(TARGET_PATH));
		return new InvalidMapping(target, persistor.getString(EXPRESSION), persistor.getString(ERROR));
	}
	
	private InvalidMappingPersistor() {
	}
}
