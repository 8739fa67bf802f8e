/* Stand-in for the HP SOA registry platform (stubs/): property value helpers. */
package com.hp.systinet.repository.util;

import com.hp.systinet.repository.sdm.properties.Uuid;

public final class PropertiesUtil {
    private PropertiesUtil() {
    }

    public static Uuid toUuid(String uuid) {
        return uuid == null ? null : new Uuid(uuid);
    }
}
