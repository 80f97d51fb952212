package com.quanezo.BillionGraves;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;

import stubserver.BackendServer;

/**
 * Runs a test under Robolectric with the backend stand-in up: one server for the whole JVM, loaded
 * outside Robolectric's sandboxes, and the backend.host property pointing the app at it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static BackendServer backend;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        backend();
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0, new File("stubs/server/data.json"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("backend.host", backend.baseUrl());
        }
        return backend;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver").doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass(AppTestRunner.class.getName())
                // a sandbox of its own for each test class, so that the app's singletons start afresh
                .doNotAcquireClass("sandbox." + method.getDeclaringClass().getName()).build();
    }
}
