package com.pb.spectrum.smartdq.matching.config;

/**
 * Result of saving a match rule under a name in the rule repository.
 */
public enum ConfigPersistenceResponse {
    /**
     * ProjectConfigProviderImpl returns only CREATED, OVERWRITTEN, ALREADY_EXISTS and FAILED.
     */
    CREATED, OVERWRITTEN, ALREADY_EXISTS, READ_ONLY, NOPERMISSION, FAILED
}
