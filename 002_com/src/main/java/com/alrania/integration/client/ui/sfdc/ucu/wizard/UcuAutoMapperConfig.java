/*
 * Configures the wizard's auto-mapping prompt for UCU methods: auto-mapping is off by default, and
 * the HTML message names the method whose request will be mapped.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.alrania.integration.client.ui.sfdc.wizard.AutoMapperConfig;

final class UcuAutoMapperConfig implements AutoMapperConfig {
    private final String methodName;

    public UcuAutoMapperConfig(String methodName) {
        this.methodName = methodName;
    }

    @Override public boolean getDefaultValue() { // Do not auto-map by default
        return false;
    }

    @Override public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>When you finish this wizard you will be asked to map the data from your Source to the ").append(methodName).append(" request.")
          .append("<br>To save time, ").append("Alrania Connect\u2122")
          .append(" can automatically create mappings between similar field names.")
          .append("<br>You can edit these mappings.</html>");
        return sb.toString();
    }
}
