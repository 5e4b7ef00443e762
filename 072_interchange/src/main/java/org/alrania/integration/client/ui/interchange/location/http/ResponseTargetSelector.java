package org.alrania.integration.client.ui.interchange.location.http;

import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.system.Disposable;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;

/**
 * Defines how a response target is shown and read. Callers reset it from a location, register its
 * inputs with a panel, lay it out under a label, and dispose of it afterwards.
 */
public interface ResponseTargetSelector extends Disposable {

    public Target getSelectedTarget();

    public void reset(HttpLocation location);

    public void register(InputPanel panel);

    public void layout(String label, TwoColumnLayout layout);
}
