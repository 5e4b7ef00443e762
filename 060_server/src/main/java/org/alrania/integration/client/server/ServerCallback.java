/*
 * Callback contract notified when a server call fails or is cancelled.
 */
package org.alrania.integration.client.server;

import org.alrania.lang.exception.ExceptionHandler;

public interface ServerCallback extends ExceptionHandler<Throwable> {

    void caught(Throwable t);

    void cancelled();
}
