/*
 * Single source of a SampleFile for a generation job, allowed to throw any Exception.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

public interface SampleFileFactory
{
    SampleFile createSampleFile()
        throws Exception;
}
