/*
 * Server call that loads a source data tree for a transformation; the result arrives through the
 * callback.
 */
package org.alrania.integration.loadsource.serverapi;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.id.TransformationId;

public interface LoadSourceDataProvider
extends ServerCall
{
    void loadSourceDataTree(LoadSourceDataInput data, TransformationId transformationId, LoadSourceDataCallback callback);
}
