package org.alrania.integration.server.implementation.webservice;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Test helper: a callback of any of the client's callback interfaces that records the last method
 * the server-call bean called on it, with its arguments.
 */
public final class Answer implements InvocationHandler {

    private String method = "nothing";
    private Object[] args = new Object[0];

    /** A new callback of that interface that records into this answer. */
    public <T> T to(Class<T> callbackType) {
        return callbackType.cast(Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[] {callbackType}, this));
    }

    @Override
    public Object invoke(Object proxy, Method called, Object[] arguments) {
        if (called.getDeclaringClass() == Object.class) {
            return called.getName().equals("equals") ? proxy == arguments[0]
                    : called.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Answer";
        }
        method = called.getName();
        args = arguments == null ? new Object[0] : arguments;
        return called.getReturnType() == boolean.class ? Boolean.FALSE : null;
    }

    /** The argument at that index of the expected call; a call of another method fails the test. */
    public Object arg(String expectedMethod, int index) {
        if (!expectedMethod.equals(method) && "caught".equals(method)) {
            throw new AssertionError("Expected " + expectedMethod + ", but caught: " + args[0], (Throwable) args[0]);
        }
        assertEquals(expectedMethod, method);
        return args[index];
    }

    /** The message of the exception the callback caught. */
    public String caught() {
        return ((Throwable) arg("caught", 0)).getMessage();
    }
}
