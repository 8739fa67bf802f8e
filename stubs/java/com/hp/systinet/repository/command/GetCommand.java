/* Stand-in for the HP SOA registry platform (stubs/): a request for one artifact by uuid. */
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;

public class GetCommand {
    private final Uuid uuid;

    public GetCommand(Uuid uuid, Date sliceTime) {
        this.uuid = uuid;
    }

    public Uuid getUuid() {
        return uuid;
    }
}
