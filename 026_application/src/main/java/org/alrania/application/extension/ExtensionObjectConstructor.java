package org.alrania.application.extension;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Constructor annotation to automatically turn the constructor into an instance of {@link ExtensionObjectFactory}.
 * The annotated constructor must take as its argument a single instance of the object to extend.
 * For example, here is a class which creates extension objects for classes implementing {@link MyInterface}:
 * <pre>
 * class ExtensionObjectFactoryImpl {
 *  
 *      &#128;ExtensionObjectConstructor
 *      public ExtensionObjectFactoryImpl(MyInterface i) {
 *          
 *      }
 * }
 * </pre>   
 *
 */
@Target(value={ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtensionObjectConstructor { }
