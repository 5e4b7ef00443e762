package org.alrania.integration.data.test;

import org.alrania.util.persist.Persistable;

/**
 * Represents the result of a test. A TestResult can carry several pieces of
 * information. First, every TestResult carries a timestamp, which denotes the
 * time when the test finished running. Second, a TestResult can indicate
 * success or failure.
 * 
 * A TestResult <strong>can</strong> carry a variable amount of details, and all
 * details a TestResult does carry is encapsulated within {@link
 * #getDetails()}. Thus for simple test runners that just return a boolean
 * indicating success or failure, the detail text might be empty or contain a
 * status string such as "Success" or "Failure".
 * 
 * Required test details should be implemented by creating a special derived
 * class of TestResult. However, rather than hardcoding the string manually
 * within each creator, a derived class should provide a constructor whose
 * signature defines every non-null argument, and then the constructor should
 * internally use this information to format a string from that data.
 * 
 * 
 */
public interface TestResult extends Persistable {
	
	/**
	 * BY_OUTCOME sorts by this declared order, SUCCESS before PARTIAL before ERROR, so reordering
	 * changes sort results.
	 */
	public static enum Outcome {
		SUCCESS,
		PARTIAL,
		ERROR
	}
	
	/**
	 * Shorthands so callers can write TestResult.SUCCESS instead of TestResult.Outcome.SUCCESS.
	 */
	public static final Outcome SUCCESS = Outcome.SUCCESS;
	public static final Outcome PARTIAL = Outcome.PARTIAL;
	public static final Outcome ERROR = Outcome.ERROR;
	
    /**
     * The type depends on the implementation; EntityTestResult narrows it to an entity id.
     */
    Object getSubjectId();
    
    /**
     * A timestamp that represents the time at which the test took place.
     * 
     * This value is the amount of milliseconds since midnight,
     * January 1, 1970 UTC.
     */
    long getTimestamp();
    
    Outcome getOutcome();
    
    /**
     * BY_DETAILS calls compareTo on this value, so it must be non-null for results sorted that
     * way.
     */
    String getDetails();
}
