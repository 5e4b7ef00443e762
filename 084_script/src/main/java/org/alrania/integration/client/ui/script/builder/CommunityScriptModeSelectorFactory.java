package org.alrania.integration.client.ui.script.builder;

import org.alrania.ui.UiCanvas;

/**
 * Creates mode selectors that force the script builder into developer mode,
 * which gives it all the functionalities.
 */
public class CommunityScriptModeSelectorFactory implements ScriptModeSelectorFactory
{
    @Override
    public ScriptModeSelector newSelector()
    {
        return new ScriptModeSelector()
        {
            @Override
            public void setScriptBuilder( ScriptBuilderUi builder )
            {
                // Every builder is forced into DEVELOPER mode at once; this selector adds nothing
                // to the menu bar and offers no control for changing the mode.
                builder.setMode( ScriptBuilderMode.DEVELOPER );
            }

            @Override
            public void decorate( UiCanvas menuBar )
            {
            	//no-op
            }

            @Override
            public void requestFocus()
            {
            	//no-op
            }
        };
    }
}
