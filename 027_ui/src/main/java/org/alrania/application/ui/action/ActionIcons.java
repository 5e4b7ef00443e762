/*
 * Names the icon resource bundle for a dictionary class and is read at runtime by
 * ActionDictionaries.
 */
package org.alrania.application.ui.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionIcons {
	String value();
}
