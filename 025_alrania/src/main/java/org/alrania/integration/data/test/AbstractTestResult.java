/*
 * Shared base for test results that holds a timestamp, an outcome and details, and writes them to
 * a persistor under fixed keys. The nested factory base reads the same keys back, so save and the
 * restore helpers must keep their key names in step. A missing string entry is rejected with
 * IllegalArgumentException.
 */
package org.alrania.integration.data.test;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.persist.PersistableFactory;
import org.alrania.util.persist.Persistor;

abstract class AbstractTestResult implements TestResult {

	private static final String OUTCOME = "Outcome";
	private static final String TIME = "Time";
	private static final String DETAILS = "Details";

    private final long timestamp;
    private final Outcome outcome;
    private final String details;
    
    protected AbstractTestResult(final long timestamp, final Outcome outcome, final String details) {
    	this.timestamp = timestamp;
        this.outcome = outcome;
        this.details = details;
    }

    /**
     * Partial outcomes count as success; only ERROR is a failure.
     */
    public final boolean isSuccess() {
        return this.outcome != Outcome.ERROR;
    }
    
    public final String getDetails() {
        return this.details;
    }
    
    public final Outcome getOutcome() {
        return this.outcome;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
    
    @Override
    public void save(Persistor persistor) {
        // The outcome is stored by its enum constant name, which restoreOutcome parses back with
        // valueOf, so renaming a constant stops saved results from being read.
        persistor.putString(OUTCOME, this.outcome.name());
        persistor.putLong(TIME, this.timestamp);
        persistor.putString(DETAILS, this.details);
    }

    protected static abstract class AbstractFactory<T extends AbstractTestResult> implements PersistableFactory<T> {
   	    
   	    protected Outcome restoreOutcome(final Persistor persistor) {
   	    	final String value = persistor.getString(OUTCOME);
   	    	checkNull(OUTCOME, value);
   	    	// valueOf throws IllegalArgumentException for a name that matches no constant.
   	    	return Outcome.valueOf(value);
   	    }
   	    
   	    protected String restoreDetails(final Persistor persistor) {
   	    	final String value = persistor.getString(DETAILS);
   	    	checkNull(DETAILS, value);
   	    	return value;
   	    }
   	    
   	    protected long restoreTimestamp(final Persistor persistor) {
   	        // Unlike the string helpers, the timestamp is read without a presence check.
   	        return persistor.getLong(TIME);
   	    }
   	    
   	    protected IntegrationEntityId restoreEntityId(final Persistor persistor, final String propertyName, final EntityType type) {
   	        final String value = persistor.getString(propertyName);
   	        checkNull(propertyName, value);
   	        // The stored string is turned into an id by the given entity type, so the caller
   	        // chooses both the key and the type.
   	        return type.getIntegrationId(value);
   	    }
   	    
   	    protected static void checkNull(String propertyName, String propertyValue) throws IllegalArgumentException {
   	        if(propertyValue == null) {
   	            throw new IllegalArgumentException("The persistor does not contain an entry for " + propertyName);
   	        }
   	    }
    }
}
