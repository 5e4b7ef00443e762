/*
 * Reads XML configuration of entity extensions and registers an extension object factory for each
 * target class with the given service. An annotation-driven SAX parser calls the inner parser's
 * handlers as each element ends: Type records the extended class, Factory/Class builds the
 * factory, and Factory/Target registers it. The inner parser's fields carry state between these
 * callbacks, so Type must come before Factory/Class, and Factory/Class before Factory/Target.
 */
package org.alrania.integration.data.entity;

import java.lang.reflect.Constructor;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.application.extension.ExtensionObjectConstructorFactory;
import org.alrania.application.extension.ExtensionObjectFactory;
import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.RelativePathRoot;

/**
 * Class responsible to parse configuration files for
 * entity extension configuration.
 *
 */
public final class EntityExtensionConfig {
    private final ExtensionObjectService service;

    /**
     * Initialize new EntityExtensionConfig.
     *
     * @param service Service to register the parsed factories with.
     */
    public EntityExtensionConfig(ExtensionObjectService service) {
        this.service = service;
    }

    /**
     * Parse built-in default configuration file.
     *
     * @throws Exception
     */
    public void loadDefaultConfig() throws Exception {
        loadConfig("Data.EntityExtensions.xml");
    }

    /**
     * Parse given configuration file.
     *
     * @param resource Name of resource with configuration definitions.
     * @throws Exception
     */
    public void loadConfig(String resource) throws Exception {
        new KongaSaxParser(new ExtensionParser()).parseResource(resource);
    }

    @RelativePathRoot("IntegrationEntityExtensions/Extension")
    private class ExtensionParser {
        /**
         * Read when building a factory; it keeps its value from an earlier Extension if a later
         * one has no Type.
         */
        private Class type;
        private ExtensionObjectFactory factory;

        @EndElementHandler("Type")
        public void type(String className) throws ClassNotFoundException {
            this.type = Class.forName(className);
        }

        @EndElementHandler("Factory/Class")
        public void factoryClass(String className) throws Exception {
            factory = createFactory(className);
        }

        @SuppressWarnings("unchecked")
        private ExtensionObjectFactory createFactory(String factoryClass) throws Exception {
            Class<?> cls = Class.forName(factoryClass);
            for(Constructor c : cls.getConstructors()) {
                // The first public constructor with the annotation wins, and the factory then
                // builds objects through it for the recorded type.
                if(c.isAnnotationPresent(ExtensionObjectConstructor.class))
                    return new ExtensionObjectConstructorFactory(type, c);
            }
            // Without such a constructor the class must itself be a factory with a public
            // no-argument constructor, or the cast throws ClassCastException.
            return ExtensionObjectFactory.class.cast(cls.newInstance());
        }

        @EndElementHandler("Factory/Target")
        public void target(String className) throws ClassNotFoundException {
            Class<?> target = Class.forName(className);
            // Each Target element under one Factory registers the same factory instance.
            service.registerFactory(target, factory);
        }
    }
}
