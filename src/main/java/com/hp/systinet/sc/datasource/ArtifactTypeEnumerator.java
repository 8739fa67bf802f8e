package com.hp.systinet.sc.datasource;

import com.hp.systinet.annotation.NotNull;

import java.util.Set;

/**
 * Data sources may implement this interface to pass information about types of
 * artifacts it will include in its output.
 * 
 */
public interface ArtifactTypeEnumerator {
    /**
     * Returns set of artifact types included in data source output. It may
     * return empty set, but never null.
     * 
     * @return set of types that are included in this data source results
     */
    @NotNull
    Set<String> listIncludedArtifactTypes();

}
