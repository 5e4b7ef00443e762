/*
 * Server call that tests a transformation against identified source data with a filter string and
 * reports through a test callback.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;

public interface TestTransformationProvider extends ServerTestCall {

    String ID = TestTransformationProvider.class.getName();

    void testTransformation(DebugSession session, SourceDataIdentifier sourceDataId, String filter,
        ServerTestCallback callback);
}
