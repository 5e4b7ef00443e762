/*
 * Wraps a WsdlSelector as one labelled choice of an option widget. The selector starts inactive,
 * and setActive keeps the option's flag and the selector's state in step. The label is written
 * onto the option control, while drawing and focus requests go to the selector's UI provider.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.option.InputOption;
import org.alrania.ui.util.option.OptionSelector;

public class WsdlOption implements InputOption<WsdlSelector>
{
    private final WsdlSelector wsdlDefiner;
    private final String label;
    private boolean isActive;

    public WsdlOption(final WsdlSelector wsdlDefiner, final String label)
    {
        super();
        this.wsdlDefiner = wsdlDefiner;
        // The selector is switched off here so that it matches the initial isActive value of
        // false.
        this.wsdlDefiner.setActive(false);
        this.label = label;
        this.isActive = false;
    }
    
    @Override
    public WsdlSelector getValue()
    {
        return wsdlDefiner;
    }
    
    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean active)
    {
        isActive = active;
        wsdlDefiner.setActive(active);
    }

    public void decorate(OptionSelector widget)
    {
        widget.setText(label);
    }

    public void decorate(UiCanvas canvas)
    {
        final UiProvider ui = wsdlDefiner.getUi();
        ui.decorate(canvas);
    }

    public void requestFocus()
    {
        final UiProvider ui = wsdlDefiner.getUi();
        ui.requestFocus();
    }
    
}
