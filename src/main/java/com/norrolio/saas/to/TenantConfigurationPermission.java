/*
 * Holds, per role, the list of actions allowed on an organization artifact, with two shared
 * presets.
 */
package com.norrolio.saas.to;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The actions that each role may take on an organization artifact.
 */
public class TenantConfigurationPermission {

    public enum Role {
        ADMIN,
        USER
    }

    public enum Action {
        READ,
        WRITE
    }

    /**
     * Admins may read and write, users may only read.
     */
    public static final TenantConfigurationPermission DEFAULT_PERMISSIONS = new TenantConfigurationPermission(
            new EnumMap<>(Map.of(Role.ADMIN, List.of(Action.READ, Action.WRITE), Role.USER, List.of(Action.READ))));

    /**
     * Only ADMIN gets an entry, holding every Action; USER has none in the map.
     */
    public static final TenantConfigurationPermission ADMIN_ALL_PERMISSION = new TenantConfigurationPermission(
            new EnumMap<>(Map.of(Role.ADMIN, Arrays.asList(Action.values()))));

    private final Map<Role, List<Action>> permissions;

    public TenantConfigurationPermission(@Nonnull Map<Role, List<Action>> permissions) {
        // Wrapped read-only, so the map cannot be changed through this object, though changes to
        // the map passed in still show through.
        this.permissions = Collections.unmodifiableMap(permissions);
    }

    @Nonnull
    public Map<Role, List<Action>> getPermissions() {
        return permissions;
    }
}
