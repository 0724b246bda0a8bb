package com.norrolio.saas.persist.ds.hibernate.entity;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FederationArtifactsTest {

    @Test
    void artifactsAreFoundByTheirStoredName() {
        assertSame(FederationArtifacts.ConfigArtifact.MAPPED_ATTRIBUTE,
                FederationArtifacts.ConfigArtifact.fromName("mappedAtribute"));
        assertThrows(IllegalArgumentException.class,
                () -> FederationArtifacts.ConfigArtifact.fromName("mappedAttribute"));
    }
}
