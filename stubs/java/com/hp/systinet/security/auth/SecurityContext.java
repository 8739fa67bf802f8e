/* Stand-in for the HP SOA registry platform (stubs/): the security context of the current thread: its user and working domain. */
package com.hp.systinet.security.auth;

public class SecurityContext {
    private static final ThreadLocal<SecurityContext> CURRENT = new ThreadLocal<SecurityContext>() {
        @Override
        protected SecurityContext initialValue() {
            return new SecurityContext();
        }
    };

    private String userName;
    private String workingDomainId;

    public static SecurityContext current() {
        return CURRENT.get();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWorkingDomainId() {
        return workingDomainId;
    }

    public void setWorkingDomainId(String workingDomainId) {
        this.workingDomainId = workingDomainId;
    }
}
