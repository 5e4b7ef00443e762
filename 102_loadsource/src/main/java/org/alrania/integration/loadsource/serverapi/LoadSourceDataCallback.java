/*
 * Callback that receives the result of loading a source data tree.
 */
package org.alrania.integration.loadsource.serverapi;

import org.alrania.integration.client.server.ServerCallback;

public interface LoadSourceDataCallback
extends ServerCallback
{
    void sourceDataTreeGenerated(LoadSourceDataResult result);
}
