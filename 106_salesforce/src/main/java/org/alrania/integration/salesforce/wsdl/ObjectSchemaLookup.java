/*
 * Function from object name to schema with a thread-safe memo. apply returns a remembered schema
 * when it has one; otherwise it calls the subclass's lookup and remembers any non-null result. The
 * first exception from lookup is reported and switches the instance into a failed state, in which
 * every apply returns null until reset clears both the flag and the memo. fromSchemaProvider
 * adapts an SObjectSchemaProvider through describeObject.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.concurrent.ConcurrentMap;

import org.alrania.lang.exception.ExceptionHandler;

public abstract class ObjectSchemaLookup implements Function<String, SObjectSchema> {

	public static ObjectSchemaLookup fromSchemaProvider(final SObjectSchemaProvider schemaProvider) {
		return new ObjectSchemaLookup() {
			@Override
			protected SObjectSchema lookup(String objectName) throws Exception {
				return schemaProvider.describeObject(objectName);
			}
		};
	}

	private volatile boolean failed;
	private final ConcurrentMap<String, SObjectSchema> known = Maps.newConcurrentMap();
	private volatile ExceptionHandler<Throwable> errorReporter;

	public ObjectSchemaLookup() {
		errorReporter = ExceptionHandler.STANDARD_ERR;
	}

	public ObjectSchemaLookup(SObjectSchema known) {
		this();
		remember(known);
	}

	private void remember(SObjectSchema object) {
		known.put(object.getName(), object);
	}

	public void setErrorReporter(ExceptionHandler<Throwable> errorReporter) {
		this.errorReporter = Preconditions.checkNotNull(errorReporter);
	}

	@Override
	public final SObjectSchema apply(String name) {
		// Once failed, even names already remembered return null.
		if (failed) {
			return null;
		}
		SObjectSchema result = known.get(name);
		if (result != null) {
			return result;
		}
		try {
			result = lookup(name);
			// A null result is not remembered, so the same name is looked up again on the next
			// call.
			if (result != null) {
				remember(result);
			}
		} catch (Exception e) {
			// The failure is sticky for all later names, not just this one.
			failed = true;
			errorReporter.caught(e);
			result = null;
		}
		return result;
	}

	protected abstract SObjectSchema lookup(String name) throws Exception;

	public final boolean isSuccess() {
		return !failed;
	}

	protected final void reset() {
		failed = false;
		known.clear();
	}

}
