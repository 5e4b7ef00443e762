/*
 * Downloads the user list through a UserAdminWsImpl bound to the login rule, adds a user locally,
 * uploads it with UploadJob, then downloads into a fresh model to see it on the server. Results
 * reach the models on the event thread, so each step waits on a future, or polls and drains the
 * event queue, before reading.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.server.user.DefaultUserManager;
import org.alrania.integration.server.implementation.webservice.useradmin.impl.UserAdminWsImpl;
import org.alrania.integration.user.User;
import org.junit.Rule;
import org.junit.Test;

/**
 * The user console's download and upload (DownloadAction, UploadJob) through the client's
 * UserAdminWsImpl against the integration server stand-in, behind the login.
 */
public class UserConsoleServerTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void theConsoleListsTheServersUsersAndUploadsAnAddedOne() throws Exception {
        UserAdminWsImpl userAdmin = new UserAdminWsImpl(login.cpp(), login.serverManager());
        UserConsoleModel model = download(userAdmin);
        // The server starts with a single user named admin.
        assertEquals("[admin]", names(model));

        User bob = new User("bob");
        bob.setPassword("pw");
        model.addUser(bob);
        // Waits at most 10 seconds for the upload job itself.
        new UploadJob(userAdmin, model, null).submit().get(10, TimeUnit.SECONDS);
        // An empty invokeAndWait returns only after every event queued before it has run, so
        // updates the job posted reach the model before isDirty is read.
        EventQueue.invokeAndWait(() -> { });
        assertFalse(model.isDirty());

        // A new model and a new download, so the names come from the server, not from the model
        // that uploaded.
        assertEquals("[admin, bob]", names(download(userAdmin)));
    }

    private static UserConsoleModel download(UserAdminWsImpl userAdmin) throws Exception {
        UserConsoleModel model = new UserConsoleModel(new DefaultUserManager());
        new DownloadAction(model, userAdmin).actionPerformed(null);
        // The answer arrives on a worker thread and reaches the model on the event thread.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds; on timeout the model is returned inactive and the caller's
        // name check fails instead.
        while (!model.isActive() && System.currentTimeMillis() < deadline) {
            EventQueue.invokeAndWait(() -> { });
            Thread.sleep(20);
        }
        return model;
    }

    /**
     * Names in the model's user order, in List.toString form, e.g. "[admin]".
     */
    private static String names(UserConsoleModel model) {
        List<String> names = new ArrayList<String>();
        for (User user : model.getUsers()) {
            names.add(user.getUserName());
        }
        return names.toString();
    }
}
