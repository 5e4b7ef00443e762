/*
 * Lets the user choose auxiliary object classes for an LDAP location: a background worker loads
 * them, then a dialog shows them as a check-box tree. The worker first blocks on
 * ClassDefinitionsRetriever, which submits a definition request and waits on a one-count latch
 * until one of its callback methods fires, keeping only AUXILIARY definitions. Their OIDs are
 * passed to ObjectClassStructureRetriever, and a null result there is turned into cancelled or
 * failed on the caller's callback. onSuccess opens the dialog only for a non-empty result; OK
 * reports the checked structures through completed, anything else reports cancelled.
 */
package org.alrania.integration.client.ldap.ui.auxiliary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.ldap.ui.DefaultClassStructureRetrieverCallback;
import org.alrania.integration.client.ldap.ui.ObjectClassDefinitionRetriever;
import org.alrania.integration.client.ldap.ui.ObjectClassStructureRetriever;
import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.LdapFunctors;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.integration.ldap.structure.ObjectClassType;
import org.alrania.lang.Arrays2;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;

/**
 * Allows the selection of auxiliary object classes.
 */
public final class AuxiliaryClassSelector {

    private final boolean disableReadOnlyAttrs;
    /**
     * Read only when a worker runs, so it has to be set before select to take effect for that
     * call.
     */
    private LdapStructureServerCache ldapCache;

    private AuxiliaryClassSelector(boolean disableReadOnlyAttrs) {
        this.disableReadOnlyAttrs = disableReadOnlyAttrs;
    }

    /**
     * Selector for the source side: read-only attributes stay selectable.
     */
    public static AuxiliaryClassSelector newAuxClassSelectorForSource() {
        return new AuxiliaryClassSelector(false);
    }

    /**
     * Selector for the target side: read-only attributes are shown disabled.
     */
    public static AuxiliaryClassSelector newAuxClassSelectorForTarget() {
        return new AuxiliaryClassSelector(true);
    }

    public void setLdapCache(LdapStructureServerCache ldapCache) {
        this.ldapCache = ldapCache;
    }

    /**
     * Returns as soon as the worker is started; the outcome reaches the caller only through the
     * callback.
     */
    public void select(LdapLocation ldapLoc,
                       String destinationClass,
                       NumericOid[] preSelected,
                       AuxiliaryClassSelectorCallback callback,
                       WaitService waitService) {
        Worker worker = new Worker(ldapLoc, destinationClass, preSelected, callback, waitService);
        worker.execute();
    }

    private class Worker extends KongaSwingWorker<ObjectClassStructure[], Void> {

        private final LdapLocation ldapLoc;
        private final String destinationClass;
        private final NumericOid[] preSelected;
        private final AuxiliaryClassSelectorCallback callback;
        private final WaitService waitService;

        public Worker(LdapLocation ldapLoc,
                      String destinationClass,
                      NumericOid[] preSelected,
                      AuxiliaryClassSelectorCallback callback,
                      WaitService waitService) {
            this.ldapLoc = ldapLoc;
            this.destinationClass = destinationClass;
            this.preSelected = preSelected;
            this.callback = callback;
            this.waitService = waitService;
        }

        @Override
        protected ObjectClassStructure[] doInBackground() throws Exception {
            // Null comes back when definition retrieval was cancelled, failed or interrupted; an
            // empty array when none are auxiliary. In both cases the callback has already been
            // told, so the worker just stops.
            NumericOid[] availableClasses = getAvailableClasses(ldapLoc, callback, waitService);
            if (availableClasses == null || availableClasses.length == 0) {
                return null;
            }

            ObjectClassStructureRetriever retriever = new ObjectClassStructureRetriever();
            retriever.setLdapCache(ldapCache);
            DefaultClassStructureRetrieverCallback structRetrieverCallback = new DefaultClassStructureRetrieverCallback();
            retriever.retrieveStructures(availableClasses, ldapLoc, structRetrieverCallback, true, waitService);

            ObjectClassStructure[] structures = structRetrieverCallback.getStructures();
            // A null structure array means the retrieval did not complete, so the reason is passed
            // on to the caller's callback.
            if (structures == null) {
                onIncompleteRequest(structRetrieverCallback, callback);
            }

            return structures;
        }

        private NumericOid[] getAvailableClasses(LdapLocation ldapLoc,
                                                 AuxiliaryClassSelectorCallback callback,
                                                 WaitService waitService) {
            ObjectClassDefinition[] auxiliaryClasses = ClassDefinitionsRetriever.getAuxiliaryClasses(
                    ldapLoc, ldapCache, callback, waitService);
            // An empty result is reported here as an info alert plus cancelled; a null result
            // needs no call here because ClassDefinitionsRetriever already told the external
            // callback.
            if (auxiliaryClasses != null && auxiliaryClasses.length == 0) {
                Alert.info("There are no auxiliary classes available", "No Available Classes");
                callback.cancelled();
            }

            if (auxiliaryClasses == null) {
                return null;
            }

            // Maps each definition to its OID, keeping the array order.
            return Arrays2.transform(auxiliaryClasses, NumericOid.class, LdapFunctors.CLASS_TO_OID);
        }

        // cancelled or error
        private void onIncompleteRequest(DefaultClassStructureRetrieverCallback structRetrieverCallback,
                                         AuxiliaryClassSelectorCallback callback) {
            if (structRetrieverCallback.wasCancelled()) {
                callback.cancelled();
            } else {
                Throwable throwable = structRetrieverCallback.getError();
                // With neither a cancellation nor an error recorded, it returns without calling
                // the callback.
                if (throwable == null) {
                    return;
                }

                Exception error;
                // failed accepts only Exception, so any other Throwable is wrapped instead of
                // being cast.
                if (throwable instanceof Exception) {
                    error = (Exception) throwable;
                } else {
                    error = new Exception(throwable);
                }
                callback.failed(error);
            }
        }

        @Override
        protected void onSuccess(ObjectClassStructure[] auxClasses) {
            // Null or empty means the background step ended early, and any report to the callback
            // was made there, so no dialog is opened.
            if (auxClasses == null || auxClasses.length <= 0) {
                return;
            }

            showDialog(destinationClass, auxClasses, preSelected, callback);
        }

        private void showDialog(String destinationClass,
                                ObjectClassStructure[] auxClasses,
                                NumericOid[] preSelected,
                                AuxiliaryClassSelectorCallback callback) {
            // For example, a destination class "person" gives the title: Select Auxiliary Classes
            // for "person".
            String title = "Select Auxiliary Classes for \"" + destinationClass + "\"";
            AuxiliaryClassSelectionTree tree = new AuxiliaryClassSelectionTree(auxClasses, disableReadOnlyAttrs, title);
            // Pre-selected OIDs that are not among the loaded classes are silently skipped by the
            // tree.
            tree.setSelectedClasses(preSelected);

            KongaDialog dialog = new KongaDialog(UiUtils.getActiveWindow(), title);
            dialog.standardLayout(tree, KongaDialog.OK_CANCEL);
            dialog.manageLocation(AuxiliaryClassSelector.class);
            dialog.setVisible(true);

            // wasOkPressed is read right after setVisible, so this relies on the dialog blocking
            // until it is closed.
            if (dialog.wasOkPressed()) {
                List<ObjectClassStructure> selectedStructures = tree.getSelectedStructures();
                ObjectClassStructure[] structures = selectedStructures.toArray(
                        new ObjectClassStructure[selectedStructures.size()]);
                // If nothing was checked, completed receives an empty array rather than cancelled.
                callback.completed(structures);
            } else {
                callback.cancelled();
            }
        }
    }

    /**
     * Turns the callback-based definition retriever into a blocking call for the worker thread:
     * submit starts the request and getAuxiliaryClasses waits for the answer.
     */
    private static final class ClassDefinitionsRetriever implements GetObjectClassesCallback {

        private final LdapLocation ldapLoc;
        private final LdapStructureServerCache ldapCache;
        private final AuxiliaryClassSelectorCallback externalCallback;
        /**
         * Stays null unless objectClassesRetrieved runs, so a cancel or error yields null to the
         * caller.
         */
        private ObjectClassDefinition[] auxClasses;
        private final WaitService waitService;
        /**
         * Count of one: it is released by whichever of the three callback methods fires.
         */
        private final CountDownLatch latch;

        private ClassDefinitionsRetriever(LdapLocation ldapLoc,
                                          LdapStructureServerCache ldapCache,
                                          AuxiliaryClassSelectorCallback externalCallback,
                                          WaitService waitService) {
            this.ldapLoc = ldapLoc;
            this.ldapCache = ldapCache;
            this.externalCallback = externalCallback;
            this.waitService = waitService;

            latch = new CountDownLatch(1);
        }

        public static ObjectClassDefinition[] getAuxiliaryClasses(LdapLocation ldapLoc,
                                                                  LdapStructureServerCache ldapCache,
                                                                  AuxiliaryClassSelectorCallback externalCallback,
                                                                  WaitService waitService) {
            ClassDefinitionsRetriever retriever = new ClassDefinitionsRetriever(
                    ldapLoc, ldapCache, externalCallback, waitService);
            retriever.submit();
            // Blocks the calling worker thread until a callback has released the latch.
            return retriever.getAuxiliaryClasses();
        }

        private void submit() {
            ObjectClassDefinitionRetriever retriever = new ObjectClassDefinitionRetriever();
            retriever.setLdapCache(ldapCache);
            retriever.retrieveClassDefinitions(ldapLoc, this, true, waitService);
        }

        private ObjectClassDefinition[] getAuxiliaryClasses() {
            try {
                // There is no timeout; the wait ends only on a countDown or an interruption.
                latch.await();
                return auxClasses;
            } catch (InterruptedException e) {
                // An interruption is reported as a failure, and the interrupt flag is restored for
                // the worker thread.
                externalCallback.failed(e);
                Thread.currentThread().interrupt();
                return null;
            }
        }

        @Override
        public void objectClassesRetrieved(ObjectClassDefinition[] classes) {
            List<ObjectClassDefinition> list = new ArrayList<>();
            // Example: of three definitions where two have type AUXILIARY, the array holds those
            // two in their original order.
            for (ObjectClassDefinition classDef : classes) {
                if (classDef.getType() == ObjectClassType.AUXILIARY) {
                    list.add(classDef);
                }
            }
            this.auxClasses = list.toArray(new ObjectClassDefinition[list.size()]);
            // The array is assigned before countDown, and CountDownLatch guarantees the waiting
            // thread sees that assignment after await returns.
            latch.countDown();
        }

        @Override
        public void cancelled() {
            // The external callback is notified before the latch is released, so the caller has
            // already heard of the cancel when the worker gets null.
            externalCallback.cancelled();
            latch.countDown();
        }

        @Override
        public void caught(Throwable e) {
            // Non-Exception throwables are wrapped because the external callback accepts only
            // Exception.
            Exception error = e instanceof Exception ? (Exception) e : new Exception(e);
            externalCallback.failed(error);
            latch.countDown();
        }
    }
}
