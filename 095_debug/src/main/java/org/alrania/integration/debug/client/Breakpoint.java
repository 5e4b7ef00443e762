package org.alrania.integration.debug.client;

import java.util.Map;

/**
 * Defines the location where, when the debugger is halted, it runs script code and, if that code returns 
 * true, collects Test debug data.
 * <p>
 * The location is identified by an Integration Entity ID and a line number within the generated 
 * transformation steps interpretable script. The location also has an additional condition script that is run
 * to determine whether the test should pause.
 * <p>
 * The way it works is that when the test reaches a location, it will first run the Breakpoint 
 * Condition by finding every breakpoint that matches the location (line number, transformation step etc) and then
 * running the condition as script code by putting all the variables in conditionVariables in scope with 
 * their associated values. If this code returns true then the test will pause, and if the code returns false then
 * the test will not pause.
 * <p>
 * For example, <i>"Map 1"</i> might consist of the following :   
 * <pre>
 *    alrania.target.file.FileContent beg
 *       alrania.target.file.FileContent :=alrania.source.file.FileContent
 *    alrania.target.file.FileContent end
 * </pre>
 * If the program should stop at <code>alrania.target.file.FileContent :=alrania.source.file.FileContent</code>
 * then {@link BreakLocation#getLineNumber()} should return <code>1</code>, and getConditionScript() and getConditionVariables() would
 * be used to determine if the test should pause.
 * <p>
 * Implementation of this interface and the methods must be thread safe.
 * This is required since we will be using this entity in the Interpreter process thread 
 * to maintain the lists. 
 */
public interface Breakpoint
{
	/**
	 * @return The location at which the test should pause when it arrives at this location, and 
	 * conditionScript evaluates to true. The location can be retrieved by calling 
	 * location.getTargetNodePath() etc.
	 */
	public BreakLocation getLocation();

	/*
	 * Defines the additional condition script that is run to determine whether the test should pause.
	 * 
	 * The condition is run as script code with all the variables in conditionVariables in scope with 
	 * their associated values. If this code returns true then the test will pause, and if the code returns false then
	 * the test will not pause.
	 * 
	 */
	public String getConditionScript();


	/**
	 * Returns a mapping of String to the source data string that represents the variable, so
	 * the interpreter will know how to map the test value in the script. This would have already 
	 * resolved the source data i.e. /concat( </catId/>, alrania.math.spaceReplacement, </catname/>)
	 * would look like this [
	 * 
	 *    [ __var1__, "/concat( </catId/>, alrania.math.spaceReplacement, </catname/>)"],
	 *    [ j, "5"]
	 * ]
	 * 
	 * This way if your script was "return __var1__ == j + 3;", the interpreter would resolve __var1__ and j to these 
	 * values, before running the script like
	 * 
	 *    j := 5; 
	 *    /concat( </catId/>, alrania.math.spaceReplacement, </catname/>) = j + 3;
	 * 
	 * 
	 */
	public Map<String, String> getConditionVariables();
}
