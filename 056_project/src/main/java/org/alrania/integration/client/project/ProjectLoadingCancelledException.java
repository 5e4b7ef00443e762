/*
 * Checked exception signalling that loading a project was cancelled.
 */
package org.alrania.integration.client.project;

public final class ProjectLoadingCancelledException extends Exception {
}
