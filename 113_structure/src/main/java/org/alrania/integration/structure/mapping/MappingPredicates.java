/*
 * Builds serializable Guava predicates that select mappings by target.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Predicate;

import java.io.Serializable;

public final class MappingPredicates {
	
	public static Predicate<Mapping> toTargetNode(String targetNode) {
		return new ToTargetNode(targetNode);
	}
	
	private static final class ToTargetNode implements Predicate<Mapping>, Serializable {
		
		private final String targetNode;

		public ToTargetNode(String targetNode) {
			this.targetNode = targetNode;
		}
		
		@Override
		public boolean apply(Mapping input) {
			// Compares the target path's toString form with the given text exactly. A null
			// targetNode never matches, since String.equals(null) is false.
			return input.getTargetPath().toString().equals(targetNode);
		}
		
		@Override
		public String toString() {
			return "Target node = " + targetNode;
		}
	}

	private MappingPredicates() {
	}
}
