package com.garleno.bux.mobile.android;

import ilserver.ILServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests that go through the IL: it starts the IL stand-in (stubs/ilserver)
 * once per JVM and leaves package ilserver out of the sandbox class loaders, so the server runs
 * outside them and a test's own ILServer.markPaid(orderNumber) reaches the server the app calls.
 */
public class ILTestRunner extends RobolectricTestRunner {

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
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("ilserver")
                .doNotAcquireClass("process." + (++processes)).build();
    }
}
