package org.alrania.integration.client.ui.interchange.entity.script;

/**
 * Window(s) to display Script Pads.
 */
public interface ScriptPadDisplayer {

    /**
     * Shows a Script Pad. At any given time, only <em>one</em> Script Pad is
     * displayed. So if a different Script Pad is currently displayed, it is
     * automatically closed and the new Script Pad is displayed instead.
     * 
     * @param pad
     *            The Script Pad to show.
     */
    public void open(ScriptPad pad);

    /**
     * Calling this method imparts a suggestion to the displaying mechanism. The
     * exact implementation may vary.
     */
    public void requestAttention();

    /**
     * Closes the Script Pad <i>without</i> closing the application.
     */
    public void close();

}
