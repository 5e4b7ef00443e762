/*
 * A UiProvider whose decorate and requestFocus do nothing at all.
 */
package org.alrania.ui;

public final class EmptyUiProvider implements UiProvider {
    public void decorate(UiCanvas canvas) {
    }

    public void requestFocus() {
    }
}
