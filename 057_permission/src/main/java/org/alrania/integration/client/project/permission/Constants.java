/*
 * Shared string constants: the group and user permission file names and a token separator.
 */
package org.alrania.integration.client.project.permission;

final class Constants {

    public static final String GROUP_PERMISSION_FILENAME = "_Group.dat";
    public static final String USER_PERMISSION_FILENAME = "_User.dat";

    public static final String TOKEN_SEPARATOR = ",";

    private Constants() {
    }

}
