/*
 * Applies some change in appearance to a given Label.
 */
package org.alrania.ui.widget;

public interface LabelDecorator {
    void decorate(Label label);
}
