package com.hp.systinet.sc.datasource;

import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import org.junit.Before;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the library's Spring context with the host stand-ins' context once; each test starts with an
 * empty store.
 */
public abstract class ContextTestSupport {
    /**
     * Static, so the context loads once and every test class shares it.
     */
    protected static final ClassPathXmlApplicationContext CONTEXT =
            new ClassPathXmlApplicationContext("sc-core-datasource.xml", "sc-core-stubs.xml");

    protected final DataSourceFactory factory = CONTEXT.getBean(DataSourceFactory.class);
    protected final InMemoryStore store = CONTEXT.getBean(InMemoryStore.class);

    @Before
    public void clearStore() {
        // The store comes from the shared context, so it is emptied before each test.
        store.clear();
    }

    protected static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException, and a key
        // that is not a String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** A stored artifact of the type with the name and further property values. */
    protected ArtifactBase artifact(String type, String name, Object... propertiesAndValues) {
        // Properties also alternate with values, as in params.
        ArtifactBase artifact = store.create(type, name);
        for (int i = 0; i < propertiesAndValues.length; i += 2) {
            artifact.setProperty((String) propertiesAndValues[i], propertiesAndValues[i + 1]);
        }
        return artifact;
    }

    /** The values of one column in the rows of a result. */
    protected static List<Object> column(ResultSet result, String name) {
        List<Object> values = new ArrayList<Object>();
        for (ResultRow row : result.getData()) {
            values.add(row.get(name));
        }
        return values;
    }
}
