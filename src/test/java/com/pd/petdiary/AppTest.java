package com.pd.petdiary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Base of the app's tests: one local stand-in server for the JVM, reached through AppConfig's
 * server setting, which must be set before the application starts.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    private static final StandInServer SERVER = startServer();

    /** Starts the server outside the sandbox, before Robolectric creates the first Application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            startServer();
        }
    }

    private static StandInServer startServer() {
        String url = System.getProperty(AppConfig.SERVER_PROPERTY);
        StandInServer server = url == null ? StandInServer.start(0) : null;
        if (server != null) {
            System.setProperty(AppConfig.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Lets the main looper's clock run until done holds, as answers arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
