package com.norrolio.saas.to.artifact;

/**
 * Whether an artifact value is built to be read or to be written.
 */
public enum ArtifactOperation {
    READ,
    WRITE
}
