/* Stand-in for the HP SOA registry platform (stubs/): the session of a signed-in user. */
package com.systinet.platform;

public class Session {

    private final String userName;

    public Session(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
