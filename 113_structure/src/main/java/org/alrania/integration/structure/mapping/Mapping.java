package org.alrania.integration.structure.mapping;

/**
 * A target path together with the expression mapped to it.
 */
public interface Mapping {

	/**
	 * Returns the target path of this mapping.
	 * 
	 * @return target path
	 */
	NodePath getTargetPath();
	
	/**
	 * Returns the expression of this mapping.
	 * 
	 * @return mapping expression
	 */
	String getExpression();
}
