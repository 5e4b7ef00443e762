/*
 * Builds the persistor for a managed project by loading a fixed class by name, checking that it
 * implements ExtendedProjectPersistor, and calling its public constructor that takes a
 * ManagedProject. Any failure in lookup, type check or construction is handed to
 * FatalConfigurationError.throwError instead of being returned to the caller.
 */
package org.alrania.integration.client.project;

import java.lang.reflect.Constructor;

import org.alrania.application.config.FatalConfigurationError;

final class ProjectPersistorFactory {
    
    public static ExtendedProjectPersistor newPersistor(ManagedProject project) {
        try {
            Class<? extends ExtendedProjectPersistor> persistorClass = getPersistorClass();
            return instantiatePersistor(persistorClass, project);
            
        } catch (Exception error) {
            FatalConfigurationError.throwError(9, ProjectPersistorFactory.class, error, 
                    "The client configuration for saving project data is incorrect.");
            
            // If throwError returns without throwing, callers receive null.
            return null;
        }
    }

    private static Class<? extends ExtendedProjectPersistor> getPersistorClass() throws Exception {
        Class<?> persistorClass = Class.forName("org.alrania.integration.client.project.persistor.v20.ProjectXmlPersistor");
        
        // This check comes before the unchecked cast below, so a class of the wrong type fails
        // here with a readable message.
        if (!ExtendedProjectPersistor.class.isAssignableFrom(persistorClass))
            throw new Exception("The assigned project persistor class does not implement the ExtendedProjectPersistor interface");
        
        @SuppressWarnings("unchecked")
        Class<? extends ExtendedProjectPersistor> projectPersistorClass = 
                (Class<? extends ExtendedProjectPersistor>) persistorClass;
        return projectPersistorClass;
    }

    private static ExtendedProjectPersistor instantiatePersistor(
            Class<? extends ExtendedProjectPersistor> persistorClass, 
            ManagedProject project)
            throws Exception {
        // getConstructor finds only a public constructor with exactly one ManagedProject
        // parameter. Without one it throws NoSuchMethodException, which newPersistor catches.
        Constructor<? extends ExtendedProjectPersistor> persistorConstructor = 
                persistorClass.getConstructor(
                        ManagedProject.class
                );
        return persistorConstructor.newInstance(project);
    }
    
    private ProjectPersistorFactory() {
        // Do not instantiate me.
    }

}
