/*
 * Stores federation artifact rows through Hibernate, checks that their ids come from the
 * FederationArtifacts_id_seq sequence, and checks that the copy constructor carries every field
 * over. Lookup of a ConfigArtifact by its stored name is tested too.
 */
package com.norrolio.saas.persist.ds.hibernate.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolio.saas.SpringContextTest;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.jupiter.api.Test;

class FederationArtifactsTest extends SpringContextTest {

    @Test
    void storedWithIdsFromItsSequenceAndCopiedWhole() {
        FederationArtifacts first = new FederationArtifacts(null, 7, 2, "saml", "<metadata/>",
                new Date(1_600_000_000_000L), new Timestamp(1_700_000_000_000L));
        FederationArtifacts second = new FederationArtifacts(null, 7, 3, null, new Date(), new Timestamp(0));
        // The id is left null, so save returns the id the sequence assigns to the row.
        Integer firstId = inTransaction(session -> (Integer) session.save(first));
        Integer secondId = inTransaction(session -> (Integer) session.save(second));
        // Asking the sequence for its next value moves it on. That value has to lie beyond both
        // ids already handed out.
        Number next = inTransaction(session -> (Number) session
                .createNativeQuery("select next value for FederationArtifacts_id_seq").getSingleResult());
        // The two saves get consecutive ids, for example 41 and 42, so each save takes exactly one
        // value from the sequence.
        assertEquals(firstId + 1, secondId);
        assertTrue(next.intValue() > secondId);

        FederationArtifacts read = inTransaction(session -> session.get(FederationArtifacts.class, firstId));
        // The copy is made from the row loaded from the datastore, so the checks that follow cover
        // both the mapping and the copy constructor.
        FederationArtifacts copy = new FederationArtifacts(read);
        assertEquals(firstId, copy.getId());
        assertEquals(7, copy.getidIdentityProvider());
        assertEquals(2, copy.getidArtifactType());
        assertEquals("saml", copy.getstrArtifactSubtype());
        assertEquals("<metadata/>", copy.getstrData());
        // The created date is compared by its milliseconds, read from the field directly.
        assertEquals(1_600_000_000_000L, copy.createdDate.getTime());
        assertEquals(new Timestamp(1_700_000_000_000L), copy.getTimestamp());
    }

    @Test
    void artifactsAreFoundByTheirStoredName() {
        assertSame(FederationArtifacts.ConfigArtifact.MAPPED_ATTRIBUTE,
                FederationArtifacts.ConfigArtifact.fromName("mappedAtribute"));
        assertThrows(IllegalArgumentException.class,
                () -> FederationArtifacts.ConfigArtifact.fromName("mappedAttribute"));
    }
}
