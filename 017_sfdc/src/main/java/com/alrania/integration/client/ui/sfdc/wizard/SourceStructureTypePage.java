/*
 * Enum selection page for the source file type, with choices fixed at construction. setDeducedType
 * retitles the page and preselects the deduced type only when that type is among the choices;
 * otherwise it leaves the title and selection unchanged.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Optional;

import org.alrania.application.ui.wizard.EnumSelectionPage;
import org.alrania.application.ui.wizard.Wizard;

public final class SourceStructureTypePage
    extends EnumSelectionPage<RequestSourceType>
{
    public SourceStructureTypePage(Wizard wizard, Iterable<RequestSourceType> structureTypes)
    {
        super(wizard, "Select File Type", structureTypes);
    }

    public void setDeducedType(Optional<RequestSourceType> deduced)
    {
        if (deduced.isPresent() && contains(deduced.get()))
        {
            setTitle("Confirm File Type");
            setSelectedValue(deduced.get());
        }
    }
}
