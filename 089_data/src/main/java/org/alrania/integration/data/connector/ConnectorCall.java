/*
 * A Function whose input and output are described by XSD-based structures.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.structure.XsdBasedInputStructure;
import org.alrania.integration.data.structure.XsdBasedOutputStructure;

public interface ConnectorCall extends Function
{

	public XsdBasedInputStructure getInputStructure();

	public XsdBasedOutputStructure getOutputStructure();
	
}
