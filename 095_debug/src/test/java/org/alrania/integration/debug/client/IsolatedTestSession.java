/*
 * Builds a DebugSession for tests as a dynamic proxy that answers four methods by name: getId
 * gives a fixed new id, getParams gives Run parameters carrying that id, getDebuggeeId gives the
 * given debuggee, and isIsolatedTest gives true. Every other method returns null.
 */
package org.alrania.integration.debug.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.id.KongaGuid;

/** For tests: an isolated test session of a transformation or operation, as the design view's tests start one. */
public final class IsolatedTestSession {

    public static DebugSession session(final IntegrationEntityId debuggee) {
        final KongaGuid id = KongaGuid.createGuid();
        return (DebugSession) Proxy.newProxyInstance(DebugSession.class.getClassLoader(), new Class<?>[] {DebugSession.class},
                new InvocationHandler() {
                    // A null returned for a method with a primitive return type makes the proxy
                    // throw, so only methods returning objects, or the four answered here, can be
                    // called safely.
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        return name.equals("getId") ? id
                                : name.equals("getParams") ? new DebuggingParametersBuilder().setSessionId(id).setCommand("Run").build()
                                : name.equals("getDebuggeeId") ? debuggee
                                : name.equals("isIsolatedTest") ? Boolean.TRUE : null;
                    }
                });
    }

    /**
     * The constructor is private, so the class is never instantiated and only the static factory
     * is used.
     */
    private IsolatedTestSession() {
    }
}
