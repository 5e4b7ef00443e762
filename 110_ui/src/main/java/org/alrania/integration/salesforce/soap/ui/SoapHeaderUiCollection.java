/*
 * Holds a fixed, ordered list of header UIs and applies each operation to every member in list
 * order. It registers them all with an input panel and lays them out either entirely in two
 * columns or split between two-column rows and a four-column grid. It also focuses the first
 * member, doing nothing when the list is empty, and collects the header each member currently
 * defines.
 */
package org.alrania.integration.salesforce.soap.ui;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnFacade;
import org.alrania.ui.layout.TwoColumnLayout;

public final class SoapHeaderUiCollection {

    private final ImmutableList<SoapHeaderUi> collection;

    public static SoapHeaderUiCollection of(Collection<? extends SoapHeaderUi> items) {
        return new SoapHeaderUiCollection(items);
    }

    private SoapHeaderUiCollection(Collection<? extends SoapHeaderUi> items) {
        // Copying fixes the members and their order; ImmutableList rejects null elements, so any
        // null entries must be filtered out before calling of.
        collection = ImmutableList.copyOf(items);
    }

    public void registerAsChangeSource(InputPanel inputPanel) {
        for (SoapHeaderUi ui : collection) {
            ui.addToParent(inputPanel);
        }
    }

    public void layoutIn(TwoColumnLayout layout) {
        layoutIn(layout, false);
    }

    private void layoutIn(TwoColumnLayout layout, boolean skipFourColumnUis) {
        for (SoapHeaderUi ui : collection) {
            if (skipFourColumnUis && ui instanceof FourColumnSoapHeaderUi) {
                continue;
            }

            ui.layoutIn(layout);
        }
    }

    public void layoutInTwoColumnFacade(TwoColumnFacade facade) {
        // Four-column UIs are skipped in this two-column pass; addLastRow is then called before
        // they are placed in the facade's four-column grid.
        layoutIn(facade, true);
        facade.addLastRow();
        for (SoapHeaderUi ui : collection) {
            if (ui instanceof FourColumnSoapHeaderUi) {
                ((FourColumnSoapHeaderUi) ui).layoutInFourColumns(facade.getFourColumnGrid());
            }
        }
    }

    public void requestFocus() {
        if (!collection.isEmpty()) {
            collection.get(0).requestFocus();
        }
    }

    public List<SoapHeader> getSoapHeaders() {
        List<SoapHeader> soapHeaders = Lists.newArrayList();
        for (SoapHeaderUi ui : collection) {
            soapHeaders.add(ui.getDefinedSoapHeader());
        }
        return soapHeaders;
    }
}
