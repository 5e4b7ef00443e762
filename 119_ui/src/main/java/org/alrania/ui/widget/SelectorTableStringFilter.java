/*
 * Adapts a string predicate into a predicate over table items: subclasses supply getString, and
 * apply tests that string against the condition.
 */
package org.alrania.ui.widget;

import com.google.common.base.Predicate;

public abstract class SelectorTableStringFilter<E> implements Predicate<E> {

    private final Predicate<String> condition;

    public SelectorTableStringFilter(Predicate<String> condition) {
        this.condition = condition;
    }

    @Override
    public final boolean apply(E item) {
        String s = getString(item);
        return condition.apply(s);
    }

    /**
     * The returned string goes straight to the condition, so the condition decides how a null
     * result is treated.
     */
    protected abstract String getString(E item);
}
