/*
 * Builds the Spring context the services run in, with properties from saas-config.properties. The
 * DriverManager data source opens a new JDBC connection on each request, and the Hibernate session
 * factory maps the entities of both scanned packages; it can build the schema and load metadata
 * rows at startup.
 */
package com.norrolio.saas.config;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.tool.hbm2ddl.MultipleLinesSqlCommandExtractor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;

/**
 * Spring configuration of the library: scans its packages and builds the data source and the
 * Hibernate session factory from saas-config.properties.
 */
@Configuration
@ComponentScan({ConfigContext.PROJECT_PACKAGE, ConfigContext.TENANT_PACKAGE})
@PropertySource("classpath:saas-config.properties")
public class ConfigContext {

    static final String PROJECT_PACKAGE = "com.norrolio.saas";
    // Scanned both for Spring components and for Hibernate entities.
    static final String TENANT_PACKAGE = "com.vmware.horizon";

    @Bean
    public DataSource dataSource(Environment env) {
        // jdbc.url and jdbc.user must be set or getRequiredProperty throws IllegalStateException;
        // the password is optional.
        return new DriverManagerDataSource(env.getRequiredProperty("jdbc.url"), env.getRequiredProperty("jdbc.user"),
                env.getProperty("jdbc.password", ""));
    }

    @Bean(destroyMethod = "close")
    public SessionFactory sessionFactory(DataSource dataSource, Environment env) {
        LocalSessionFactoryBuilder builder = new LocalSessionFactoryBuilder(dataSource);
        builder.scanPackages(PROJECT_PACKAGE, TENANT_PACKAGE);
        builder.setProperty(AvailableSettings.HBM2DDL_AUTO, env.getRequiredProperty("hibernate.hbm2ddl.auto"));
        // Hibernate runs this script only when hbm2ddl.auto creates the schema, as create or
        // create-drop do.
        builder.setProperty(AvailableSettings.HBM2DDL_IMPORT_FILES, "/org-artifacts-metadata.sql");
        // Lets one SQL statement in the script span several lines, ending at its semicolon.
        builder.setProperty(AvailableSettings.HBM2DDL_IMPORT_FILES_SQL_EXTRACTOR,
                MultipleLinesSqlCommandExtractor.class.getName());
        return builder.buildSessionFactory();
    }
}
