/*
 * Holds one replaceable logger per factory, starting as an anonymous logger; setLogger rejects
 * null, and volatile makes a swapped logger visible to other threads.
 */
package org.alrania.integration.client.mapping;

import com.google.common.base.Preconditions;

import java.util.logging.Logger;

public abstract class AbstractMappingStructureFactory implements MappingStructureFactory {

    private volatile Logger     logger  = Logger.getAnonymousLogger();

    public final void setLogger(final Logger log) {
        logger = Preconditions.checkNotNull(log);
    }

    public final Logger getLogger() {
        return logger;
    }
}
