package com.norrolio.saas.persist.ds.hibernate.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Mapped superclass holding the id of every entity. The id is mapped on the field, so the entities
 * use field access; each entity names its own "idgen" generator.
 */
@MappedSuperclass
public class RecordBase<T> {

    /**
     * T is the key type; it is Integer in TimeStampedRecordBase and OrgArtifactsMetadata.
     */
    @Id
    @GeneratedValue(generator = "idgen")
    protected T id;

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }
}
