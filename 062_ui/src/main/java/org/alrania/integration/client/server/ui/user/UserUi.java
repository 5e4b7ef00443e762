/*
 * Exposes the wrapped User and a refresh hook; TO_NAME maps an entry to its user's raw name.
 */
package org.alrania.integration.client.server.ui.user;

import com.google.common.base.Function;

import org.alrania.integration.user.User;

public interface UserUi {

    User getUser();

    void update();

    static final Function<UserUi, String> TO_NAME = new Function<UserUi, String>() {
        @Override
        public String apply(final UserUi user) {
            return user.getUser().getName();
        }
    };
}
