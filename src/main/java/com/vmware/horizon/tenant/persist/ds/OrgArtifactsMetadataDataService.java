/*
 * Loads every organization artifact metadata row in one query each time it is called, with no
 * caching.
 */
package com.vmware.horizon.tenant.persist.ds;

import com.vmware.horizon.tenant.persist.entity.OrgArtifactsMetadata;

import java.util.List;

import javax.annotation.Nonnull;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the organization artifact metadata rows from the datastore.
 */
@Component
public class OrgArtifactsMetadataDataService {

    @Autowired
    private SessionFactory sessionFactory;

    @Nonnull
    public List<OrgArtifactsMetadata> loadOrgArtifactsMetadata() {
        try (Session session = sessionFactory.openSession()) {
            // The list is built before the session closes, so its entities are detached; an empty
            // table gives an empty list.
            return session.createQuery("from OrgArtifactsMetadata", OrgArtifactsMetadata.class).list();
        }
    }
}
