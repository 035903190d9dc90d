package com.web.webproject;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the stub server (with the backend's in-memory state cleared),
 * an Android ID as a device has, and the storage permission granted as a user would.
 */
public class TestHost {
    public static final String ANDROID_ID = "test-device-1";

    public static void prepare() {
        StubServer.start();
        Backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // A device answers Settings.System reads of this moved key from Secure; AppTools reads it there.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
