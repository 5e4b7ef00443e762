/*
 * Specializes the fixed-set preference to an enum: each constant's name() is the stored id and
 * Enum.valueOf reads it back.
 */
package org.alrania.application.prefs;

public class EnumPreference<T extends Enum<T>> extends FixedSetPreference<T> {

	private final Class<T> enumType;

	public EnumPreference(Class<?> applicationClass, String path, String key, T defaultValue, Class<T> enumType) {
		this(applicationClass, new String[] { path }, key, defaultValue, enumType);
	}

	public EnumPreference(Class<?> applicationClass, String[] path, String key, T defaultValue, Class<T> enumType) {
		// The fixed set is every constant of enumType in declaration order, and "name" is the
		// method whose result is stored.
		super(applicationClass, path, key, enumType.getEnumConstants(), defaultValue, "name");
		this.enumType = enumType;
	}

	public Class<T> getEnumType() {
		return enumType;
	}

	@Override protected T convertIdToValue(String id) {
		try {
			return Enum.valueOf(enumType, id);
		} catch (RuntimeException re) {
			return null;
		}
	}
}
