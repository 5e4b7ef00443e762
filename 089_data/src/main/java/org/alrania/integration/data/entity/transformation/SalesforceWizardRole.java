/*
 * Names a Salesforce method together with whether it plays the request side or the response side.
 * Instances are immutable values compared by method and position. toString and fromString convert
 * them to and from "METHOD|POSITION", using the enum constant names.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.base.Preconditions;

import org.alrania.integration.salesforce.SfdcMethod;

public final class SalesforceWizardRole {

    public static enum Position {
        REQUEST,
        RESPONSE
    }

    public static SalesforceWizardRole request(SfdcMethod method) {
        return new SalesforceWizardRole(method, Position.REQUEST);
    }

    public static SalesforceWizardRole response(SfdcMethod method) {
        return new SalesforceWizardRole(method, Position.RESPONSE);
    }

    public final SfdcMethod method;
    public final Position position;

    public SalesforceWizardRole(SfdcMethod method, Position role) {
        this.method = Preconditions.checkNotNull(method, "method");
        this.position = Preconditions.checkNotNull(role, "role");
    }

    public boolean isRequest() {
        return position == Position.REQUEST;
    }

    public boolean isResponse() {
        return position == Position.RESPONSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SalesforceWizardRole) {
            SalesforceWizardRole other = (SalesforceWizardRole) obj;
            // Identity comparison is enough here, because both fields hold enum constants.
            return this.method == other.method &&
                   this.position == other.position;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + method.hashCode();
        hash = hash * 31 + position.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return method.name() + '|' + position.name();
    }

    public static SalesforceWizardRole fromString(String s) {
        // The last separator is used, so only the text after the final '|' is read as the
        // position. The check rejects a missing separator (pos -1), a leading one as in "|REQUEST"
        // (pos 0), and a trailing one as in "abc|" (pos 3 in a string of length 4).
        int pos = s.lastIndexOf('|');
        Preconditions.checkArgument(pos > 0 && pos < s.length() - 1, "Invalid string: the separator is missing or in an invalid position");
        String methodName = s.substring(0, pos);
        String roleName = s.substring(pos + 1);

        // valueOf matches names case-sensitively and throws IllegalArgumentException for any name
        // that is not a constant.
        return new SalesforceWizardRole(
                SfdcMethod.valueOf(methodName),
                Position.valueOf(roleName));
    }
}
