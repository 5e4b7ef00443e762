package org.alrania.application.extension;

import java.lang.reflect.Constructor;

/**
 * {@link ExtensionObjectFactory} implementation which uses the 
 * constructor to produce the extension object. The constructor must take a single
 * argument representing the object they apply to.
 * <p>
 * It is not recommended that you construct this class directly. Instead annotate your
 * constructor with &#128;{@link ExtensionObjectConstructor}. See {@link ExtensionObjectConstructor}
 * for more information. 
 *
 */
public final class ExtensionObjectConstructorFactory implements ExtensionObjectFactory {
    
    /**
     * Serves one extension type by calling a one-argument constructor with the object being
     * extended.
     */
    private final Class extensionType;
    private final Constructor constructor;
    
    public ExtensionObjectConstructorFactory(Class extensionType, Constructor constructor) {
        this.extensionType = extensionType;
        this.constructor = constructor;
    }

    @Override
    public Class[] getExtensionTypes() {
        return new Class[] { extensionType };
    }

    @Override
    public Object getExtensionObject(Object item, Class extensionType) {
        // A request for the registered type or any of its supertypes is answered. Any other
        // requested type yields null.
        if (extensionType.isAssignableFrom(this.extensionType)) {
            try {
                return constructor.newInstance(item);
            }  catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
