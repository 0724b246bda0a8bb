/*
 * Checks OrganizationConfigTO and its ConfigArtifact registry, which starting the context fills
 * from the OrgArtifactsMetadata table. Each artifact gets its value type, default, sensitivity and
 * role permissions from there. Tests insert metadata rows directly and call
 * initializeConfigArtifacts to reload them; the registry is reached through static methods, so
 * what one test loads is also seen by later tests in the class. Names starting with "dynamic."
 * need no metadata row at all.
 */
package com.norrolio.saas.to;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolio.saas.SpringContextTest;
import com.norrolio.saas.exception.ArtifactValueException;
import com.norrolio.saas.to.OrganizationConfigTO.ConfigArtifact;
import com.norrolio.saas.to.TenantConfigurationPermission.Action;
import com.norrolio.saas.to.TenantConfigurationPermission.Role;
import com.norrolio.saas.to.artifact.BooleanArtifactType;
import com.norrolio.saas.to.artifact.IntegerArtifactType;
import com.norrolio.saas.to.artifact.StringArtifactType;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrganizationConfigTOTest extends SpringContextTest {

    private OrganizationConfigTO org;

    @BeforeEach
    void getBean() {
        // The bean comes from the class-wide context started in SpringContextTest.
        org = context.getBean(OrganizationConfigTO.class);
    }

    /**
     * Inserts a metadata row with plain SQL, marked not sensitive. The registry sees the row only
     * after initializeConfigArtifacts runs again.
     */
    private static void insertMetadata(int id, String name, String type) {
        inTransaction(session -> session.createNativeQuery("insert into OrgArtifactsMetadata "
                        + "(id, artifactName, artifactType, isSensitive) values (:id, :name, :type, false)")
                .setParameter("id", id).setParameter("name", name).setParameter("type", type).executeUpdate());
    }

    /**
     * Reduces the artifacts a role may access to their stored names, so that artifacts without a
     * constant can be checked by name.
     */
    private static Set<String> namesVisibleTo(Role role) {
        return OrganizationConfigTO.getAccessibleConfigArtifacts(role).stream()
                .map(ConfigArtifact::getArtifactName).collect(Collectors.toSet());
    }

    @Test
    void startingTheContextLoadsEveryArtifactFromTheMetadataTable() throws Exception {
        // Walks every public field of type ConfigArtifact by reflection; get(null) reads it as a
        // static constant. Each constant must have been filled from the metadata by the time the
        // context is up.
        for (Field field : ConfigArtifact.class.getFields()) {
            if (field.getType() == ConfigArtifact.class) {
                assertTrue(((ConfigArtifact) field.get(null)).isInitialized(), field.getName());
            }
        }
        // Metadata supplies the type class and the default text: the SMTP port is typed as an
        // integer and defaults to "25".
        assertEquals(IntegerArtifactType.class, ConfigArtifact.SMTP_PORT.getArtifactType());
        assertEquals("25", ConfigArtifact.SMTP_PORT.getDefaultValue());
        assertTrue(ConfigArtifact.SMTP_PASSWORD.isSensitive());
        // The SMTP password is sensitive, and only ADMIN holds any permission on it, both READ and
        // WRITE.
        assertEquals(Map.of(Role.ADMIN, List.of(Action.READ, Action.WRITE)),
                ConfigArtifact.SMTP_PASSWORD.getPermission().getPermissions());
        // An artifact with no constant can still be found by name, and it takes its type from its
        // metadata row.
        assertEquals(BooleanArtifactType.class, ConfigArtifact.fromName("orgEnableClaimTransformation").getArtifactType());
    }

    @Test
    void rowWithBadTypeClassIsDroppedAndRowForNewNameIsAdded() throws Exception {
        // One row names a type class that does not exist, and the other adds a name that has no
        // constant.
        insertMetadata(1001, "orgBrokenArtifact", "com.norrolio.saas.to.artifact.NoSuchArtifactType");
        insertMetadata(1002, "orgExtraArtifact", StringArtifactType.class.getName());
        org.initializeConfigArtifacts();

        // A row whose type class cannot be loaded is dropped: the name is not found, cannot be
        // read, and is not visible even to ADMIN.
        assertThrows(IllegalArgumentException.class, () -> ConfigArtifact.fromName("orgBrokenArtifact"));
        assertThrows(IllegalArgumentException.class, () -> org.getValue("orgBrokenArtifact"));
        assertFalse(namesVisibleTo(Role.ADMIN).contains("orgBrokenArtifact"));

        // The added name can be written and read, and USER can see it.
        org.setValue("orgExtraArtifact", "extra");
        assertEquals("extra", org.getValue("orgExtraArtifact"));
        assertTrue(namesVisibleTo(Role.USER).contains("orgExtraArtifact"));

        // once its row is gone, the dropped artifact is known again but cannot be read
        inTransaction(session -> session.createNativeQuery("delete from OrgArtifactsMetadata where id = :id")
                .setParameter("id", 1001).executeUpdate());
        org.initializeConfigArtifacts();
        // Reading now fails with IllegalStateException, where it failed with
        // IllegalArgumentException before the row was deleted.
        assertThrows(IllegalStateException.class, () -> org.getValue("orgBrokenArtifact"));
    }

    @Test
    void valuesAreSetAndReadByNameAndByArtifact() throws Exception {
        // The updated list is shared and persists across tests, so it is cleared first; afterwards
        // it records only the writes made here.
        org.getUpdatedConfigArtifacts().clear();
        // Writes by name, by artifact and with a validation context each add their artifact to the
        // updated list, in the order they happen.
        org.setValue("orgCompanyName", "Acme");
        org.setConfigValue(ConfigArtifact.SMTP_PORT, "2525");
        org.setConfigValue("orgAuthorizedIPs", "a, b", new ArtifactValidationContext());

        assertEquals("Acme", org.getValue("orgCompanyName"));
        // getArtifact returns the typed value, the integer 2525, while getConfigValue returns the
        // stored text "2525".
        assertEquals(2525, org.getArtifact("orgSMTPPort").getValue());
        assertEquals("2525", org.getConfigValue(ConfigArtifact.SMTP_PORT));
        // "a, b" is split on the comma and trimmed into a two-item list.
        assertEquals(List.of("a", "b"), org.getArtifact(ConfigArtifact.AUTHORIZED_IPS).getValue());
        assertEquals(List.of(ConfigArtifact.COMPANY_NAME, ConfigArtifact.SMTP_PORT, ConfigArtifact.AUTHORIZED_IPS),
                org.getUpdatedConfigArtifacts());
    }

    @Test
    void writesThatDoNotFitTheArtifactsTypeAreRefused() throws Exception {
        // A write whose text does not fit the type throws ArtifactValueException, both through
        // setConfigValue and through setValue, and the earlier value "1000" stays in place.
        org.setValue("orgPwdAuthIterationCount", "1000");
        assertThrows(ArtifactValueException.class,
                () -> org.setConfigValue("orgPwdAuthIterationCount", "many", new ArtifactValidationContext()));
        assertThrows(ArtifactValueException.class, () -> org.setValue("orgEnableIPRoaming", "maybe"));
        assertEquals("1000", org.getValue("orgPwdAuthIterationCount"));
    }

    @Test
    void switchesReadTheirValueOrTheGivenDefault() throws Exception {
        // With no value set, isTrue returns false, or the default passed in. Once a value is set
        // it wins over the default.
        assertFalse(org.isTrue("orgAllowSelfEnrollment"));
        assertTrue(org.isTrue("orgAllowSelfEnrollment", true));
        org.setValue("orgAllowSelfEnrollment", "true");
        assertTrue(org.isTrue(ConfigArtifact.ALLOW_SELF_ENROLLMENT, false));
        // Asking isTrue about an artifact that is not boolean throws, even when a default is
        // given.
        assertThrows(IllegalArgumentException.class, () -> org.isTrue("orgCompanyName", true));

        assertFalse(org.isClaimTransformationEnabled());
        // The stored text "TRUE" is read as true regardless of case.
        org.setValue("orgEnableClaimTransformation", "TRUE");
        assertTrue(org.isClaimTransformationEnabled());
    }

    @Test
    void defaultsComeFromTheMetadataUntilAValueIsSet() throws Exception {
        // Marks these artifacts as using their defaults. Until a value is set, reads return the
        // metadata default, for example "0" for the MFA logo.
        org.setDefaultConfigArtifacts(new ConfigArtifact[] {ConfigArtifact.MFA_LOGO, ConfigArtifact.COMPANY_NAME});
        assertEquals("0", org.getValue("orgMFALogo"));
        assertTrue(org.isDefaultValue("orgMFALogo"));
        // Setting a value ends the default state for that artifact only.
        org.setValue("orgMFALogo", "12");
        assertFalse(org.isDefaultValue("orgMFALogo"));
        assertEquals("12", org.getValue("orgMFALogo"));
    }

    @Test
    void dynamicArtifactsNeedNoMetadata() throws Exception {
        // Dynamic names are not added to the registered constants; they are kept among the dynamic
        // artifacts instead.
        int registered = ConfigArtifact.values().length;
        org.setValue("dynamic.theme", "dark");
        assertEquals("dark", org.getValue("dynamic.theme"));
        assertEquals(registered, ConfigArtifact.values().length);
        assertTrue(org.getDynamicArtifacts().stream().anyMatch(a -> a.getArtifactName().equals("dynamic.theme")));
        // fromName still finds a dynamic artifact. Such an artifact is sensitive and carries the
        // admin-all permission, since it has no metadata row to say otherwise.
        ConfigArtifact dynamic = ConfigArtifact.fromName("dynamic.theme");
        assertTrue(dynamic.isSensitive());
        assertSame(TenantConfigurationPermission.ADMIN_ALL_PERMISSION, dynamic.getPermission());
        // Setting null clears the value, so the next read returns null.
        org.setValue("dynamic.theme", null);
        assertNull(org.getValue("dynamic.theme"));
    }

    @Test
    void unknownNamesFail() {
        // A name that is neither registered nor dynamic fails on read, on write and on lookup
        // alike.
        assertThrows(IllegalArgumentException.class, () -> org.getValue("orgNoSuchArtifact"));
        assertThrows(IllegalArgumentException.class, () -> org.setValue("orgNoSuchArtifact", "x"));
        assertThrows(IllegalArgumentException.class, () -> ConfigArtifact.fromName("orgNoSuchArtifact"));
    }

    @Test
    void rolesSeeTheArtifactsTheirPermissionsGrant() {
        // Each role sees the artifacts its permissions grant: ADMIN sees the SMTP password, USER
        // does not, and USER still sees the company name.
        Set<ConfigArtifact> admin = OrganizationConfigTO.getAccessibleConfigArtifacts(Role.ADMIN);
        Set<ConfigArtifact> user = OrganizationConfigTO.getAccessibleConfigArtifacts(Role.USER);
        assertTrue(admin.contains(ConfigArtifact.SMTP_PASSWORD));
        assertFalse(user.contains(ConfigArtifact.SMTP_PASSWORD));
        assertTrue(user.contains(ConfigArtifact.COMPANY_NAME));

        // The list for several roles merges their sets without duplicates. Its size equals ADMIN's
        // alone, so everything USER sees is also in ADMIN's set. An empty role list gives an empty
        // result.
        List<ConfigArtifact> both = OrganizationConfigTO.getAccessibleConfigArtifacts(List.of(Role.USER, Role.ADMIN));
        assertEquals(admin.size(), both.size());
        assertEquals(admin, new HashSet<>(both));
        assertTrue(OrganizationConfigTO.getAccessibleConfigArtifacts(List.of()).isEmpty());
    }
}
