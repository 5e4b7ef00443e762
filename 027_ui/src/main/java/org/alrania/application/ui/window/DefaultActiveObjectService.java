package org.alrania.application.ui.window;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderEvent;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.application.ui.window.event.ActiveObjectProviderListeners;

/**
 * Tracks the active objects reported by registered providers and forwards changes to listeners.
 * Only events from providers that report themselves active change the state, and an event that
 * repeats the current provider and objects is dropped.
 */
public final class DefaultActiveObjectService implements ActiveObjectService {

	/**
	 * Lock object to ensure thread-safety.
	 */
	private final Object lock;

	/**
	 * Debugging tool for event flow troubleshooting.
	 */
	private final EventLogger eventLogger;

	/**
	 * The externally registered listeners on this service, both global and
	 * provider-specific.
	 */
	private final ExternalListeners externalListeners;

	/**
	 * A listener instance registered on all providers.
	 */
	private final ActiveObjectProviderListener eventDispatcher;

	/**
	 * A map of active object providers associated with the service, keyed on
	 * provider IDs.
	 */
	private final Map<String, ActiveObjectProvider> providers;

	/**
	 * A collection containing the set of currently selected active objects.
	 */
	private List<?> activeObjects;

	/**
	 * ID of the provider that reported the current set of active objects.
	 */
	private String currentProvider;

	/**
	 * Creates a new instance.
	 */
	public DefaultActiveObjectService() {
		externalListeners = new ExternalListeners();
		eventDispatcher = new EventDispatcher();
		providers = Maps.newHashMap();
		// Whether events get logged is decided once, here, from a system property; setting the
		// property later has no effect on this instance.
		eventLogger = EventLogger.getLogger();
		activeObjects = new ArrayList<Object>();
		lock = new Object();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addActiveObjectProvider(ActiveObjectProvider provider) {
		String providerID = provider.getProviderId();
		synchronized (lock) {
			// A provider with the same ID replaces the earlier one, and the earlier one stops
			// feeding events to the dispatcher. The nested call re-enters the same lock, which
			// Java allows.
			ActiveObjectProvider exists = providers.remove(providerID);
			if (exists != null) {
				removeActiveObjectProvider(exists);
			}
			providers.put(providerID, provider);
		}
		// Attached outside the lock so that provider code does not run while the service lock is
		// held.
		provider.addActiveObjectListener(eventDispatcher);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeActiveObjectProvider(ActiveObjectProvider provider) {
		synchronized (lock) {
			providers.remove(provider.getProviderId());
		}
		provider.removeActiveObjectListener(eventDispatcher);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<?> getActiveObjects() {
		synchronized (activeObjects) {
			return new ArrayList<Object>(activeObjects);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setActiveObjects(ActiveObjectProvider provider, List<?> activeObjects) {
		// Takes the same path as provider-fired events, so an inactive provider is ignored here
		// too, and repeated values are suppressed.
		ActiveObjectProviderEvent event = new ActiveObjectProviderEvent(provider, activeObjects);
		eventDispatcher.activeObjectsChanged(event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addActiveObjectListener(ActiveObjectProviderListener listener) {
		externalListeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeActiveObjectListener(ActiveObjectProviderListener listener) {
		externalListeners.remove(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addActiveObjectListener(String providerID, ActiveObjectProviderListener listener) {
		externalListeners.add(providerID, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeActiveObjectListener(String providerID, ActiveObjectProviderListener listener) {
		externalListeners.remove(providerID, listener);
	}

	/**
	 * Implementation of a listener on individual active object providers. Events
	 * from active providers that change the current provider or the active
	 * objects are passed on to the external listener instances registered with
	 * the service.
	 */
	private class EventDispatcher implements ActiveObjectProviderListener {

		/**
		 * Default constructor.
		 */
		public EventDispatcher() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void activeObjectsChanged(ActiveObjectProviderEvent event) {
			ActiveObjectProvider source = event.getSource();
			// Providers that are not active cannot change the current provider or the active
			// objects.
			if (!source.isActive()) {
				return;
			}
			List<?> activeObjects = event.getActiveObjects();
			synchronized (lock) {
				// Repeated notifications are dropped. The list check ignores order, so [a, b]
				// after [b, a] from the same provider notifies no one.
				if (equals(currentProvider, source.getProviderId()) && equals(activeObjects, DefaultActiveObjectService.this.activeObjects)) {
					return;
				}
				currentProvider = source.getProviderId();
				eventLogger.log(event);
				// The event's own list is stored, not a copy; getActiveObjects hands out copies of
				// it.
				DefaultActiveObjectService.this.activeObjects = activeObjects;
			}
			// Listeners are called after the lock is released, so they may call back into the
			// service.
			externalListeners.notifyListeners(event);
		}

		/**
		 * Equal when the sizes match and the distinct elements match. [a, a, b] and [a, b, b]
		 * therefore count as equal.
		 */
		private boolean equals(List<?> list1, List<?> list2) {
			if (list1.size() != list2.size()) {
				return false;
			}
			return new HashSet<Object>(list1).equals(new HashSet<Object>(list2));
		}

		private boolean equals(String item1, String item2) {
			return item1 == null ? item2 == null : item1.equals(item2);
		}
	}

	/**
	 * Takes care of notifying all externally registered listeners, first the
	 * global ones and then those registered for the event's provider.
	 */
	private static class ExternalListeners {

		/**
		 * Listeners that receive all event notifications, registered without consideration
		 * for a particular active object provider.
		 */
		private final ActiveObjectProviderListeners globalListeners;

		/**
		 * Individual listener collections, one for each provider ID that listeners
		 * were registered for. Map is keyed on provider IDs.
		 */
		private final Map<String, ActiveObjectProviderListeners> individualListeners;

		/**
		 * Creates a new instance.
		 */
		public ExternalListeners() {
			globalListeners = new ActiveObjectProviderListeners();
			individualListeners = Maps.newHashMap();
		}

		/**
		 * Registers to receive notification of activity from all providers.
		 */
		public void add(ActiveObjectProviderListener listener) {
			globalListeners.add(listener);
		}

		/**
		 * Unregisters a global listener.
		 */
		public void remove(ActiveObjectProviderListener listener) {
			globalListeners.remove(listener);
		}

		/**
		 * Registers with notification from a specific provider.
		 */
		public void add(String providerID, ActiveObjectProviderListener listener) {
			// The per-provider collection is created on first registration for that ID and is kept
			// after its last listener is removed.
			ActiveObjectProviderListeners listeners = individualListeners.get(providerID);
			if (listeners == null) {
				listeners = new ActiveObjectProviderListeners();
				individualListeners.put(providerID, listeners);
			}
			listeners.add(listener);
		}

		/**
		 * Unregisters a provider-specific listener.
		 */
		public void remove(String providerID, ActiveObjectProviderListener listener) {
			ActiveObjectProviderListeners listeners = individualListeners.get(providerID);
			if (listeners != null) {
				listeners.remove(listener);
			}
		}

		/**
		 * Delivers notification of an event to all applicable listeners.
		 */
		public void notifyListeners(ActiveObjectProviderEvent event) {
			// Runs even when no provider-specific listeners exist for the source.
			globalListeners.call().activeObjectsChanged(event);
			ActiveObjectProvider source = event.getSource();
			String providerID = source.getProviderId();
			ActiveObjectProviderListeners listeners = individualListeners.get(providerID);
			if (listeners != null) {
				listeners.call().activeObjectsChanged(event);
			}
		}
	}

	/**
	 * Implementation should have the capability to log event firings to an
	 * appropriate output. Instances are obtained from a factory method.
	 */
	private static abstract class EventLogger {

		/**
		 * Logs an event.
		 */
		public abstract void log(ActiveObjectProviderEvent event);

		/**
		 * Returns an instance.
		 */
		public static EventLogger getLogger() {
			// Without the property a no-op logger is returned, so callers never need a null check.
			if (isLoggingEnabled()) {
				return new ConcreteEventLogger();
			}
			return new EventLogger() {

				@Override
				public void log(ActiveObjectProviderEvent event) {
					// deliberately no-op
				}
			};
		}

		private static boolean isLoggingEnabled() {
			// True only if the system property is present and equals "true", ignoring case.
			return Boolean.getBoolean("Debug.LogActiveObjectEvents");
		}
	}

	/**
	 * Concrete implementation of event logging, utilized when enabled via system
	 * property.
	 */
	private static class ConcreteEventLogger extends EventLogger {

		private final Logger logger;

		/**
		 * Creates a new instance.
		 */
		private ConcreteEventLogger() {
			logger = ApplicationLog.getLogger(ActiveObjectService.class, true);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void log(ActiveObjectProviderEvent event) {
			StringBuilder b = new StringBuilder();
			b.append("Active object change reported from provider ").append(event.getSource().getProviderId());
			b.append("\n");
			b.append("Active objects:").append("\n");
			List<?> objects = event.getActiveObjects();
			// An empty list is logged as "[none]" instead of an empty block.
			if (objects.isEmpty()) {
				b.append("[none]");
			} else {
				for (Object o : objects) {
					b.append(o.toString()).append("\n");
				}
			}
			logger.info(b.toString());
		}
	}
}
