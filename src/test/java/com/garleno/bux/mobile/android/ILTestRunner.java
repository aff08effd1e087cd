/*
 * A runner is built for each test class, and its constructor starts ILServer before any test runs.
 * A failure to start becomes an InitializationError, so the class reports it instead of running.
 * Two hooks then shape every test: the lifecycle class prepares the device before each test, and
 * the class loader config decides what the sandbox loads itself.
 */
package com.garleno.bux.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import ilserver.ILServer;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests that go through the IL: it starts the IL stand-in (stubs/ilserver)
 * once per JVM and leaves package ilserver out of the sandbox class loaders, so the server runs
 * outside them and a test's own ILServer.markPaid(orderNumber) reaches the server the app calls.
 * Each test is a fresh install of the app on a phone: the device key store is there and the
 * manifest's install-time permissions are granted; runtime permissions wait for the user.
 */
public class ILTestRunner extends RobolectricTestRunner {

    /**
     * Counts the configurations made; each test takes the next number.
     */
    private static int processes;

    public ILTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            ILServer.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Install.class;
    }

    /** What a phone has when the app is installed. */
    public static class Install extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            // Robolectric's own setup runs first, so the application exists before permissions are
            // granted to it.
            super.beforeTest(method);
            AndroidKeyStoreProvider.install();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.USE_BIOMETRIC);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The excluded class name grows by one for each test, so no configuration ever equals an
        // earlier one.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("ilserver")
                .doNotAcquireClass("process." + (++processes)).build();
    }
}
