/*
 * Callback notified when a new document has been created.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

public interface NewDocumentListener {
    void newDocumentCreated();
}
