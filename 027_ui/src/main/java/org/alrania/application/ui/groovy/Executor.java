/*
 * Runs Groovy scripts on a SwingWorker background thread through javax.script, creating the engine
 * once and reusing it. Before each run the callback is disabled, and done re-enables it on the
 * dispatch thread after evaluation finishes, whether it succeeded or not. One lock guards both the
 * lazily created engine and the callback.
 */
package org.alrania.application.ui.groovy;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.SwingWorker;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.ui.Enablable;

final class Executor {

    private ScriptEngine scriptEngine;

    private final Object lock = new Object();

    private Enablable callback;

    public void execute(String script) {
        // An empty script is ignored without disabling the callback.
        if (script.isEmpty()) return;

        // Disabling happens before the worker starts, so the callback cannot fire a second run
        // while one is in progress.
        setCallbackState(false);
        new Worker(script).execute();
    }

    public void setCallback(Enablable callback) {
        synchronized (lock) {
            this.callback = callback;
        }
    }

    private void setCallbackState(boolean b) {
        synchronized (lock) {
            if (callback != null) callback.setEnabled(b);
        }
    }

    private final class Worker extends SwingWorker<Void, Void> {

        private final String script;

        public Worker(String script) {
            this.script = script;
        }

        @Override
        protected Void doInBackground() throws Exception {
            Object o = null;
            try {
                ScriptEngine engine = getScriptEngine();
                if (engine != null) evaluateScript(engine);

            } catch (Exception e) {
                // A missing engine and other unexpected failures end up here. Script syntax and
                // runtime errors are handled separately in evaluateScript.
                ErrorLog.attention(GroovyConsole.class, e.getMessage(), e);
            }
            return null;
        }

        private ScriptEngine getScriptEngine() throws Exception {
            synchronized (lock) {
                if (scriptEngine == null) {

                    ScriptEngineManager manager = new ScriptEngineManager();
                    // The lookup by name returns null when no Groovy engine is registered with the
                    // ScriptEngineManager, which triggers the exception below. A later run then
                    // tries the lookup again.
                    scriptEngine = manager.getEngineByName("groovy");

                    if (scriptEngine == null) {
                        throw new Exception("The application has not been configured to use the groovy console: A groovy script engine is not available.");
                    }
                }
                return scriptEngine;
            }
        }

        private void evaluateScript(ScriptEngine scriptEngine) {
            try {
                scriptEngine.eval(script);
            } catch (ScriptException e) {
                // The error message is shown to the user through a non-blocking alert, and the
                // worker then completes normally.
                NonBlockingAlert.error(e.getMessage(), "Script Execution Error");
            }
        }

        @Override
        protected void done() {
            // done runs on the event dispatch thread after doInBackground returns, so the UI is
            // re-enabled there.
            setCallbackState(true);
        }
    }
}
