package org.alrania.integration.client.ui.connector;

import com.google.common.collect.ImmutableList;

import java.util.Properties;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.system.Disposable;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.NColumnPanel;

/**
 * Interface for all panels intended to be displayed below the "account"
 * input field in a NetBeans panel for defining connector endpoints. These
 * subpanels are used to display additional input fields that are specific
 * for certain types of connectors.
 * 
 */
@ParametersAreNonnullByDefault
public interface AdditionalParametersPanel
{
    /** Returns the properties currently displayed. */
    Properties getParameters();
    
    /** Updates the subpanels using the properties map provided as argument. */
    void setParameters(@Nullable Properties properties);
    
    /**
     * Install this panel into an {@code NColumnPanel}. Implementers should
     * decide and declare the number of columns they need then "ask" the
     * panel to set them.
     * 
     * @param panel the panel into which this panel should be installed.
     */
    void layoutIn(NColumnPanel panel);
    
    /**
     * Install document listeners into all input fields contained in this panel
     * that the holder can use to recognize when this panel's value changes. If
     * the holder is not interested in value updates, it can simply pass in
     * {@code holder.allFields()}.
     *
     * @param fieldsHolder holder whose input fields should be decorated with
     *                     document listeners for the purpose of recognizing
     *                     when this panel's value changes
     */
    void registerAsChangeSource(InputPanel fieldsHolder);
    
    /** Returns a list of bound properties; empty if none. */
    ImmutableList<BoundProperty> getBoundProperties();
    
    /**
     * Configure and install an autocompletion mechanism that will automatically
     * list potential values for the form fields contained in the panel.
     * 
     * This service is not necessarily enabled for all endpoint types. In any
     * case, the returned value will be {@code null} if no autocompletion
     * mechanism was actually necessary. 
     *
     * @param valueCache cache used for endpoints, which will be shared by all
     *                   "Create endpoint" panels when opened from within the
     *                   same "Build transformation" panel
     * @return           something that, when disposed, will uninstall the
     *                   autocompletion mechanism its associated this panel
     */
    Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache);
}
