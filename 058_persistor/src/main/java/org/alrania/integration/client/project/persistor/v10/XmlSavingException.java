/*
 * Signals a failure to write project XML as a subtype of InterchangeSavingException, so callers
 * catching that type also receive it; the constructors pass message and cause straight to the
 * parent.
 */
package org.alrania.integration.client.project.persistor.v10;

import org.alrania.integration.data.persist.InterchangeSavingException;

public class XmlSavingException extends InterchangeSavingException {

    public XmlSavingException(String message, Throwable cause) {
        super(message, cause);
    }

    public XmlSavingException(String message) {
        super(message);
    }

    public XmlSavingException(Throwable cause) {
        super(cause);
    }

}
