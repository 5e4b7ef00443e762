/*
 * Lists where help content comes from, which selects the help implementation.
 */
package org.alrania.application.ui.help;

public enum HelpLocation {
    JAVA_HELP,
    WEB,
}
