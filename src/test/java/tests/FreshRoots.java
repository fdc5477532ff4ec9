package tests;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;

// FileProvider caches its roots statically across tests, while Robolectric gives each test new folders.
public class FreshRoots extends ExternalResource {
    @Override
    protected void before() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }
}
