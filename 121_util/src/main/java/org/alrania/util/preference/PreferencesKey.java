package org.alrania.util.preference;

/**
 * Identifies a stored preference by class, optional suffix and optional name. The shorter
 * constructors leave the missing parts null.
 */
public final class PreferencesKey {
	
	// Name of the key to store the preference under
	private final String name;
	
	// Class to store the preference
	private final Class<?> clazz;
	private final String suffix;

	public PreferencesKey(Class<?> clazz) {
		this(clazz, null,null);
	}
	public PreferencesKey(Class<?> clazz, String name) {
		this(clazz,null,name);
	}
	
	public PreferencesKey(Class<?> clazz,String suffix,String name) {
		this.clazz = clazz;
		this.suffix=suffix;
		this.name = name;
	}
	
	public Class<?> keyClass() {
		return clazz;
	}
	
	public String keyName() {
		return name;
	}
	
	public String keySuffix(){
		return this.suffix;
	}

}
