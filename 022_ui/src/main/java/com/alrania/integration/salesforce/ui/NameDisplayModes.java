/*
 * Immutable pair of display modes, one for objects and one for fields, so the tree renderer can
 * name the two kinds of node differently. Both modes are required to be non-null, and equality
 * compares the two constants.
 */
package com.alrania.integration.salesforce.ui;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Collects the settings for determining how to display an object and its fields.
 */
public final class NameDisplayModes implements Serializable {
	
	public final NameDisplayMode object;
	public final NameDisplayMode field;
	
	/**
	 * Both objects and fields shown by API name, with labels left to the tooltips.
	 */
	public static NameDisplayModes api() {
		return new NameDisplayModes(NameDisplayMode.API_NAME, NameDisplayMode.API_NAME);
	}
	
	public static NameDisplayModes of(NameDisplayMode object, NameDisplayMode field) {
		return new NameDisplayModes(object, field);
	}
	
	/**
	 * A null mode fails at once with NullPointerException from checkNotNull.
	 */
	public NameDisplayModes(NameDisplayMode object, NameDisplayMode field) {
		this.object = Preconditions.checkNotNull(object);
		this.field = Preconditions.checkNotNull(field);
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(object, field);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof NameDisplayModes) {
			NameDisplayModes other = (NameDisplayModes) obj;
			// Identity comparison is enough here because enum constants are singletons.
			return object == other.object && field == other.field;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("objects", object)
				.add("fields", field)
				.toString();
	}
	
}
