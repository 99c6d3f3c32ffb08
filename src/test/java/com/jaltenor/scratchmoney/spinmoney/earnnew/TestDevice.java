/*
 * Makes the Robolectric JVM act like a device in two ways the app relies on: one names the VM
 * Dalvik while Retrofit's Platform class loads, the other empties FileProvider's static cache.
 * Both change process-wide state, so they belong in @Before, ahead of any code that loads Retrofit
 * or asks FileProvider for a URI.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** What a device gives the app and the JVM under Robolectric does not; tests call these in @Before. */
public final class TestDevice {

    private TestDevice() {
    }

    /**
     * On a device Retrofit hands its answers to the main thread; it tells a device by the VM's name,
     * which the JVM under Robolectric lacks. Its Platform is fixed when first loaded in the sandbox.
     */
    public static void retrofitAnswersOnMainThread() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // The real VM name is put back in finally even if loading the class fails.
        try {
            Class.forName("retrofit2.Platform", true, TestDevice.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * FileProvider keeps each authority's roots for the life of the process, while every Robolectric
     * test gets a fresh storage folder: forget the roots of earlier tests.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is FileProvider's private static map from authority to paths; once it is cleared,
        // the next URI request reads the roots again for the current storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
