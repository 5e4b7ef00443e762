/*
 * Bean of one user in the UserAdmin service: id, first and last name, login, password and email.
 * It is returned by getUserInfo, sent by setUserInfo and carried in arrays inside UsersAndGroups,
 * and UserGroup refers to users by their userId.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.client;

/**
 * Axis 1.4 client bean of the integration server's UserAdmin web service.
 */
public class User implements java.io.Serializable {
    /**
     * The key that UserGroup.userIds refers to.
     */
    private String userId;
    private String firstName;
    private String lastName;
    private String login;
    /**
     * Held and serialized as a plain string along with the other properties.
     */
    private String password;
    private String email;

    public User() {
    }

    /**
     * Arguments follow field order, and because all six are strings, swapping two still compiles
     * and stores them in the wrong fields.
     */
    public User(String userId, String firstName, String lastName, String login, String password, String email) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.login = login;
        this.password = password;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Lists the six names in declaration order under the UserAdmin namespace.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            User.class, "urn:org.alrania.integration.server.implementation.webservice.useradmin.UserAdmin", "userId", "firstName", "lastName", "login", "password", "email");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
