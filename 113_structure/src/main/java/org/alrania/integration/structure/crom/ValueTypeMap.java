/*
 * Translates a column or field type name into an int type code by looking it up in a fixed table
 * that is filled once when the class loads. Names the table lacks fall back by rule: an "Auto"
 * prefix gives the integer code, and anything else gives the string code. Only get reads the
 * table, and nothing writes to it after the static block, so it acts as read-only shared state.
 */
package org.alrania.integration.structure.crom;

import java.util.HashMap;
import java.util.Map;

final class ValueTypeMap {
	
	/**
	 * Holds each known type name mapped to its code, and several synonyms share one code. Keys
	 * match exactly and with case.
	 */
	private static Map<String, Integer> types;
	
	static {
		// The map is filled once at class load. Because it is a plain HashMap lookup, spelling
		// must match exactly, so "VARCHAR" does not find "varchar".
		types = new HashMap<String, Integer>();

		// integer
		types.put("t_unknown", Integer.valueOf(-1));
		types.put("count", Integer.valueOf(0));
		types.put("dec", Integer.valueOf(0));
		types.put("i", Integer.valueOf(0));
		types.put("int", Integer.valueOf(0));
		types.put("integer", Integer.valueOf(0));
		types.put("int2", Integer.valueOf(0));
		types.put("int4", Integer.valueOf(0));
		types.put("identity", Integer.valueOf(0));
		types.put("max", Integer.valueOf(0));
		types.put("min", Integer.valueOf(0));
		types.put("short", Integer.valueOf(0));
		types.put("srt", Integer.valueOf(0));
		types.put("smallint", Integer.valueOf(0));
		types.put("tinyint", Integer.valueOf(0));
		types.put("unsignedint", Integer.valueOf(0));
		
		// long
		types.put("bigint", Integer.valueOf(1));
		types.put("int8", Integer.valueOf(1));
		types.put("lng", Integer.valueOf(1));
		types.put("long", Integer.valueOf(1));
		
		// boolean
		types.put("b", Integer.valueOf(6));
		types.put("bit", Integer.valueOf(6));
		types.put("bol", Integer.valueOf(6));
		types.put("bool", Integer.valueOf(6));
		types.put("boolean", Integer.valueOf(6));
		
		// datetime
		types.put("d", Integer.valueOf(4));
		types.put("date", Integer.valueOf(4));
		types.put("datetime", Integer.valueOf(4));
		types.put("dte", Integer.valueOf(4));
		types.put("smalldatetime", Integer.valueOf(4));
		types.put("t", Integer.valueOf(4));
		types.put("time", Integer.valueOf(4));
		types.put("timestamp", Integer.valueOf(4));
		
		// string
		types.put("string", Integer.valueOf(5));
		types.put("c", Integer.valueOf(5));
		types.put("char", Integer.valueOf(5));
		types.put("character", Integer.valueOf(5));
		types.put("character varying", Integer.valueOf(5));
		types.put("m", Integer.valueOf(5));
		types.put("nvarchar2", Integer.valueOf(5));
		types.put("str", Integer.valueOf(5));
		types.put("text", Integer.valueOf(5));
		types.put("varchar", Integer.valueOf(5));
		types.put("varchar2", Integer.valueOf(5));
		types.put("wchar", Integer.valueOf(5));
		
		// real
		types.put("binary_double", Integer.valueOf(3));
		types.put("currency", Integer.valueOf(3));
		types.put("dbl", Integer.valueOf(3));
		types.put("decimal", Integer.valueOf(3));
		types.put("double", Integer.valueOf(3));
		types.put("double precision", Integer.valueOf(3));
		types.put("float8", Integer.valueOf(3));
		types.put("money", Integer.valueOf(3));
		types.put("number", Integer.valueOf(3));
		types.put("numeric", Integer.valueOf(3));
		
		// float
		types.put("binary_float", Integer.valueOf(2));
		types.put("flt", Integer.valueOf(2));
		types.put("float", Integer.valueOf(2));
		types.put("real", Integer.valueOf(2));
		types.put("single", Integer.valueOf(2));
		types.put("smallmoney", Integer.valueOf(2));
		
		// binary
		types.put("binary", Integer.valueOf(9));
		types.put("blob sub_type 1", Integer.valueOf(9));
		types.put("bytea", Integer.valueOf(9));
		types.put("image", Integer.valueOf(9));
		types.put("varbinary", Integer.valueOf(9));
		
		// collection 
		types.put("collection", Integer.valueOf(10));
	}
	
	/**
	 * Returns the code for typeName by trying a table hit first, then the "Auto" prefix rule, then
	 * the string code 5. For example, "bigint" gives 1, "AutoIncrement" gives 0 by its prefix, and
	 * "VARCHAR" misses both and gives 5. A null name misses the table and then throws
	 * NullPointerException at startsWith.
	 */
	public static int get(String typeName) {
		Integer type = types.get(typeName);
		
		if (type != null) {
			return type.intValue();
		}
		else if (typeName.startsWith("Auto")) { // autonumber
			return 0; // integer
		}
		else { // NOTE assuming string instead
			return 5; // string
		}
	}
	
	/**
	 * Blocks instantiation, since the class only offers the static lookup.
	 */
	private ValueTypeMap() {
	}
}
