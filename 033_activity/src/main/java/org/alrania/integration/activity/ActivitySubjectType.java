/*
 * Lists the four subject kinds: operation, folder, project and server.
 */
package org.alrania.integration.activity;

public enum ActivitySubjectType {
    OPERATION,
    FOLDER,
    PROJECT,
    SERVER
}
