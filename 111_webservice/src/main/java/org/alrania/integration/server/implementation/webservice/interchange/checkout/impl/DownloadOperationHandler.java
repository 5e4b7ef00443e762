/*
 * Builds an Operation from one parsed row of the operations table by delegating to
 * OperationFactory.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.impl;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.Operation;

public class DownloadOperationHandler implements DownloadEntityHandler {

    @Override
    public Operation createEntity(StringKeyValuePairs pairs) {
        return OperationFactory.getOperation(pairs);
    }
}
