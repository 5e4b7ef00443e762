/*
 * Radio choices for the file step: browse for a file, or reuse an existing item.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

enum LocalFileSelectionMode {
    BROWSE, SELECT_EXISTING
}
