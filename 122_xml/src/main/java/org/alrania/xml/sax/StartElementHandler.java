package org.alrania.xml.sax;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler method that {@link KongaSaxParser} calls at the start tag of each element on
 * the given path. See {@link KongaSaxParser} for the path forms and the parameters the method
 * may declare.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StartElementHandler {

    /**
     * @return the element path; empty for the method's own name
     */
    String value() default "";
}
