/*
 * Robolectric tests of a room's device list, adding and deleting devices, and registering users.
 * Each test seeds the AndroidAsmx store through addDevice or drives the screens, then checks both
 * the views and the service's users and devices.
 */
package com.zalsaro.manthan.nestwifiled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import asmx.AndroidAsmx;

public class DevicesTest extends AppTest {

    @Test
    public void roomListsItsDevicesWithTheRowKindOfTheirType() throws Exception {
        addDevice("11", "Lamp", "1", "1", MOBILE);
        addDevice("12", "Front door", "1", "2", MOBILE);
        addDevice("13", "Safe", "1", "3", MOBILE);
        addDevice("14", "Party light", "1", "4", MOBILE);
        addDevice("15", "Curtain", "1", "5", MOBILE);
        // This device is in room 5, so opening room 1 lists five, not six.
        addDevice("16", "Garden light", "5", "1", MOBILE);
        Device device = openRoom("Kitchen", "1");
        assertEquals("Kitchen", ((TextView) device.findViewById(R.id.txtheader)).getText().toString());
        ListView list = device.findViewById(R.id.listView2);
        assertEquals(5, list.getAdapter().getCount());

        String[] kinds = new String[5];
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView open = row.findViewById(R.id.buttonOpen);
            TextView toggle = row.findViewById(R.id.toggleButton);
            // A row's kind is the Open button's text when it is visible, otherwise "toggle" plus
            // the toggle's text; types 1 to 5 give the five expected kinds.
            kinds[i] = open.getVisibility() == View.VISIBLE ? open.getText().toString() : "toggle " + toggle.getText();
        }
        assertArrayEquals(new String[]{"toggle OFF", "Open", "Open", "Set", "toggle Up"}, kinds);
        ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.ImageView4);
        assertEquals(R.mipmap.doornew, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addedDeviceIsStoredWithItsRoomAndTypeThenListedInItsRoom() throws Exception {
        Device kitchen = openRoom("Kitchen", "1");
        kitchen.findViewById(R.id.btnaddnewdevice).performClick();
        // Builds AddNewDevice from the intent the add button started, consuming it from the queue.
        AddNewDevice add = Robolectric.buildActivity(AddNewDevice.class, nextStarted(kitchen)).setup().get();
        ((EditText) add.findViewById(R.id.txtdeviceid)).setText("31");
        ((EditText) add.findViewById(R.id.txtdevicename)).setText("Hall curtain");
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(3);
        ((Spinner) add.findViewById(R.id.spinner2)).setSelection(4);
        // Runs queued main-thread work, such as the spinners' selection callbacks, before the add
        // button is clicked.
        waitFor(() -> true);
        add.findViewById(R.id.btnadddeviceweb).performClick();
        Intent back = nextStarted(add);
        assertEquals(WebServiceActivity.class.getName(), back.getComponent().getClassName());
        // Row id 1 is the first AddDevice; spinner position 3 is stored as room "4" and position 4
        // as type "5", so ids are one above positions.
        assertArrayEquals(new String[]{"1", "31", "Hall curtain", "4", "5", MOBILE}, service.devices.get(0));

        // Room 4 is read back from the service, so this checks what was stored, not the form.
        ListView list = openRoom("Hall", "4").findViewById(R.id.listView2);
        Devicetable row = (Devicetable) list.getAdapter().getItem(0);
        assertEquals("Hall curtain", row.name);
        assertEquals("5", row.dtype);
        assertEquals("31", row.devid);
    }

    @Test
    public void addingWithoutIdOrNameOnlyToasts() throws Exception {
        AddNewDevice add = Robolectric.buildActivity(AddNewDevice.class).setup().get();
        add.findViewById(R.id.btnadddeviceweb).performClick();
        // The id is checked before the name: with the id filled, the name toast follows.
        assertEquals("Please Enter Device ID", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.txtdeviceid)).setText("31");
        add.findViewById(R.id.btnadddeviceweb).performClick();
        assertEquals("Please Enter Device Name", ShadowToast.getTextOfLatestToast());
        // The pause and looper drain give any stray request time to reach the service before the
        // store is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(service.devices.isEmpty());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void addingWithTheServiceDownShowsTheConnectionAlert() throws Exception {
        // Stopping the service first makes the add request fail.
        service.stop();
        AddNewDevice add = Robolectric.buildActivity(AddNewDevice.class).setup().get();
        ((EditText) add.findViewById(R.id.txtdeviceid)).setText("31");
        ((EditText) add.findViewById(R.id.txtdevicename)).setText("Lamp");
        waitFor(() -> true);
        add.findViewById(R.id.btnadddeviceweb).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A failed call shows this alert and starts no screen.
        assertEquals("Please check your internet connection!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void deleteConfirmedRemovesTheDeviceAndShowsTheRoomAgain() throws Exception {
        addDevice("11", "Lamp", "2", "1", MOBILE);
        addDevice("12", "Reading light", "2", "1", MOBILE);
        Device room = openRoom("Bed Room", "2");
        ListView list = room.findViewById(R.id.listView2);
        // button2 on the first row, Lamp, asks for confirmation before deleting.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the delete the room screen is started again with the same room name; the service
        // keeps only Reading light.
        Intent again = nextStarted(room);
        assertEquals("Bed Room", again.getStringExtra("name"));
        assertEquals(1, service.devices.size());
        Device shown = Robolectric.buildActivity(Device.class, again).setup().get();
        ListView after = shown.findViewById(R.id.listView2);
        waitFor(() -> after.getAdapter() != null);
        assertEquals(1, after.getAdapter().getCount());
        assertEquals("Reading light", ((Devicetable) after.getAdapter().getItem(0)).name);
    }

    @Test
    public void registerStoresTheUserAndRefusesTheSameNameAgain() throws Exception {
        // The first click runs with no service; the test only waits until onPostExecute is logged.
        service.stop();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.editText3)).setText("asha");
        ((EditText) register.findViewById(R.id.editText4)).setText("secret");
        register.findViewById(R.id.button5).performClick();
        waitFor(() -> logged("onPostExecute") >= 1);

        // A new service on a new port; the second click reaches it only if the app reads the
        // "server" setting after onCreate.
        service = new AndroidAsmx(0);
        prefs.edit().putString("server", service.url()).commit();
        register.findViewById(R.id.button5).performClick();
        waitFor(() -> service.users.containsKey("asha"));
        assertEquals("secret", service.users.get("asha"));

        ((EditText) register.findViewById(R.id.editText4)).setText("other");
        register.findViewById(R.id.button5).performClick();
        // The service's answer text appears in the log as a tag; the repeated name keeps the first
        // password.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("User asha already exists")));
        assertEquals("secret", service.users.get("asha"));
    }
}
