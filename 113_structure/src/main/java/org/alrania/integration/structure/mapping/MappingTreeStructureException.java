/*
 * Checked exception for mapping tree structure failures, with the usual message, cause, and
 * message-plus-cause constructors.
 */
package org.alrania.integration.structure.mapping;

public final class MappingTreeStructureException extends Exception {

	public MappingTreeStructureException(String message) {
		super(message);
	}
	
	public MappingTreeStructureException(Throwable cause) {
		super(cause);
	}

	public MappingTreeStructureException(String message, Throwable cause) {
		super(message, cause);
	}
}
