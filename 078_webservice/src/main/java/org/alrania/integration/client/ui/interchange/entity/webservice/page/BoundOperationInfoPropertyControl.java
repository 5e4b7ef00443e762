/*
 * Binds a call's operation info to five read-only text fields, filling them from the info's
 * "Service", "Port", "Binding", "Operation" and "SoapAction" properties. Updates run through
 * UiUtils.runOnEventThread so Swing is only touched there. A value that is not a
 * WebServiceOperationInfo, including null, is ignored and the fields keep their previous text.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import javax.swing.JTextField;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.ui.util.UiUtils;

final class BoundOperationInfoPropertyControl implements BoundProperty {

    private final JTextField serviceField;
    private final JTextField portField;
    private final JTextField bindingField;
    private final JTextField operationField;
    private final JTextField soapAction;

    public BoundOperationInfoPropertyControl(
        JTextField serviceField,
        JTextField portField,
        JTextField bindingField,
        JTextField operationField,
        JTextField soapAction) {

        this.serviceField = serviceField;
        this.portField = portField;
        this.bindingField = bindingField;
        this.operationField = operationField;
        this.soapAction = soapAction;
    }

    @Override
    public String getName() {
        // This property name is what ties this control to the operation-info value in the binding.
        return "WebService#OperationInfo";
    }

    @Override
    public void newValue(Object value) {
        if (value instanceof WebServiceOperationInfo) {
            // Final so the Runnable below can read it when it runs on the event thread.
            final WebServiceOperationInfo opInfo = (WebServiceOperationInfo) value;
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    serviceField.setText(opInfo.getProperty("Service"));
                    portField.setText(opInfo.getProperty("Port"));
                    bindingField.setText(opInfo.getProperty("Binding"));
                    operationField.setText(opInfo.getProperty("Operation"));
                    soapAction.setText(opInfo.getProperty("SoapAction"));
                }
            });
        }
    }

}
