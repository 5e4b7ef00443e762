/*
 * Keeps one boolean for the source tree and one for the target tree under a named child of a
 * Persistor. The values are loaded in the constructor and written back through save. Only values
 * that differ from the default are stored, so a missing child or attribute reads back as the
 * default.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.util.persist.Persistor;

/**
 * A pair of stored booleans that can be either true or false, with a default value for both
 * when they're not set.
 */
public final class BooleanSourceAndTargetSetting {

	private final String name;
	private final boolean defaultValue;
	private final Persistor settings;

	private Boolean sourceValue;
	private Boolean targetValue;

	public BooleanSourceAndTargetSetting(String name, boolean defaultValue,
			Persistor settings) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.settings = settings;
		restore();
	}

	private void restore() {
		sourceValue = defaultValue;
		targetValue = defaultValue;

		Persistor child = settings.getFirstChild(name);
		if (child != null) {
			Boolean source = child.getBoolean("source");
			if (source != null) {
				sourceValue = source;
			}
			Boolean target = child.getBoolean("target");
			if (target != null) {
				targetValue = target;
			}
		}
	}

	/**
	 * Never null after restore or save, so unboxing here cannot fail.
	 */
	public boolean forSource() {
		return sourceValue;
	}

	public boolean forTarget() {
		return targetValue;
	}

	public void save(boolean source, boolean target) {
		// The old child is removed first so that values reset to the default leave no stale entry.
		// For example, with default false, save(true, false) writes only source=true, and
		// save(false, false) writes no child at all.
		settings.removeChildren(name);
		if (source != defaultValue || target != defaultValue) {
			Persistor child = settings.createChild(name);
			if (source != defaultValue) {
				child.putBoolean("source", source);
			}
			if (target != defaultValue) {
				child.putBoolean("target", target);
			}
		}
		sourceValue = source;
		targetValue = target;
	}
}
