/*
 * Runs a sample against the whole stack. It starts the Spring context, fills an organization
 * configuration from the arguments and prints the values read back. It then changes and reads
 * global settings through GlobalConfigService, which writes rows to the configured database.
 */
package com.norrolio.saas.example;

import com.norrolio.saas.action.api.GlobalConfigService;
import com.norrolio.saas.config.ConfigContext;
import com.norrolio.saas.persist.ds.hibernate.entity.GlobalConfigParameters;
import com.norrolio.saas.to.GlobalConfigTO;
import com.norrolio.saas.to.OrganizationConfigTO;
import com.norrolio.saas.to.OrganizationConfigTO.ConfigArtifact;
import com.norrolio.saas.to.TenantConfigurationPermission.Role;

import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the library in its Spring context and uses the organization and global configuration.
 * Arguments: a company name and a comma-separated list of allowed redirects.
 */
public class ConfigExample {

    public static void main(String[] args) throws Exception {
        String companyName = (args.length > 0) ? args[0] : "Example Corp";
        String redirects = (args.length > 1) ? args[1] : "https://portal.example.com, https://apps.example.com";

        // Closing the context at the end also closes the session factory, whose bean names close
        // as its destroy method.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ConfigContext.class)) {
            OrganizationConfigTO org = context.getBean(OrganizationConfigTO.class);
            org.setDefaultConfigArtifacts(ConfigArtifact.values());
            org.setValue(ConfigArtifact.COMPANY_NAME.getArtifactName(), companyName);
            org.setConfigValue(ConfigArtifact.ALLOWED_REDIRECTS, redirects);

            System.out.println("company name: " + org.getValue("orgCompanyName"));
            // The cast expects this artifact's value to be a List; the size printed is its number
            // of entries.
            List<?> redirectList = (List<?>) org.getArtifact(ConfigArtifact.ALLOWED_REDIRECTS).getValue();
            System.out.println("allowed redirects (" + redirectList.size() + "): " + redirectList);
            System.out.println("SMTP port: " + org.getConfigValue(ConfigArtifact.SMTP_PORT)
                    + (org.isDefaultValue("orgSMTPPort") ? " (default)" : ""));
            System.out.println("self enrollment allowed, unset with default true: "
                    + org.isTrue(ConfigArtifact.ALLOW_SELF_ENROLLMENT, true));
            System.out.println("artifacts an ADMIN may see: " + OrganizationConfigTO.getAccessibleConfigArtifacts(Role.ADMIN).size()
                    + ", a USER: " + OrganizationConfigTO.getAccessibleConfigArtifacts(Role.USER).size());

            GlobalConfigService global = context.getBean(GlobalConfigService.class);
            // Reads the cached flag, so this prints false unless an earlier run already stored
            // TEST_MODE in this database.
            System.out.println("test mode before saving: " + global.isTestModeOn());
            global.saveGlobalConfigParameter(new GlobalConfigParameters(GlobalConfigTO.ConfigArtifact.TEST_MODE, "true"));
            // Prints true because the save updates the service's cache after commit.
            System.out.println("test mode after saving: " + global.isTestModeOn());
            // The first run on a database stores a new id; later runs print the same one.
            System.out.println("cluster id: " + global.getClusterId());
            // Each run replaces the stored certificate and reads it back, so the subject printed
            // is CN=REST signing.
            global.generateRestSigningCert();
            System.out.println("REST signing certificate subject: " + global.getRestSigningCert().getSubjectX500Principal());
        }
    }
}
