/* Stand-in for the HP SOA registry platform (stubs/): creates property values. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.properties.Uuid;

public class ValuesFactory {
    public Uuid toUuid(String uuid) {
        return uuid == null ? null : new Uuid(uuid);
    }
}
