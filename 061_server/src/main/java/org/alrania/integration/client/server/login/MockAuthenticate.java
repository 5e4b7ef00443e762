/*
 * Authenticator without a real server: it accepts any user and password for one fixed server name
 * and fails for every other name.
 */
package org.alrania.integration.client.server.login;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.UserId;
import org.alrania.util.id.KongaGuid;
import org.alrania.util.version.IllegalVersionException;

public class MockAuthenticate implements Authenticate {

  private static final String SERVER_NAME = "Fantasia";

  /**
   * Created once when the class loads and shared by every result.
   */
  private static final ServerGuid SERVER_ID = new ServerGuid(KongaGuid.createGuid().toString());
  private static final UserId ADMIN_ID = new UserId("13ec289d-1c2d-486e-98fb-16d5edbc5fbb");
  private static final UserId NON_ADMIN_USER_ID = new UserId();

  @Override
  public AuthenticateResult login(LoginCredentials credentials) throws IntegrationServerException {

    // Exact, case-sensitive match on the server text; the password is never checked.
    if (credentials.getServer().equals(SERVER_NAME)) {
      // Any casing of "admin" gets admin rights and the fixed admin id; every other user shares
      // one non-admin id.
      final boolean isAdmin = "admin".equalsIgnoreCase(credentials.getUser());

      return new AuthenticateResult() {

        @Override
        public ServerGuid serverGuid() {
          return SERVER_ID;
        }

        @Override
        public UserId userGuid() {
          return isAdmin ? ADMIN_ID : NON_ADMIN_USER_ID;
        }

        @Override
        public boolean isUserAdmin() {
          return isAdmin;
        }

        @Override
        public String versionString() {
          // Reports the configured required server version; if that setting is malformed, the
          // client's own version is used instead.
          try {
            return ApplicationConfiguration.getVersion("RequiredServerVersion").toString();
          } catch (IllegalVersionException e) {
            e.printStackTrace();
            return ClientInfo.getCurrentVersion().toString();
          }
        }

        @Override
        public Map<String, String> keyValues() {
          // A new empty map on each call, so callers may change it freely.
          return Maps.newHashMap();
        }
      };
    }

    throw new IntegrationServerException("You can only login to the " + SERVER_NAME + " server");
  }
}
