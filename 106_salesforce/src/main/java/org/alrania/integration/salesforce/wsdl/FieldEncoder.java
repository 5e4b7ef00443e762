/*
 * Converts SObject field definitions to and from one delimited line. encode joins, in a fixed
 * order, the name, the Type and SoapType constant names, and five flags written as "1" or "0".
 * decode splits the line by the same separator and reads the parts back in that order into a
 * DefaultSObjectField. encodeFunction and decodeFunction wrap these two methods as Guava Functions
 * bound to one separator, for use in collection transforms. A round trip works only when both
 * sides use the same separator.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Function;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.alrania.collections.Collections2;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.SoapType;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.Type;
import org.alrania.system.ArgCheck;

/**
 * Functions to encode/decode to string SObject Fields.
 */
public final class FieldEncoder {

	/**
	 * The separator is checked once, when the function is built, not on each apply.
	 */
	public static Function<Field, String> encodeFunction(String seperator) {
		ArgCheck.checkNotEmpty(seperator);
		return new ToString(seperator);
	}

	public static Function<String, Field> decodeFunction(String seperator) {
		ArgCheck.checkNotEmpty(seperator);
		return new FromString(seperator);
	}

	/**
	 * The part order is the format that decode relies on: name, Type, SoapType, externalId,
	 * idLookup, filterable, createable, updateable. For example, with "|" as separator, a field
	 * "Email" whose only set flag is externalId gives "Email|<type>|<soapType>|1|0|0|0|0".
	 */
	public static String encode(Field field, String seperator) {
		return Collections2.join(Arrays.asList(
								field.getName(),
								field.getType().name(),
								field.getSoapType().name(),
								field.isExternalId() ? "1" : "0",
								field.isIdLookup() ? "1" : "0",
								field.isFilterable() ? "1" : "0",
								field.isCreateable() ? "1" : "0",
								field.isUpdateable() ? "1" : "0"),
						seperator
					);
	}

	private static final class ToString implements Function<Field, String> {

		private final String seperator;

		public ToString(String seperator) {
			this.seperator = seperator;
		}

		@Override
		public String apply(Field field) {
			return encode(field, seperator);
		}

		@Override
		public String toString() {
			return "Encoder(Field -> String)";
		}

	}

	public static Field decode(String data, String seperator) {
		try {
			// index is pre-incremented before each read, so it always holds the position of the
			// part just read. The first five parts are required; a missing part or an unknown enum
			// name throws here and is wrapped below.
			int index = -1;
			// The separator is quoted so that String.split matches it as literal text.
			String[] parts = data.split(Pattern.quote(seperator));
			String name = parts[++index];
			Type type = Type.valueOf(parts[++index]);
			SoapType soapType = SoapType.valueOf(parts[++index]);
			boolean isExternalId = "1".equals(parts[++index]);
			boolean isIdLookup = "1".equals(parts[++index]);
			// Filterable is optional: when the line ends after the idLookup flag, it is read as
			// false.
			boolean isFilterable = parts.length > ++index && "1".equals(parts[index]);
			boolean isCreatable;
			boolean isUpdateable;
			// Older data lacks the createable/updateable flags
			if (parts.length <= ++index) {
				// Lines without the last two flags default both to true, except for a field named
				// "Id", which becomes neither creatable nor updateable. When the createable flag
				// is present, an updateable flag must follow it.
				isCreatable = !"Id".equals(name);
				isUpdateable = isCreatable;
			} else {
				isCreatable = "1".equals(parts[index]);
				isUpdateable = "1".equals(parts[++index]);
			}
			DefaultSObjectField field
					= new DefaultSObjectField(name, type, soapType, isExternalId, isIdLookup);
			field.setCreateable(isCreatable);
			field.setUpdateable(isUpdateable);
			field.setFilterable(isFilterable);
			return field;
		} catch (Exception e) {
			// Any failure, including null data, is rethrown unchecked with the input text
			// attached.
			throw new RuntimeException("Invalid SObject field data: " + data, e);
		}
	}

	private static final class FromString implements Function<String, Field> {

		private final String seperator;

		public FromString(String seperator) {
			this.seperator = seperator;
		}

		@Override
		public Field apply(String data) {
			return decode(data, seperator);
		}

		@Override
		public String toString() {
			return "Decoder(String -> Field)";
		}

	}

	private FieldEncoder() {
	}

}
