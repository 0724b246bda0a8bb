package com.vmware.horizon.tenant.persist.entity;

import com.norrolio.saas.persist.ds.hibernate.entity.RecordBase;
import com.norrolio.saas.to.TenantConfigurationPermission;
import com.norrolio.saas.to.TenantConfigurationPermission.Action;
import com.norrolio.saas.to.TenantConfigurationPermission.Role;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.persistence.Entity;

import org.hibernate.annotations.GenericGenerator;

/**
 * Describes one organization artifact: its name, the class name of its artifact type, who may read
 * and write it, whether it is sensitive and its default value.
 */
@Entity
@GenericGenerator(name = "idgen", strategy = "increment")
public class OrgArtifactsMetadata extends RecordBase<Integer> {

    private String artifactName;
    private String artifactType;
    /**
     * Stored as text such as "ADMIN=READ,WRITE;USER=READ"; null stands for the default permissions.
     */
    private String permission;
    private boolean isSensitive;
    private String defaultValue;

    public String getArtifactName() {
        return artifactName;
    }

    public String getArtifactType() {
        return artifactType;
    }

    @Nullable
    public TenantConfigurationPermission getPermission() {
        // Parsed on each call into a new object; null is returned as is.
        if (permission == null) {
            return null;
        }
        Map<Role, List<Action>> permissions = new EnumMap<>(Role.class);
        // "ADMIN=READ,WRITE;USER=READ" gives ADMIN [READ, WRITE] and USER [READ]. Names are
        // trimmed but must match the enum constants in case. A role given twice keeps its last
        // list.
        for (String grant : permission.split(";")) {
            String[] roleAndActions = grant.split("=");
            List<Action> actions = new ArrayList<>();
            // A grant with no "=" throws ArrayIndexOutOfBoundsException; an unknown role or action
            // throws IllegalArgumentException.
            for (String action : roleAndActions[1].split(",")) {
                actions.add(Action.valueOf(action.trim()));
            }
            permissions.put(Role.valueOf(roleAndActions[0].trim()), actions);
        }
        return new TenantConfigurationPermission(permissions);
    }

    public boolean getIsSensitive() {
        return isSensitive;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
