/*
 * Type for UI providers that display a sample file; it adds no members of its own.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import org.alrania.ui.UiProvider;

public interface SampleFileViewer extends UiProvider {
}
