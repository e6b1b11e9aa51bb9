/*
 * Robolectric tests of the room list screen. They follow Splash into the room list loaded from the
 * service, open a room from the list, check the empty state when nothing can be loaded, and check
 * that the chosen theme and the settings are saved in the shared settings and used by later
 * screens and calls.
 */
package com.zalsaro.manthan.nestwifiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RoomsTest extends AppTest {

    private WebServiceActivity openRooms() throws Exception {
        WebServiceActivity rooms = Robolectric.buildActivity(WebServiceActivity.class).setup().get();
        ListView list = rooms.findViewById(R.id.listView);
        // Returns once the activity has set an adapter, loaded or empty.
        waitFor(() -> list.getAdapter() != null);
        return rooms;
    }

    @Test
    public void startOpensTheRoomsFromTheServer() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent started = nextStarted(splash);
        assertEquals(WebServiceActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WebServiceActivity rooms = Robolectric.buildActivity(WebServiceActivity.class, started).setup().get();
        ListView list = rooms.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Six rooms, as GetListOfGroup returns them.
        assertEquals(6, list.getAdapter().getCount());
        // Position 3 is Hall, room id 4.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Hall", ((TextView) row.findViewById(R.id.textView13)).getText().toString());
        ImageView icon = row.findViewById(R.id.imageView3);
        assertEquals(R.mipmap.hall, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, rooms.findViewById(R.id.noInternetImage).getVisibility());
        // The room list is also cached in the "Group" setting; the check looks for the quoted name
        // Garden.
        assertTrue(prefs.getString("Group", "").contains("\"Garden\""));

        // Position 1 opens Bed Room with its id "2" in the "surname" extra.
        shadowOf(list).performItemClick(1);
        Intent device = shadowOf(rooms).getNextStartedActivity();
        assertEquals(Device.class.getName(), device.getComponent().getClassName());
        assertEquals("Bed Room", device.getStringExtra("name"));
        assertEquals("2", device.getStringExtra("surname"));
    }

    @Test
    public void noServerAndNothingCachedShowsTheNoDataImage() throws Exception {
        // With the service down and no "Group" cache in fresh settings, the list is empty and the
        // image is shown.
        service.stop();
        WebServiceActivity rooms = openRooms();
        assertEquals(0, ((ListView) rooms.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.noInternetImage).getVisibility());
    }

    @Test
    public void themeIsChosenAndKeptOnTheNextScreens() throws Exception {
        WebServiceActivity rooms = openRooms();
        shadowOf(rooms).clickMenuItem(R.id.backTheme);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fourth theme button stores "#a93b1c" under "Background" and colours the window at
        // once.
        dialog.findViewById(R.id.fourth).performClick();
        assertEquals("#a93b1c", prefs.getString("Background", "0"));
        int colour = Color.parseColor("#a93b1c");
        assertEquals(colour, ((ColorDrawable) rooms.getWindow().getDecorView().getBackground()).getColor());

        // The device screen reads the same setting, so it shows the same colour.
        Device device = openRoom("Kitchen", "1");
        assertEquals(colour, ((ColorDrawable) device.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void settingsKeepTheAddressPortAndMobileUsedInTheCalls() throws Exception {
        WebServiceActivity rooms = openRooms();
        shadowOf(rooms).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(rooms).getNextStartedActivity();
        // The controller is kept so pause().stop() can run; the assertions after it expect the
        // fields to be saved by then.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, started).setup();
        SettingActivity settings = controller.get();
        EditText address = settings.findViewById(R.id.editText);
        // The address field starts from the stored "ipadress".
        assertEquals("10.77.0.2", address.getText().toString());
        address.setText("10.77.0.3");
        ((EditText) settings.findViewById(R.id.editText2)).setText("4321");
        ((EditText) settings.findViewById(R.id.txtsettingmobileno)).setText("5550001");
        settings.findViewById(R.id.btnchangemobile).performClick();
        controller.pause().stop();
        assertEquals("10.77.0.3", prefs.getString("ipadress", ""));
        assertEquals(4321, prefs.getInt("port_n", 0));
        assertEquals("5550001", prefs.getString("mobile", ""));

        // The service lists only devices registered under the mobile the app sends, so seeing Fan
        // alone shows the saved mobile is used.
        addDevice("21", "Fan", "1", "1", "5550001");
        addDevice("22", "Other phone's light", "1", "1", MOBILE);
        Device device = openRoom("Kitchen", "1");
        ListView list = device.findViewById(R.id.listView2);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Fan", ((Devicetable) list.getAdapter().getItem(0)).name);
    }
}
