package com.norrolio.saas;

import com.norrolio.saas.config.ConfigContext;

import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the library's Spring context, as the example does, once for each test class.
 */
public abstract class SpringContextTest {

    protected static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void startContext() {
        context = new AnnotationConfigApplicationContext(ConfigContext.class);
    }

    @AfterAll
    static void closeContext() {
        context.close();
    }

    /** Runs the work in a session and transaction of its own. */
    protected static <T> T inTransaction(Function<Session, T> work) {
        // Each call opens and closes its own session, so returned entities are detached from it.
        try (Session session = context.getBean(SessionFactory.class).openSession()) {
            Transaction transaction = session.beginTransaction();
            T result = work.apply(session);
            // If the work throws, this commit is skipped and the session closes without
            // committing.
            transaction.commit();
            return result;
        }
    }
}
