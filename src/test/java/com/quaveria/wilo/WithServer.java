package com.quaveria.wilo;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.RestServer;

/**
 * Base of the test classes that run against the server stand-in: it is started once per class,
 * before App is created, and App is pointed at it.
 */
public abstract class WithServer {
    protected static RestServer server;

    @BeforeClass
    public static void startServer() {
        server = Host.startServer(3_600_000L);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
