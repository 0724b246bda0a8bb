/*
 * JPA entity for per-identity-provider federation settings. Each row pairs idIdentityProvider with
 * the artifact fields inherited from BaseArtifact. Ids come from the FederationArtifacts_id_seq
 * sequence under the generator name idgen, and Hibernate's second-level cache uses a nonstrict
 * read-write strategy. The nested ConfigArtifact enum lists the known setting names, and fromName
 * turns a stored name back into its constant.
 */
package com.norrolio.saas.persist.ds.hibernate.entity;

import com.norrolio.saas.to.artifact.StringArtifactType;
import com.vmware.vidm.audit.annotations.ObjectName;
import com.vmware.vidm.audit.annotations.OrganizationId;

import java.sql.Timestamp;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@SequenceGenerator(name = "idgen", sequenceName = "FederationArtifacts_id_seq")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class FederationArtifacts extends BaseArtifact {

    private static final long serialVersionUID = 1317159952894484081L;
    protected Integer idIdentityProvider;

    /**
     * Every constant uses StringArtifactType as its artifact type and is flagged not sensitive.
     */
    public enum ConfigArtifact {

        ORG_NAME("orgName", StringArtifactType.class, false),
        CERT("cert", StringArtifactType.class, false),
        METADATA("metadata", StringArtifactType.class, false),
        METADATA_URL("metadataURL", StringArtifactType.class, false),
        /**
         * fromName matches this exact string, so it must be passed spelled as written here.
         */
        MAPPED_ATTRIBUTE("mappedAtribute", StringArtifactType.class, false),
        VIEW_CONFIG("viewConfig", StringArtifactType.class, false),
        VIEWCPA_CONFIG("viewCPAConfig", StringArtifactType.class, false),
        DESKTONE_FEDERATION_CONFIGURATION("desktoneFederationConfiguration", StringArtifactType.class, false),
        SAML_NAMEID_USER_ATTRIBUTE_MAPPING("samlNameIdUserAttributeMapping", StringArtifactType.class, false),
        SAML_IDENTITY_USER_ATTRIBUTE_MAPPING("samlIdentityUserAttributeMapping", StringArtifactType.class, false),
        SAML2_REQUEST_CONFIGURATION("saml2RequestConfiguration", StringArtifactType.class, false),
        SAML2_IDP_SLO_CONFIGURATION("saml2IdPSLOConfiguration", StringArtifactType.class, false),
        USE_IDENTITY_FROM_SAML_ATTRIBUTE_ELEMENT("useIdentityFromSamlAttributeElement", StringArtifactType.class, false);


        private final String artifactName;
        private final Class artifactType;
        private final boolean sensitive;

        ConfigArtifact(String artifactName, Class artifactType, boolean sensitive) {
            this.artifactName = artifactName;
            this.artifactType = artifactType;
            this.sensitive = sensitive;
        }

        public String getArtifactName() {
            return artifactName;
        }

        public Class getArtifactType() {
            return artifactType;
        }

        public boolean isSensitive() {
            return sensitive;
        }

        /**
         * Compares each constant's name in declaration order with a case-sensitive equals and
         * returns the first match. A null or unknown name matches nothing, so the method ends in
         * IllegalArgumentException; for example, fromName("cert") returns CERT, but
         * fromName("Cert") throws.
         */
        @Nonnull
        public static ConfigArtifact fromName(String artifactName) {
            for (ConfigArtifact artifact : values()) {
                if (artifact.getArtifactName().equals(artifactName)) {
                    return artifact;
                }
            }
            throw new IllegalArgumentException(artifactName + " is not a valid GlobalConfigParameters id");
        }
    }

    public FederationArtifacts() {
    }

    public FederationArtifacts(Integer id, Integer idIdentityProvider, Integer idArtifactType, String strArtifactSubtype,
                               String strData, Date createdDate, Timestamp timestamp) {
        super(id, idArtifactType, strArtifactSubtype, strData, createdDate, timestamp);
        this.idIdentityProvider = idIdentityProvider;
    }

    /**
     * Copy constructor.
     */
    public FederationArtifacts(FederationArtifacts fa) {
        this.setId(fa.getId());
        this.createdDate = fa.createdDate;
        this.idIdentityProvider = fa.getidIdentityProvider();
        this.idArtifactType = fa.getidArtifactType();
        this.strArtifactSubtype = fa.getstrArtifactSubtype();
        this.strData = fa.getstrData();
        this.setTimestamp(fa.getTimestamp());
    }

    /**
     * Convenience form that delegates with strData set to null.
     */
    public FederationArtifacts(Integer id, Integer idIdentityProvider, Integer idArtifactType, String strArtifactSubtype,
                               Date createdDate, Timestamp timestamp) {
        this(id, idIdentityProvider, idArtifactType, strArtifactSubtype, null, createdDate, timestamp);
    }

    /**
     * Both audit annotations on this getter name the IdentityProviders entity class.
     */
    @OrganizationId("com.norrolio.saas.persist.ds.hibernate.entity.IdentityProviders")
    @ObjectName("com.norrolio.saas.persist.ds.hibernate.entity.IdentityProviders")
    public Integer getidIdentityProvider() {
        return idIdentityProvider;
    }

    public void setidIdentityProvider(Integer idIdentityProvider) {
        this.idIdentityProvider = idIdentityProvider;
    }

}
