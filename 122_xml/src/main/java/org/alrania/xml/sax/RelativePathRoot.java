/*
 * KongaSaxParser reads this once per handler at registration. Within one class an annotated field
 * or method wins over the class annotation, and a subclass's annotation wins over its
 * superclass's.
 */
package org.alrania.xml.sax;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives the path that the relative handler paths of a handler object are resolved against.
 * <p>
 * On the handler class, the annotation's value is the path. On a {@code String} field or on a
 * method without parameters that returns a {@code String}, the value is ignored and the path is
 * read from that field or method when the handler is registered, so that one handler class can
 * serve several places of a document.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface RelativePathRoot {

    // Empty by default, which on the class means no root at all.
    String value() default "";
}
