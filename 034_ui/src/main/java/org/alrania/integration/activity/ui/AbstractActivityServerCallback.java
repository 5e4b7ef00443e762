/*
 * Server callback tied to a display model that clears the model's talking-to-server flag when a
 * call fails or is cancelled, before base failure handling runs.
 */
package org.alrania.integration.activity.ui;

import org.alrania.integration.client.server.AbstractServerCallback;

public abstract class AbstractActivityServerCallback extends
    AbstractServerCallback
{
    private final AbstractActivityDisplayModel<?> model;

    public AbstractActivityServerCallback(AbstractActivityDisplayModel<?> m) {
        model = m;
    }

    @Override
    public void caught(Throwable t) {
        model.setTalkingToServer(false);
        super.caught(t);
    }

    public final void cancelled() {
        model.setTalkingToServer(false);
    }
}
