/*
 * Looks up strings by key, with default fallback, plus mnemonic strings and their factory.
 */
package org.alrania.ui;

public interface StringResources
{
    boolean contains(String key);
    String getString(String key);
    String getString(String key, String defaultValue);
    MnemonicString getMnemonicString(String key);
    MnemonicStringFactory getMnemonicsFactory();
}
