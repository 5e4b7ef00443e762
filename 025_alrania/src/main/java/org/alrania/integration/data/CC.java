/*
 * Turns clear text into the stored form and back: hide encodes its UTF-8 bytes as standard Base64,
 * and reveal decodes them, so reveal(hide(s)) gives s for any string.
 */
package org.alrania.integration.data;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The form in which passwords and tokens are stored in project files: the UTF-8 bytes of the
 * clear text in Base64. {@link #reveal(String)} reads back what {@link #hide(String)} stored.
 */
public final class CC {

    /**
     * A null clear text throws NullPointerException at getBytes.
     */
    public static String hide(String clearText) {
        return Base64.getEncoder().encodeToString(clearText.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Throws IllegalArgumentException when the text is not in the stored form.
     */
    public static String reveal(String hidden) {
        return new String(Base64.getDecoder().decode(hidden), StandardCharsets.UTF_8);
    }

    private CC() {
    }
}
