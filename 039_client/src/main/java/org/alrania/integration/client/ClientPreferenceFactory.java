/*
 * Final class with no state or behaviour; its private constructor blocks instantiation.
 */
package org.alrania.integration.client;

public final class ClientPreferenceFactory
{
    private ClientPreferenceFactory()
    {
    }
}
