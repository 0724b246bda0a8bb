package com.norrolio.saas.persist.ds.hibernate.entity;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.MappedSuperclass;

/**
 * Record with an integer id, the date it was created and the time it was last changed.
 */
@MappedSuperclass
public class TimeStampedRecordBase extends RecordBase<Integer> {

    /**
     * No accessor here; Hibernate fills it through field access.
     */
    protected Date createdDate;
    /**
     * Time of the last change. Both fields stay null with the no-argument constructor.
     */
    protected Timestamp timestamp;

    public TimeStampedRecordBase() {
    }

    public TimeStampedRecordBase(Integer id, Date createdDate, Timestamp timestamp) {
        this.id = id;
        this.createdDate = createdDate;
        this.timestamp = timestamp;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
}
