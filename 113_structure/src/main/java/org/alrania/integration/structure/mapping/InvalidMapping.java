/*
 * Pairs a mapping with a non-empty error message and passes the target path and expression through
 * to the wrapped mapping. It can wrap an existing mapping or build one from a path and expression
 * through MappingFactory.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Preconditions;

public final class InvalidMapping implements Mapping {
	
	private final Mapping mapping;
	private final String error;
	
	/**
	 * The error is checked before the mapping is built, so a null or empty error fails first. A
	 * null target or expression then fails inside the factory.
	 */
	public InvalidMapping(NodePath target, String expression, String error) {
		sanityCheck(error);
		this.mapping = MappingFactory.newMapping(target, expression);
		this.error = error;
	}
	
	public InvalidMapping(Mapping mapping, String error) {
		Preconditions.checkNotNull(mapping, "mapping");
		sanityCheck(error);
		this.mapping = mapping;
		this.error = error;
	}
	
	@Override
	public String getExpression() {
		return mapping.getExpression();
	}

	@Override
	public NodePath getTargetPath() {
		return mapping.getTargetPath();
	}
	
	public String getError() {
		return error;
	}
	
	@Override
	public String toString() {
		return MapStringFormat.format(this);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		else if (obj instanceof InvalidMapping) {
			return equals((InvalidMapping) obj);
		}
		else {
			return super.equals(obj);
		}
	}
	
	/**
	 * Two invalid mappings are equal only when both the wrapped mapping and the error text match.
	 */
	private boolean equals(InvalidMapping other) {
		return mapping.equals(other.mapping) && error.equals(other.error);
	}
	
	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal objects give equal hashes.
		int hash = 17;
		hash = 31 * hash + mapping.hashCode();
		hash = 31 * hash + error.hashCode();
		return hash;
	}
	
	/**
	 * Rejects null with NullPointerException and an empty string with IllegalArgumentException.
	 */
	private static final void sanityCheck(String error) {
		Preconditions.checkNotNull(error, "error");
		Preconditions.checkArgument(!error.isEmpty(), "error cannot be empty");
	}
}
