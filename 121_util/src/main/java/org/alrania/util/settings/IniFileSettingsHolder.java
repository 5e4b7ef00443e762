package org.alrania.util.settings;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Holds INI-like settings organized in sections of key/value pairs.
 * <ul>
 * <li>section names and key names are case insensitive</li>
 * <li>key names are unique within a section</li>
 * </ul> 
 */
public class IniFileSettingsHolder {

	/**
	 * Both the outer and inner maps use a case-insensitive comparator. That comparator is what
	 * makes section and key lookups case insensitive.
	 */
	private final Map<String, Map<String, String>> settings;

	/**
	 * Instantiates an empty IniFileSettingsHolder
	 */
	public IniFileSettingsHolder() {
		this.settings = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * Adds a section-key-value tuple to the IniFileSettingsHolder.  The # or ; symbols are NOT treated as comments.
	 * 
	 * If the value is <code>null</code> then any previous value for the key is removed from the section.
	 * Nothing happens if the section name or the key is <code>null</code>.
	 */
	public void addValue(String sectionName, String key, String value) {
		if (sectionName == null || key == null) {
			return;
		}

		Map<String, String> section = settings.get(sectionName);

		if (section == null) {
			// Removing a value from a missing section is a no-op and does not create an empty
			// section.
			if (value == null) {
				return;
			}

			section = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
			settings.put(sectionName, section);
		}

		if (value != null) {
			section.put(key, value);
		} else {
			// The section stays even when this removes its last key, so numberOfSections and
			// containsSection still count it.
			section.remove(key);
		}
	}

	/**
	 * Returns the value for the specified section and key, or <code>null</code> if any of the arguments are <code>null</code>, 
	 * or if either the section or the key doesn't exist.
	 */
	public String getValue(String section, String key) {
		if (section == null || key == null) {
			return null;
		}

		Map<String, String> sectionMap = settings.get(section);
		if (sectionMap == null) {
			return null;
		}

		return sectionMap.get(key);
	}

	/**
	 * Returns an immutable copy of the specified section, or an empty ImmutableMap if the section doesn't exist.
	 */
	public ImmutableMap<String, String> getSection(String section) {
		Map<String, String> map = settings.get(section);

		if (map == null) {
			return ImmutableMap.of();
		} else {
			// The copy keeps the section's key order, but lookups on it are case sensitive.
			return ImmutableMap.copyOf(map);
		}
	}

	/**
	 * Returns the number of sections
	 */
	public int numberOfSections() {
		return settings.size();
	}

	/**
	 * Returns true if the section name exists in the settings.
	 */
	public boolean containsSection(String section) {
		return settings.containsKey(section);
	}
}
