/*
 * Builds a client TestResult from a WsTestResult reply. The TestResultImpl constructor reads the
 * reply once: the test counts as done when the reply carries no debugging session id, the call
 * stack becomes BreakLocationImpl entries with index 0 as the current location, data elements go
 * through DataElementBuilder, and the result, error and warning strings are copied as they are.
 * After the call-stack entries are built, those without an integration entity id inherit one from
 * the deeper frame, and the deepest frame falls back to the session's debuggee.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.GeneratorInstance;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.BreakLocation;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestResult;

public final class TestResultBuilder
{
    public static TestResult build(
        final WsTestResult ws, final ServerGuid serverId, final String serverName, final DebugSession session,
        final String startTargetNodePath)
    {
        return new TestResultImpl(ws, serverId, serverName, session, startTargetNodePath);
    }

    private static final class TestResultImpl implements TestResult
    {
        private final BreakLocationImpl[] callStack;
        private final DebugSession session;
        private final boolean done;
        private final String result;
        private final String errors;
        private final String warnings;
        private final Collection<DataElement> dataElements;

        public TestResultImpl(
            final WsTestResult ws, final ServerGuid serverId, final String serverName, final DebugSession session,
            final String startTargetNodePath)
        {
            this.session = session;
            done = checkDone(ws);
            callStack = buildCallStack(ws, session.getDebuggeeId(), startTargetNodePath);
            dataElements = buildDataElements(ws);
            warnings = ws.getWarnings();
            result = ws.getResult();
            errors = ws.getErrors();
        }

        private static boolean checkDone(final WsTestResult ws)
        {
            // A null or empty session id both count as done, because StringUtils.isEmpty accepts
            // null.
            return StringUtils.isEmpty(ws.getDebuggingSessionId());
        }

        private Collection<DataElement> buildDataElements(final WsTestResult ws)
        {
            // A null data-element array is treated as empty, which gives an empty collection.
            final int length = ws.getDataElements() != null ? ws.getDataElements().length : 0;
            final List<DataElement> elements = Lists.newArrayList();
            for (int i = 0; i < length; i++) {
                elements.add(DataElementBuilder.build(ws.getDataElements()[i]));
            }
            // Callers get a read-only view; trying to change it throws
            // UnsupportedOperationException.
            return Collections.unmodifiableCollection(elements);
        }

        private BreakLocationImpl[] buildCallStack(
            final WsTestResult ws, final IntegrationEntityId startingEntityId, final String startTargetNodePath)
        {
            // Convert the web service call stack into client break locations:
            final int length = ws.getCallStack() != null ? ws.getCallStack().length : 0;
            final BreakLocationImpl[] cs = new BreakLocationImpl[length];
            for (int i = 0; i < length; i++) {
                final BreakLocation wsLocation = ws.getCallStack()[i];
                // The same reply is read for every frame, so each frame gets its own
                // GeneratorInstance built from the same key values, or null.
                final GeneratorInstance instance = createGeneratorInstance(ws); 
                cs[i] = new BreakLocationImpl(wsLocation, startTargetNodePath, instance);
            }
            // now infer the IntegrationEntityId of the not-yet-resolved items
            IntegrationEntityId id = startingEntityId;
            // Walks from the deepest frame (the last index) toward the current one, carrying the
            // last known id along. Example: debuggee D and frame ids [null, E, null] give cs[2] =
            // D, cs[1] keeps E, and cs[0] = E.
            for (int i = length - 1; i >= 0; i--) {
                final BreakLocationImpl item = cs[i];
                if (item.getIntegrationEntityId() == null) {
                    item.fillInIntegrationEntityId(id);
                }
                id = item.getIntegrationEntityId();
            }
            return cs;
        }
        
        /**
         * Returns a GeneratorInstance as soon as both generator_path and instance_string have been
         * seen, so key-value pairs after that point are ignored. If a key appears twice before the
         * other key, its later value is used. Returns null when there are no key values or when
         * either key is missing.
         */
        private GeneratorInstance createGeneratorInstance(final WsTestResult ws)
        {
            final WsKeyValuePairs pairs = ws.getGeneralKeyValues();
            if (pairs == null) {
                return null;
            }
            String path = null;
            String inst = null;
            
            for (final WsKeyValue pair : pairs.getKeyValues()) {
                if ("generator_path".equals(pair.getKey())) {
                    path = pair.getValue();
                } else if ("instance_string".equals(pair.getKey())) {
                    inst = pair.getValue();
                }

                if (path != null && inst != null) {
                    return new GeneratorInstance(path, inst);
                }
            }
            return null;
        }

        public DebugSession getSession()
        {
            return session;
        }

        public IntegrationEntityId getDebuggeeId()
        {
            return session.getDebuggeeId();
        }

        /**
         * If there is a current location, its integration entity id is used.
         * Otherwise the debuggee id from the session is used.
         */
        public IntegrationEntityId getIdOfEntityToDisplay()
        {
            final org.alrania.integration.debug.client.BreakLocation current = getCurrentLocation();
            if (current != null) {
                return current.getIntegrationEntityId();
            }
            return getDebuggeeId();
        }

        public boolean isDone()
        {
            return done;
        }

        public Collection<DataElement> getDataElements()
        {
            return dataElements;
        }

        public org.alrania.integration.debug.client.BreakLocation getCurrentLocation()
        {
            // An empty call stack gives null, which makes getIdOfEntityToDisplay fall back to the
            // debuggee id.
            return callStack.length > 0 ? callStack[0] : null;
        }

        public org.alrania.integration.debug.client.BreakLocation[] getCallStack()
        {
            // The internal array itself is returned, so a change to its elements made by a caller
            // also changes this result.
            return callStack;
        }

        public String getResult()
        {
            return result;
        }

        public String getWarnings()
        {
            return warnings;
        }

        public String getErrors()
        {
            return errors;
        }

    }

}
