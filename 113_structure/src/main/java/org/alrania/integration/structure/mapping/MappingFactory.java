/*
 * Creates Mapping values with final fields, taking the target path either as a string converted
 * with NodePath.of or as a NodePath. The implementing class stays private to the factory.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Preconditions;

public final class MappingFactory {

	public static Mapping newMapping(String targetPath, String expression) {
		return newMapping(NodePath.of(targetPath), expression);
	}
	
	public static Mapping newMapping(NodePath targetPath, String expression) {
		return new MappingImpl(targetPath, expression);
	}
	
	private MappingFactory() {
	}
	
	private static class MappingImpl implements Mapping {
	
		private final NodePath targetPath;
		private final String expression;
	
		/**
		 * Both parts are required, and a null part throws NullPointerException naming it.
		 */
		public MappingImpl(NodePath targetPath, String expression) {
			Preconditions.checkNotNull(targetPath, "targetPath");
			Preconditions.checkNotNull(expression, "expression");
			this.targetPath = targetPath;
			this.expression = expression;
		}
	
		@Override
		public NodePath getTargetPath() {
			return targetPath;
		}
	
		@Override
		public String getExpression() {
			return expression;
		}
		
		@Override
		public String toString() {
			return MapStringFormat.format(this);
		}
		
		/**
		 * Compares content against any Mapping, so target path and expression decide equality
		 * whatever the other object's class is.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			else if (obj instanceof Mapping) {
				return equals((Mapping) obj);
			}
			else {
				return super.equals(obj);
			}
		}
		
		private boolean equals(Mapping other) {
			return targetPath.equals(other.getTargetPath()) && expression.equals(other.getExpression());
		}
		
		@Override
		public int hashCode() {
			// Uses the same two fields as equals, combined with the usual 17 and 31 scheme.
			int hash = 17;
			hash = 31 * hash + targetPath.hashCode();
			hash = 31 * hash + expression.hashCode();
			return hash;
		}
	}
}
