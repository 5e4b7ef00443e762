/*
 * Supplies the MS CRM fields of an endpoint's parameters panel: organization unique name, domain
 * name and a connectivity-type combo. The values move between widgets and a Properties map under
 * three keys, "organizationUniqueName", "domain" and "authType"; setParameters fills the widgets
 * and getParameters reads them back. The same keys name the bound properties and the
 * autocompletion history, so all four places must stay in step. The connectivity type is stored by
 * its API name, not by the enum constant.
 */
package org.alrania.integration.client.ui.connector.mscrm.endpoint.page;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.Properties;

import javax.annotation.Nullable;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.AdditionalParametersPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.binding.ui.PropertyValueHistory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.widget.text.KongaTextField;

final class AdditionalMSCrmParamsPanel implements AdditionalParametersPanel {

    private final DefaultNonEmptyTextInputField orgUniqueName = new DefaultNonEmptyTextInputField("Organization Unique Name", new KongaTextField(20), "Organization Unique Name");
    private final TextInputField domainName = new TextInputField("Domain Name", new KongaTextField(20), "Domain Name");
    private final ComboBoxInputField typeSelectorCombo = InputFieldFactory.getComboBoxInputField("Connectivity Type",
            new JComboBox<>(MSCrmEndpoint.ConnectivityType.values()), new JLabel("Connectivity Type"));

    public AdditionalMSCrmParamsPanel() {
    }

    @Override
    public Properties getParameters() {
        Properties properties = new Properties();
        properties.put("organizationUniqueName", orgUniqueName.getValue());
        properties.put("domain", domainName.getValue());
        // The combo holds ConnectivityType constants, and the map stores the API name of the
        // selected one; setParameters turns that name back into the constant through fromApiName.
        properties.put("authType", ((MSCrmEndpoint.ConnectivityType) typeSelectorCombo.getSelectedItem()).getApiName());
        return properties;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The {@code params} can be {@code null}.
     */
    @Override
    public void setParameters(@Nullable Properties params) {
        // A null map resets the panel for a new endpoint: both text fields are blanked and the
        // combo shows the default type.
        if (params == null) {
            orgUniqueName.setValue("");
            domainName.setValue("");
            typeSelectorCombo.setSelectedItem(MSCrmEndpoint.ConnectivityType.defaultType());
        } else {
            final String apiName = params.getProperty("authType");
            // A missing or empty "authType" falls back to the default type, so parameters saved
            // without that key still select a type in the combo.
            final MSCrmEndpoint.ConnectivityType type = Strings.isNullOrEmpty(apiName) ? MSCrmEndpoint.ConnectivityType.defaultType() : MSCrmEndpoint.ConnectivityType.fromApiName(apiName);
            typeSelectorCombo.setSelectedItem(type);
            orgUniqueName.setValue(params.getProperty("organizationUniqueName"));
            domainName.setValue(params.getProperty("domain"));
        }
    }

    @Override
    public void layoutIn(NColumnPanel additionalPanel) {
        // The combo gets its own label text here and is placed first, above the two text fields.
        additionalPanel.addRow(new JLabel("Connectivity type:"), typeSelectorCombo.getInputComponent(), null);
        additionalPanel.addRow(orgUniqueName.getLabel(), orgUniqueName.getInputComponent(), null);
        additionalPanel.addRow(domainName.getLabel(), domainName.getInputComponent(), null);
    }

    @Override
    public void registerAsChangeSource(InputPanel target) {
        // Registering the fields lets the target panel see edits to any of them; the organization
        // name is passed in three argument positions, while the other two fields use the
        // single-argument overload.
        target.addInputField(orgUniqueName, orgUniqueName, orgUniqueName);
        target.addInputField(domainName);
        target.addInputField(typeSelectorCombo);
    }

    @Override
    public ImmutableList<BoundProperty> getBoundProperties() {
        // Keys here match those in getParameters, so a binding addresses the same value the
        // properties map holds.
        return ImmutableList.of(
                BoundPropertyFactory.textProperty("organizationUniqueName", orgUniqueName),
                BoundPropertyFactory.textProperty("domain", domainName),
                BoundPropertyFactory.comboProperty("authType", typeSelectorCombo)
        );
    }

    @Override
    public Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache) {
        // Only the two text fields get autocompletion; the connectivity type is a fixed list and
        // needs none.
        DisposableCollection disposables = new DisposableCollection();
        disposables.add(PropertyValueHistory.installAutoCompletion(orgUniqueName, valueCache, "organizationUniqueName"));
        disposables.add(PropertyValueHistory.installAutoCompletion(domainName, valueCache, "domain"));
        // Disposing the returned collection removes both installations together.
        return disposables;
    }
}
