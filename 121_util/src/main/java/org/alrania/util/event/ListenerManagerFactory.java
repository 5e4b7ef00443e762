package org.alrania.util.event;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates listener event manager objects. A listener event manager allows adding and removing
 * listeners, and provides a proxy to the type of listener, which when called will pass the
 * call to each of the listeners (ie broadcast the message).
 *
 */
public final class ListenerManagerFactory {
	
	private ListenerManagerFactory() {
		
	}
	
	/**
	 * Creates a listener event manager for the <tt>listenerClass</tt> type of listener.
	 * The listener's methods must return no value (void) and can throw any exception.
	 * 
	 * @param listenerClass listener type
	 * @return listener manager
	 */
	public static <T> ListenerManager<T> create(Class<T> listenerClass) {
	
		Preconditions.checkNotNull(listenerClass, "listenerClass");
		
		// The proxy implements both the listener type and ListenerManager. One object therefore
		// manages the listeners and also broadcasts to them. The cast relies on ListenerManager
		// being in the interface list.
		return (ListenerManager<T>)Proxy.newProxyInstance(
				Thread.currentThread().getContextClassLoader(),
				new Class[] {listenerClass, ListenerManager.class},
				new ManagerImpl<T>());
	}
	
	private static final class ManagerImpl<E> implements ListenerManager<E>, InvocationHandler {

		private final List<E> listeners = new CopyOnWriteArrayList<E>();
		
		public ManagerImpl() {
			
		}
		
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

			try {
			
				// Methods declared on ListenerManager are handled by this manager itself rather
				// than broadcast to listeners.
				if(method.getDeclaringClass().equals(ListenerManager.class)) {
					if(method.getName().equals("call")) {
						// call() returns the proxy, which also implements the listener type, so
						// calls made on it reach every listener. ManagerImpl.call() is never
						// invoked.
						return proxy;
					} else {
						return method.invoke(this, args);
					}
				}
				
				// hashCode, equals and toString from Object use the proxy's identity rather than
				// being broadcast to listeners.
				if(method.getDeclaringClass().equals(Object.class)) {
					if(method.getName().equals("equals")) {
						return proxy == args[0];
					} else if(method.getName().equals("hashCode")) {
						return System.identityHashCode(proxy);
					} else {
						return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
					}
				}
				
				// The copy-on-write list lets a broadcast iterate a snapshot. Listeners may add or
				// remove listeners during a broadcast without a ConcurrentModificationException.
				// The first listener that throws stops the rest.
				for(E listener : listeners) {
					method.invoke(listener, args);
				}
				
				return null;
				
			} catch(InvocationTargetException ex) {
				// A listener's exception reaches the caller as the cause of an unchecked
				// RuntimeException, never directly.
				throw new RuntimeException(ex.getTargetException());
			} catch(Exception ex) {
				// ZZZ this kind of breaks if the listener interface contains checked exceptions
				// other than Exception (awkward to handle that case)
				throw Throwables.propagate(ex);
			}
		}

		@Override
		public void add(E listener) {
			listeners.add(listener);
		}

		@Override
		public E call() {
			// this is faked up - the invocation handler does not actually get this method passed to it
			throw new UnsupportedOperationException();
		}

		@Override
		public void removeAll() {
			listeners.clear();
		}

		@Override
		public void remove(E listener) {
			listeners.remove(listener);
		}

		@Override
		public boolean isEmpty() {
			return listeners.isEmpty();
		}
		
	}
	
	// TODO handle failure of listeners (currently first failure stops further listeners from being notified)
	
}
