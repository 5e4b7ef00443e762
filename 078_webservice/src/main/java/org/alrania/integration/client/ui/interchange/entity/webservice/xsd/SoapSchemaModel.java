/*
 * Holds the state of XSD generation as observable properties: busy, the base name, its validity,
 * conflicts and done. The name is trimmed and is seeded from the operation's Service and Operation
 * properties. valid is derived from the name by a Windows file-name check capped at 75 characters,
 * and is kept in sync with it. The request and response XSD names are built from the base name on
 * every call.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.xsd;

import com.google.common.base.Function;

import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.io.FileUtils;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;
import org.alrania.util.PropertyDependency;
import org.alrania.util.StringProperty;
import org.alrania.util.file.WindowsFileNameValidator;

public final class SoapSchemaModel extends AbstractPropertyBasedModel {

    public static final String BUSY = "busy";
    public static final String NAME = "name";
    public static final String VALID = "valid";
    public static final String CONFLICTS = "conflicts";
    public static final String DONE = "done";

    private final Property<Boolean> busy = newProperty(BUSY, Boolean.FALSE);
    private final StringProperty name = newStringProperty(NAME, "");
    private final Property<Boolean> valid = newProperty(VALID, Boolean.FALSE);
    private final Property<Boolean> conflicts = newProperty(CONFLICTS, Boolean.FALSE);
    private final Property<Boolean> done = newProperty(DONE, Boolean.FALSE);
    private final WebServiceOperationInfo opInfo;

    public SoapSchemaModel(final WebServiceOperationInfo opInfo) {
        this.opInfo = opInfo;
        name.setAutoTrim(true);
        name.set(getSuggestedName());
        name.setAllowsNull(false);
        // Derives valid from name through NameValidator and syncs it at once, so valid matches the
        // suggested name from the start.
        PropertyDependency.installAndSync(name, valid, new NameValidator());
    }

    /**
     * Joins Service and Operation with an underscore, passes the result through
     * FileUtils.getSafeFileName with '_' as the replacement character, and keeps at most the first
     * 50 characters. For example, "Billing" and "GetInvoice" give "Billing_GetInvoice".
     */
    private String getSuggestedName() {
        String service = opInfo.getProperty("Service");
        String operation = opInfo.getProperty("Operation");
        String name = FileUtils.getSafeFileName(service + "_" + operation, '_');
        if (name.length() > 50) {
            name = name.substring(0, 50);
        }
        return name;
    }

    public WebServiceOperationInfo getOpInfo() {
        return opInfo;
    }

    public void setName(final String name) {
        this.name.set(name);
    }

    public String getRequestXsdName() {
        return createXsdName("_Request");
    }

    /**
     * A trailing ".xsd" in any letter case is stripped before the suffix is added, so "Orders.XSD"
     * gives "Orders_Request.xsd" rather than "Orders.XSD_Request.xsd".
     */
    private String createXsdName(String suffix) {
        String name = getName();
        if (name.toLowerCase().endsWith(".xsd")) {
            name = name.substring(0, name.length() - ".xsd".length());
        }
        return name + suffix + ".xsd";
    }

    public String getResponseXsdName() {
        return createXsdName("_Response");
    }

    public String getName() {
        return name.get();
    }

    public void setBusy(final boolean busy) {
        this.busy.set(busy);
    }

    public void setConflictsDetected(final boolean detected) {
        conflicts.set(detected);
    }

    public boolean isValid() {
        return valid.get();
    }

    public void setDone(final boolean done) {
        this.done.set(done);
    }

    public int getNameMaxLength() {
        return 75;
    }

    private class NameValidator implements Function<String, Boolean> {
        private final WindowsFileNameValidator validator;
        public NameValidator() {
            validator = new WindowsFileNameValidator();
            // The limit applies to the base name only; the suffix and extension added later are
            // not counted, so a 75-character name gives an 88-character response file name.
            validator.setMaxLength(getNameMaxLength());
        }
        public Boolean apply(final String name) {
            return validator.isValid(name);
        }
    }
}
