package com.hp.systinet.sc.datasource.filter;

import java.util.List;

/**
 * Filter whose filter value are in form of String of artifact ids and range is in numeric string (negative numbers represent newest elements).
 *
 */
public interface ArtifactRangeFilter {

    /**
     * Gets artifact range.
     *
     * @return artifact and range
     */
    public List<String> getArtifactRange();

    /**
     * Sets range.
     *
     * @param artifactRange artifact range
     */
    public void setArtifactRange(List<String> artifactRange);
}
