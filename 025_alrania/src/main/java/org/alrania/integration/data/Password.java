/*
 * Wraps a password in its stored form: encrypt hides a clear text, decrypt wraps a form already
 * stored, and clearText reveals it anew on each call. Equality and hash use the stored string
 * alone; since the encoding in CC always gives the same output for the same text, equal clear
 * texts give equal stored forms.
 */
package org.alrania.integration.data;

import com.google.common.base.Preconditions;

/**
 * A password, held only in its stored (encrypted) form; see {@link CC}. Two passwords are equal
 * when their clear texts are.
 */
public final class Password {

    private final String encrypted;

    private Password(String encrypted) {
        // A null is rejected with NullPointerException, so equals and hashCode never meet a null
        // field.
        this.encrypted = Preconditions.checkNotNull(encrypted, "encrypted");
    }

    public static Password encrypt(String clearText) {
        return new Password(CC.hide(clearText));
    }

    /**
     * Takes the stored form, as {@link #encrypted()} returns it.
     */
    public static Password decrypt(String encrypted) {
        return new Password(encrypted);
    }

    public String encrypted() {
        return encrypted;
    }

    /**
     * Throws IllegalArgumentException when the form given to decrypt is not valid Base64.
     */
    public String clearText() {
        return CC.reveal(encrypted);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Password && ((Password) obj).encrypted.equals(encrypted);
    }

    @Override
    public int hashCode() {
        return encrypted.hashCode();
    }
}
