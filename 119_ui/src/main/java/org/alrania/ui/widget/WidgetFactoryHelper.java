/*
 * Holds the mnemonic factory and the optional customizer used while building widgets. getLabel
 * parses label text through the factory. customize applies the customizer, when there is one, and
 * returns the same component. A null factory falls back to NO_MNEMONIC_FACTORY, while a null
 * customizer makes customize a pass-through.
 */
package org.alrania.ui.widget;

import javax.swing.JComponent;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringFactory;

public final class WidgetFactoryHelper<T extends JComponent> {

    private final MnemonicStringFactory mnemonicFactory;
    private final ComponentCustomizer<? super T> customizer;

    public WidgetFactoryHelper() {
        this(null, null);
    }

    public WidgetFactoryHelper(MnemonicStringFactory mnemonicFactory, ComponentCustomizer<? super T> customizer) {
        this.mnemonicFactory = mnemonicFactory != null ? mnemonicFactory : MnemonicStringFactory.NO_MNEMONIC_FACTORY;
        this.customizer = customizer;
    }

    public MnemonicString getLabel(String labelText) {
        return mnemonicFactory.fromString(labelText);
    }

    public final T customize(T component) {
        if (customizer != null) {
            customizer.customize(component);
        }
        return component;
    }
}
