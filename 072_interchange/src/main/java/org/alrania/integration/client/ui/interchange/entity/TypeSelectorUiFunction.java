/*
 * Lets callers ask the user to pick one location type. apply runs a LocationTypeSelectorDialog
 * through UiThreadSupplier and returns the chosen type.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;

import java.util.Collection;

import org.alrania.integration.data.location.DataLocationType;
import org.alrania.ui.UiThreadSupplier;

public final class TypeSelectorUiFunction
    implements Function<Collection<DataLocationType>, DataLocationType>
{
    @Override
    public DataLocationType apply(final Collection<DataLocationType> types)
    {
        return UiThreadSupplier.call(new Supplier<DataLocationType>()
        {
            @Override
            public DataLocationType get()
            {
                Optional<DataLocationType> type = new LocationTypeSelectorDialog(types)
                        .selectType();
                // Maps an absent choice to null, since the Function result is a plain type rather
                // than an Optional.
                return type.isPresent() ? type.get() : null;
            }
        });
    }
}
