/*
 * Creates a new About dialog UI on each get, each with a new logo taken from the logo supplier
 * passed in.
 */
package org.alrania.integration.client.ui.core.main;

import com.google.common.base.Supplier;

import javax.swing.JComponent;

import org.alrania.ui.UiProvider;

public final class AboutDialogUiFactory implements Supplier<UiProvider> {

    private final Supplier<JComponent> logoFactory;

    public AboutDialogUiFactory(Supplier<JComponent> logoFactory) {
        this.logoFactory = logoFactory;
    }

    @Override
    public UiProvider get() {
        JComponent logo = logoFactory.get();
        return new AboutDialogUi(logo);
    }

}
