/*
 * Supplies the EBS-specific extra endpoint parameter, a single non-empty Connect URL field. The
 * field is read from and written to a Properties object, laid out as one row, registered for
 * change tracking, exposed as a bound text property and given autocompletion from the cache. Every
 * one of these uses the key "connecturl". Changing the key in one method without the others would
 * stop saved URLs from loading, binding or being suggested.
 */
package org.alrania.integration.client.ui.connector.ebs.endpoint.page;

import com.google.common.collect.ImmutableList;

import java.util.Properties;

import javax.annotation.Nullable;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.AdditionalParametersPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.binding.ui.PropertyValueHistory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.widget.text.KongaTextField;

final class AdditionalEBSParamsPanel implements AdditionalParametersPanel {

    private final DefaultNonEmptyTextInputField connectURL = new DefaultNonEmptyTextInputField(
            "Connect URL", new KongaTextField(20), "Connect URL");
    
    public AdditionalEBSParamsPanel() {}

    @Override
    public Properties getParameters() {
        
        Properties additionalParams = new Properties();
        // The result holds only the connect URL; setParameters reads it back under the same key.
        additionalParams.put("connecturl", connectURL.getValue());
        return additionalParams;
    }

    @Override
    public void setParameters(@Nullable Properties params) {
        // A null argument comes from EBSEndpointParametersPanel when the endpoint has no saved
        // parameters, so a new endpoint starts with this default URL.
        if (params == null) {
            // Default connect URL for new endpoints
            connectURL.setValue("ebs-server.example:1521:vision");
        } else {

            // getProperty returns null when the key is absent, and that null is passed to the
            // field unchanged.
            String url = params.getProperty("connecturl");
            connectURL.setValue(url);
        }
    }

    @Override
    public void layoutIn(NColumnPanel layout) {
        // Passing null leaves the third column of the three-column layout empty for this row.
        layout.addRow(connectURL.getLabel(), connectURL.getInputComponent(), null);
    }

    @Override
    public void registerAsChangeSource(InputPanel changeSource) {
        // The same field fills all three roles that addInputField takes.
        changeSource.addInputField(connectURL, connectURL, connectURL);
    }

    @Override
    public ImmutableList<BoundProperty> getBoundProperties() {
        return ImmutableList.of(BoundPropertyFactory.textProperty("connecturl", connectURL));
    }

    @Override
    public Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache) {
        DisposableCollection disposables = new DisposableCollection();
        // Wrapped in a DisposableCollection so the caller can release the completion through the
        // single handle returned.
        disposables.add(PropertyValueHistory.installAutoCompletion(connectURL, valueCache,
                "connecturl"));
        return disposables;
    }

}
