package org.alrania.application.extension;

/**
 * Creates extension objects for looked-up items. The service matches a factory through
 * getExtensionTypes before it asks for an object, and a null object means this factory has no
 * extension for the item.
 */
public interface ExtensionObjectFactory {
    /**
     * Returns the type of extension objects that this factory knows how
     * to create, if any. The array should be treated as immutable.
     * 
     * @return an array which contains the type of extension objects that
     * this factory supports. An empty array indicates that no known type 
     * can be created. 
     */
    public Class[] getExtensionTypes();
    /**
     * Returns the factories query object. The supplied object is one that
     * is being looked up and so is not of a known type. The {@link #getExtensionTypes}
     * method should be consulted.
     * <p>
     * This factory should return any extension object it supports for the supplied
     * type.  
     * 
     * @param o the looked up object
     * @param extensionType hint on the type of extension obejct is being looked up,
     * this is a always a subtype of one of the factories objects which is returned as 
     * a result of the {@link #getExtensionTypes} method.
     * @return the extension object or <code>null</code> if this factory does not know
     * how to create an extension for the supplied object.
     */
    public Object getExtensionObject(Object o, Class extensionType);
}
