/*
 * Gates application startup: lock returns true when this process may go on as the running
 * instance.
 */
package org.alrania.integration.client.runtime.lock;

public interface ApplicationInstanceLock {

	boolean lock(String[] args);

}
