/*
 * Exposes the help id under which a resource is documented.
 */
package org.alrania.application.ui.help;

public interface DocumentedResource {
    String getHelpId();
}
