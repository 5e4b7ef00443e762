package org.alrania.application.extension;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

/**
 * Calculates the order in which types are queried for an extension object.
 * Each class in the hierarchy is followed by the interfaces it implements
 * (and, level by level, the interfaces those extend) before its super-class
 * is added. Every interface appears only once.
 * <br>For example<br>
 * <pre>
 * interface IXXX extends IYYY {}
 * interface IYYY {}
 * </pre>
 * <p>
 * will give IXXX a lookup of 
 * <pre>
 * IXXX, IYYY
 * </pre>
 * And given this
 * <pre>
 * class Zzz implements IXXX, IYYY {}
 * </pre>
 * <p>
 * the lookup order of Zzz is
 * <pre>
 * Zzz, IXXX, IYYY, java.lang.Object
 * </pre>
 */
final class ExtensionObjectLookupOrder {
    
    /**
     * Per-call state, reset by initSearch. One instance must therefore not run two calculations at
     * once.
     */
    private List<Class> order;
    private Set<Class> processedInterfaces;

    /**
     * Returns a list of classes that should be queried in
     * order for an extension to the provided class. This 
     * returns the class, its interfaces and then the super-class. 
     * For example<br>
     * <pre>
     * interface Ixxx {}
     * class BaseThing {}
     * 
     * class Thing extends BaseThing implements Ixxx {}
     * </pre>
     * <br>
     * Using this method with the input type of <code>Thing.class</code> will 
     * make this following list
     * <pre>
     * Thing, Ixxx, BaseThing, java.lang.Object
     * </pre>
     * @param c input 
     * @return list of classes that will be processed in order. This list is not
     * immutable.
     */
    public List<Class> calculateLookupOrder(Class c) {
        initSearch();
        calculateOrder(c);
        return order;
    }

    /**
     * Walks from c up to java.lang.Object, where getSuperclass returns null. An interface input
     * also has a null superclass, so it contributes only itself and its super-interfaces.
     */
    private void calculateOrder(Class c) {
        while (c != null) {
            order.add(c);
            calculateInterfaceOrder(c.getInterfaces());
            c = c.getSuperclass();
        }
    }
    
    /**
     * Works level by level. All interfaces of one level are added before any of their
     * super-interfaces, and the processed set keeps an interface reached by two routes from
     * appearing twice.
     */
    private void calculateInterfaceOrder(Class[] extended) {
        if (extended.length == 0) {
            return;
        }
        
        // prime all the interfaces that we're going to need
        final List<Class> next = Lists.newArrayList();
        for (Class x : extended) {
            // only interfaces that have not been processed yet are added
            if (processedInterfaces.add(x)) {
                order.add(x);
                next.add(x);
            }
        }
        
        // crawl down 
        for (Class x : next) {
            calculateInterfaceOrder(x.getInterfaces());
        }
    }
    
    private void initSearch() {
        order = Lists.newArrayList();
        processedInterfaces = Sets.newHashSet();
    }
}
