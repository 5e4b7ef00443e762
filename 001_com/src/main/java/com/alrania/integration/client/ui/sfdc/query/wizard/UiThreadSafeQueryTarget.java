/*
 * Wraps another QueryTarget so that applyTo does not call it directly but hands
 * UiThreadSupplier.call a Supplier whose get runs the wrapped target's applyTo and returns null.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.ui.UiThreadSupplier;

final class UiThreadSafeQueryTarget implements QueryTarget {

    private final QueryTarget impl;

    public UiThreadSafeQueryTarget(QueryTarget impl) {
        // A null target fails here, at construction, rather than later inside the supplier.
        this.impl = Preconditions.checkNotNull(impl);
    }

    @Override
    public void applyTo(final Transformation transformation) {
        UiThreadSupplier.call(new Supplier<Void>() {
            @Override
            public Void get() {
                impl.applyTo(transformation);
                return null;
            }
        });
    }
}
