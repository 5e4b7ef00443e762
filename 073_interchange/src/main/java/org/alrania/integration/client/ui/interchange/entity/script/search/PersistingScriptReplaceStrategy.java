package org.alrania.integration.client.ui.interchange.entity.script.search;

import java.awt.EventQueue;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.integration.data.persist.EntityPersistor;

/**
 * Sets the replaced expression on the script and saves the script with the
 * persistor in a background worker.
 */
public final class PersistingScriptReplaceStrategy implements ScriptReplaceStrategy {

    private final EntityPersistor persistor;
    private final ExpressionTranslator translator;

    public PersistingScriptReplaceStrategy(EntityPersistor persistor, ExpressionTranslator translator) {
        this.persistor = persistor;
        this.translator = translator;
    }

    @Override
    public boolean handleReplace(Script script, String replacedExpression) {
        // Saving runs on a worker thread, so this returns true before the script is updated or
        // saved. In an ordered chain, no strategy placed after this one ever runs.
        new Saver(script, replacedExpression).execute();
        return true;
    }

    private class Saver extends KongaSwingWorker<Void, Void> {

        private final Script script;
        private final String replacedExpression;

        public Saver(Script script, String replacedExpression) {
            this.script = script;
            this.replacedExpression = replacedExpression;
        }

        @Override
        protected Void doInBackground() throws Exception {
            // The text arrives in display form and is translated back before it is stored on the
            // script. It is stored on the UI thread, where the script's open page listens to it.
            final String expression = translator.fromDisplay(replacedExpression);
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    script.setScript(expression);
                }
            });
            persistor.save(script);
            return null;
        }

    }

}
