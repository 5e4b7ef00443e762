/*
 * Checked exception an entity handler throws to skip one item during download. When it is built
 * with the permission flag set, getMessage appends a hint that a missing permission is the likely
 * cause.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.impl;

public class ItemCheckoutException extends Exception {

    public ItemCheckoutException(String sMessage, Throwable cause) {
        super(sMessage, cause);
    }

    public ItemCheckoutException(Throwable cause) {
        super(cause);
    }

    public ItemCheckoutException(String sMessage, boolean bIsPermissionProblem) {
        super(sMessage);
        m_bIsPermissionProblem = bIsPermissionProblem;
    }

    public ItemCheckoutException(String sMessage) {
        // Leaves the permission flag false, so the message is returned unchanged.
        this(sMessage, false);
    }

    @Override
    public String getMessage() {
        if (!m_bIsPermissionProblem) {
            return super.getMessage();
        }
        return super.getMessage() + " This is probably a missing permission problem.";
    }

    /**
     * Only the (String, boolean) constructor can set this; every other constructor leaves it
     * false.
     */
    private boolean m_bIsPermissionProblem = false;
}
