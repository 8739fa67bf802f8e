/* Stand-in for the HP SOA registry platform (stubs/): static access to the beans of the Spring context. */
package com.hp.systinet.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives code that is not a bean the beans of the application context. Declared as a bean in the
 * Spring XML, it is handed the context when the context starts; the last context started wins.
 */
public class BeanFactoryHelper implements ApplicationContextAware {

    private static volatile ApplicationContext context;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * @return the bean of the type (the primary one when several beans have it)
     */
    public static <T> T getBean(Class<T> type) {
        return getContext().getBean(type);
    }

    /**
     * @return the bean of the name
     */
    public static Object getBean(String name) {
        return getContext().getBean(name);
    }

    private static ApplicationContext getContext() {
        ApplicationContext current = context;
        if (current == null) {
            throw new IllegalStateException("BeanFactoryHelper has no application context:"
                    + " declare it as a bean in the Spring context");
        }
        return current;
    }
}
