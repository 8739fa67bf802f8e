/*
 * Wraps a repository artifact as an in-memory row; equality and hashing depend only on the
 * artifact's UUID.
 */
package com.hp.systinet.sc.datasource.impl.relation;

import com.hp.systinet.platform.transaction.Transaction;
import com.hp.systinet.repository.sdm.ArtifactBase;

public class InMemoryRelationRowBean {

	private ArtifactBase artifact;

	public InMemoryRelationRowBean(ArtifactBase artifact) {
		this.artifact = artifact;
	}

	public ArtifactBase getArtifact() {
		return artifact;
	}

	public void setArtifact(ArtifactBase artifact) {
		this.artifact = artifact;
	}
	

	/**
	 * Consistent with equals: a bean whose artifact or UUID is null always hashes to 31, and any
	 * other bean to 31 plus the UUID's hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((artifact != null && artifact.get_uuid() != null) ? artifact
						.get_uuid().hashCode()
						: 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		InMemoryRelationRowBean other = (InMemoryRelationRowBean) obj;

		// Two beans are equal when their UUIDs are equal, or when neither has an artifact with a
		// UUID; all other artifact properties are ignored.
		if (artifact != null && artifact.get_uuid() != null) {
			if (other.artifact == null || !artifact.get_uuid().equals(other.artifact.get_uuid())) {
				return false;
			}
		} else if (other.artifact != null && other.artifact.get_uuid() != null) {
			return false;
		}
		return true;
	}

	public void transformIntoTransaction(Transaction transaction) {

	}
	
}
