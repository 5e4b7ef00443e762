package org.alrania.application.extension;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;

/**
 * A service class which extends APIs in not-our-code to allow for easy extension
 * by adding constructors.
 *
 */
public final class ExtensionObjectService {
    
    /**
     * Process-wide singleton. All mutable state below is guarded by this instance's monitor.
     */
    private static final ExtensionObjectService instance = new ExtensionObjectService();
    
    public static ExtensionObjectService getService() {
        return instance;
    }

    private final Map<InstanceKey, Object> instanceMap = Maps.newHashMap();
    /**
     * Factories for each key type are kept in registration order. Lookup scans from the end, so
     * the latest registration for a type wins.
     */
    private final ListMultimap<Class, ExtensionObjectFactory> factories = ArrayListMultimap.create();

    /**
     * Lookup order for each concrete class, built lazily. Any factory change discards the whole
     * cache.
     */
    private ListMultimap<Class, Class> cachedLookupOrder;
    
    /**
     * Passing null for t unregisters the key. Unregistering a key that was never registered is
     * logged, not thrown.
     */
    public synchronized <T> void registerInstance(Object o, Class<? super T> extensionType, T t) {
        final InstanceKey k = new InstanceKey(o, extensionType);
        if (t != null) {
            instanceMap.put(k, t);
        } else if (instanceMap.remove(k) == null) {
            ErrorLog.internal(getClass(), null, new Exception("Failed to remove extension object for the key " + k));
        }
    }
    
    /**
     * Registers an extension factory object under a specific key. The
     * extension objects that are created by the factory can only be obtained
     * for that key.
     * 
     * @param type
     * @param factory
     */
    public synchronized void registerFactory(Class type, ExtensionObjectFactory factory) {
        factories.put(type, factory);
        cachedLookupOrder = null; // drop the cache
    }
    
    public synchronized void removeFactory(Class type, ExtensionObjectFactory factory) {
        factories.remove(type, factory);
        cachedLookupOrder = null; // drop the cache
    }
    
    synchronized void removeAll() {
        factories.clear();
        cachedLookupOrder = null;
    }
    
    /**
     * Returns the extension object for the object. If no registered instance or
     * factory matches, or the factory fails to create it, <code>null</code> is returned.
     * 
     * @param o the object to look up the extension for 
     * @param extensionType the type of extension that is desired.
     * @return an instance of the extension or <code>null</code> if one is not known.
     */
    public <T> T getExtensionObject(final Object o, final Class<T> extensionType) {
        final Supplier<T> s;
        // Only the lookup is locked, so factory construction does not run under the service lock.
        synchronized (this) {
            s = getExtensionObjectSupplier(o, extensionType);
        }
        return s == null ? null : s.get(); // the supplier is invoked outside the synchronized block
    }
    
    /**
     * Get an object for deferred retrieval of an ExtensionObject.  This allows one to perform the lookup procedure
     * without requiring the creation of the actual ExtensionObject immediately.
     * @param itemToExtend
     * @param extensionType
     * @return 
     */
    private <T> Supplier<T> getExtensionObjectSupplier(Object itemToExtend, final Class<T> extensionType) {

        final T directAnswer = searchForDirectInstance(itemToExtend, extensionType);
        if (directAnswer != null) {
            return Suppliers.ofInstance(directAnswer);
        }
        
        // A null item throws here unless a direct instance was registered for null.
        for (Class c : getLookupOrder(itemToExtend.getClass())) {
            List<ExtensionObjectFactory> l = factories.get(c);
            for (int i = l.size() - 1; i >= 0; i--) {
                final ExtensionObjectFactory f = l.get(i);
                final Class[] extensionTypes = f.getExtensionTypes();
                for (Class et : extensionTypes) {
                    // A factory matches when any declared type is the requested type or a subtype
                    // of it. The first match is returned even if its supplier later yields null.
                    if (extensionType.isAssignableFrom(et)) {
                        return new Supplier<T>() {
                            @Override
                            public T get() {
                                final Object o = f.getExtensionObject(itemToExtend, extensionType);
                                // A result of the wrong type throws ClassCastException here; null
                                // passes through.
                                return extensionType.cast(o);
                            }
                        };
                    }
                }
            }
        }
        return null;
    }
    
    private <T> T searchForDirectInstance(Object o, Class<T> extensionType) {
        // an instance registered directly for the object takes precedence
        final InstanceKey key = new InstanceKey(o, extensionType);
        final Object t = instanceMap.get(key);
        if (t != null) {
            return extensionType.cast(t);
        }
        return null;
    }

    /**
     * Get a lookup order from the cache, calculating and caching it if it is not
     * cached yet.
     * 
     * @param type
     * @return 
     */
    private List<Class> getLookupOrder(Class type) {        
        // Called only under the service lock.
        List<Class> s = null;
        
        if (cachedLookupOrder == null) {
            this.cachedLookupOrder = ArrayListMultimap.create();        
        } else {
            s = cachedLookupOrder.get(type);
        }
        
        // The multimap returns an empty list for a missing key. A computed order always holds at
        // least the type itself, so an empty list never stands for a cached value.
        if (s == null || s.isEmpty()) {
            s = calculateLookupOrder(type);
            cachedLookupOrder.putAll(type, s);
        }
        return s;
    }

    private List<Class> calculateLookupOrder(Class c) {
        return new ExtensionObjectLookupOrder().calculateLookupOrder(c);
    }
    
    /**
     * Matches on the identity of the object, not equals, so objects that are equal but distinct
     * keep separate instances.
     */
    private static final class InstanceKey {
        private final Object o;
        private final Class<?> extensionType;
        
        public InstanceKey(Object o, Class<?> extensionType) {
            this.o = o;
            this.extensionType = extensionType;
        }
        
        @Override
        public boolean equals(Object j) {
            if (j == this) {
                return true;
            } else if (j instanceof InstanceKey) {
                final InstanceKey xj = (InstanceKey) j;
                return this.o == xj.o && this.extensionType.equals(xj.extensionType);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int hashCode = 17;
            // identityHashCode agrees with the == test in equals.
            hashCode = 31 * hashCode + System.identityHashCode(o);
            hashCode = 31 * hashCode + extensionType.hashCode();
            return hashCode;
        }
        
        @Override
        public String toString() {
            return o + " [" + extensionType.getName()+ "]"; 
        }
    }
    
    private ExtensionObjectService() {

    }
}
