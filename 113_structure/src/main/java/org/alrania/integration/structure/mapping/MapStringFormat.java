/*
 * Converts mappings to and from a single line holding the target path and the expression separated
 * by a tab. Both directions are also exposed as Guava functions.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Function;

import org.alrania.lang.KongaStringUtils;

public final class MapStringFormat {
	
	private static final String DELIMITER = "\t";
	
	public static final Function<String, Mapping> STRING_TO_MAPPING = new Function<String, Mapping>() {
		@Override
		public Mapping apply(String str) {
			return parse(str);
		}
	};
	
	public static final Function<Mapping, String> MAPPING_TO_STRING = new Function<Mapping, String>() {
		@Override
		public String apply(Mapping mapping) {
			return format(mapping);
		}
	};
	
	/**
	 * The two parts are joined with a tab and no escaping, so target "a" and expression "x+1" give
	 * "a\tx+1".
	 */
	public static String format(String targetPath, String expression) {
		return targetPath + DELIMITER + expression;
	}
	
	public static String format(Mapping mapping) {
		String expression = mapping.getExpression();
		return format(mapping.getTargetPath().toString(), expression);
	}
	
	/**
	 * Any runtime failure while splitting or building, such as too few fields or a null part, is
	 * reported as an IllegalArgumentException that includes the input. The original exception is
	 * not attached as the cause.
	 */
	public static Mapping parse(String str) {
		try {
			String[] fields = KongaStringUtils.splitWithFirstTab(str);
			return MappingFactory.newMapping(fields[0], fields[1]);
		}
		catch (RuntimeException e) {
			throw new IllegalArgumentException("Invalid map string: " + str);
		}
	}
	
	private MapStringFormat() {
	}
}
