package com.hp.systinet.sc.datasource.impl.relation;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One artifact on a path of the impact report, with the SLO artifacts found directly below it.
 */
public class PathElement {

    private final String uuid;

    /**
     * The list is created empty and never replaced. Callers fill the returned list directly.
     */
    private final List<ArtifactBase> sloUuids = new ArrayList<ArtifactBase>();

    public PathElement(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the SLO artifacts below the artifact; callers add to it.
     */
    public List<ArtifactBase> getSloUuids() {
        return sloUuids;
    }
}
