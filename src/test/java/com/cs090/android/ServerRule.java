package com.cs090.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cs090.server.StubServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Starts the server stand-in once, points the app at it (cs090.api.root) and gives tests its state. */
public class ServerRule extends ExternalResource {
    private static StubServer server;

    @Override
    protected void before() throws Exception {
        if (server == null) {
            server = new StubServer().start();
        }
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, server.baseUrl());
    }

    /** Screens a test leaves open stay subscribed: the next test gets a bus of its own. */
    @Override
    protected void after() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public StubServer server() {
        return server;
    }

    /** Runs the main looper, where replies arrive, until done holds or 20 s pass. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
