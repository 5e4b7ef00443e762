package org.alrania.ui.widget;

import org.alrania.ui.Enablable;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.UiProvider;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.focus.Focusable;

/**
 * The root of the Konga widget hierarchy. Guarantees that any widget has common
 * UiProvider and additional MnemonicString related functionality.
 */
public interface KongaWidget extends CustomPaintable, Enablable, Focusable {
    /**
     * Shared by every widget; this is the same factory instance as
     * UiResourceBundle.MNEMONIC_FACTORY.
     */
    MnemonicStringFactory MNEMONIC_FACTORY = UiResourceBundle.MNEMONIC_FACTORY;

    /**
     * Obtains this widget as a UiProvider instance, for use with showing the UI
     * or adding to layout managers.
     *
     * @return this widget as a UiProvider
     */
    UiProvider asUiProvider();
}
