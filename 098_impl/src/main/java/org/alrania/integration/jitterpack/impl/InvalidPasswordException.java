/*
 * Runtime exception carrying a fixed message for an incorrect Jitterpak password.
 */
package org.alrania.integration.jitterpack.impl;

public class InvalidPasswordException extends RuntimeException {

    public InvalidPasswordException() {
        super("The specified password is not correct.");
    }
}
