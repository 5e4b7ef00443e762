package org.alrania.integration.structure.reader;

/**
 *   for skipping the parent tag. Normally, we want to validate the JB node starting from the 1st child
 *   however, if the parent tag is invalid, we want some flexibility to find the child tag that matches the XML node   
 */
public enum SkipPosition 
{
	/**
	 * Declaration order fixes the ordinals: Before is 0, To is 1.
	 */
	Before,  // skip nodes before parent is found
	To,      // skip to the parent node itself
}
