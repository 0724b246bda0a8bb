/*
 * Maps a Timestamp to whole milliseconds. Writing drops any finer nanoseconds, and Hibernate is
 * given copies because a Timestamp can be changed in place.
 */
package com.vmware.horizon.datastore.impl.helpers;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Hibernate user type that stores a {@link Timestamp} as a BIGINT of milliseconds since the epoch.
 */
public class LongTimestampType implements UserType {

    @Override
    public int[] sqlTypes() {
        return new int[] {Types.BIGINT};
    }

    @Override
    public Class<Timestamp> returnedClass() {
        return Timestamp.class;
    }

    @Override
    public boolean equals(Object x, Object y) {
        return Objects.equals(x, y);
    }

    @Override
    public int hashCode(Object x) {
        return Objects.hashCode(x);
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
            throws SQLException {
        // getLong returns 0 for SQL NULL, so wasNull is what tells a null column apart from the
        // epoch instant.
        long millis = rs.getLong(names[0]);
        return rs.wasNull() ? null : new Timestamp(millis);
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
            throws SQLException {
        if (value == null) {
            // BIGINT is passed so the driver knows the type of the null column.
            st.setNull(index, Types.BIGINT);
        } else {
            // getTime gives whole milliseconds; nanoseconds below a millisecond are not stored.
            st.setLong(index, ((Timestamp) value).getTime());
        }
    }

    @Override
    public Object deepCopy(Object value) {
        // A new Timestamp is needed because setTime on the original would otherwise also change
        // the snapshot Hibernate compares to find dirty fields.
        return (value == null) ? null : new Timestamp(((Timestamp) value).getTime());
    }

    @Override
    public boolean isMutable() {
        return true;
    }

    @Override
    public Serializable disassemble(Object value) {
        // Timestamp is Serializable, so the copy can go into the second-level cache as it is.
        return (Serializable) deepCopy(value);
    }

    @Override
    public Object assemble(Serializable cached, Object owner) {
        return deepCopy(cached);
    }

    @Override
    public Object replace(Object original, Object target, Object owner) {
        return deepCopy(original);
    }
}
