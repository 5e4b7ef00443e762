package org.alrania.integration.debug.client;

import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * Defines the location where the debugger might be halted
 * to collect Test debug data.
 * <p>
 * The location is identified by an Integration Entity
 * ID and a line number within the generated transformation steps interpretable script.
 * <p>
 * For example, <i>"Map 1"</i> might consist of the following :   
 * <pre>
 *    alrania.target.file.FileContent beg
 *       alrania.target.file.FileContent :=alrania.source.file.FileContent
 *    alrania.target.file.FileContent end
 * </pre>
 * If the program should stop at <code>alrania.target.file.FileContent :=alrania.source.file.FileContent</code>
 * then {@link #getLineNumber()} should return <code>1</code>.
 * <p>
 * Implementation of this interface and the methods must be thread safe.
 * This is required since we will be using this entity in the Interpreter process thread 
 * to maintain the lists. 
 */
public interface BreakLocation
{
	/**
	 * @return The ID of the Integration entity used in this location 
	 * or <code>null</code> if this ID is undefined.
	 */
	public IntegrationEntityId getIntegrationEntityId();
	
	
	/**
	 * @return The line number where the program should stop or <code>-1</code>
	 * if this is undefined.
	 * <p>
	 * Hence the first line in a file will return <code>0</code>.
	 */
	public int getLineNumber();

	/**
	 * @return The location in the Target Node Element Tree, or <code>null</code>
	 * if it is undefined.
	 */
	public String getTargetNodePath();

	/**
	 * @return The location in the composition of runtime instances that occur at runtime (e.g. in
	 * a loop), or <code>null</code> if it is undefined. This will always be a string of the
	 * form "[i][j]" where i and j represent the loop counts that the test is currently running.
	 * For instance in a nest loop of two loops, the string would be "[7][3]" which would indicate
	 * that the debugger should pause on the seventh iteration of the outside loop and third iteration
	 * of the inside loop.
	 */
	public GeneratorInstance getGeneratorInstance();
}
