/* Stand-in for the HP SOA registry platform (stubs/): gives the session of the current user. */
package com.systinet.platform.security;

import com.hp.systinet.security.auth.SecurityContext;
import com.systinet.platform.Session;

public final class SecurityManager {
    private SecurityManager() {
    }

    /** @return a session of the user of the current thread's security context */
    public static Session getSessionForCurrentUser() {
        return new Session(SecurityContext.current().getUserName());
    }
}
