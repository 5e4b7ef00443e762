/*
 * Callback run before an update; AbstractEditProducer uses it to set its blocked flag.
 */
package org.alrania.ui.undo;

public interface PreUpdateEditJob
{
    void beforeUpdate();
}
