package com.zalsaro.manthan.nestwifiled;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import asmx.AndroidAsmx;

/** Starts the android.asmx stand-in for each test and points the app's settings at it and at the devices' stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String MOBILE = "9876543210";
    /** written by stubs/devices.sh, which .ci/run starts */
    static final Path DEVICES_LOG = Paths.get("/tmp/nestwifiled-devices.log");

    AndroidAsmx service;
    SharedPreferences prefs;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the port actually bound.
        service = new AndroidAsmx(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
        // commit() writes synchronously, so activities built later in the test already see these
        // values.
        prefs.edit().putString("server", service.url()).putString("mobile", MOBILE)
                .putString("ipadress", "10.77.0.2").putInt("port_n", 1234).commit();
        // Emptying the log makes index 0 of frames() the first frame sent in this test.
        Files.write(DEVICES_LOG, new byte[0]);
    }

    @After
    public void stopService() {
        service.stop();
    }

    void addDevice(String devid, String name, String room, String type, String mobile) {
        service.answer("AddDevice", Map.of("devid", devid, "devname", name, "Gid", room, "Tid", type, "mob", mobile));
    }

    /** runs the main looper until the app's background work has given what the test waits for */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline, checked every 20 ms; each round first runs queued main-thread work,
        // such as onPostExecute callbacks. waitFor(() -> true) therefore just drains the looper
        // once.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** how many times the app has logged the message */
    static long logged(String message) {
        // Matches the message text exactly, not the tag.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.equals(message)).count();
    }

    void deviceAddress(String address) {
        prefs.edit().putString("ipadress", address).commit();
    }

    static List<String> framesAfterWaiting(int count) throws Exception {
        // Waits for at least count lines but returns all of them, so the list can be longer than
        // count.
        waitFor(() -> frames().size() >= count);
        return frames();
    }

    static List<String> frames() {
        try {
            // IOException is wrapped so frames() can be called inside a BooleanSupplier lambda.
            return Files.readAllLines(DEVICES_LOG);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Device openRoom(String name, String id) throws Exception {
        // Tests pass the room name as "name" and the room id as "surname".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Device.class)
                .putExtra("name", name).putExtra("surname", id);
        Device device = Robolectric.buildActivity(Device.class, intent).setup().get();
        ListView list = device.findViewById(R.id.listView2);
        waitFor(() -> list.getAdapter() != null);
        return device;
    }

    static Intent nextStarted(Activity activity) throws Exception {
        // Peeking leaves the intent queued while waiting; getNextStartedActivity then removes it,
        // so the next call sees the following start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
