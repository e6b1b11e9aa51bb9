/*
 * Robolectric tests of the UDP frames the app sends to devices, read back as one hex line each
 * from the log that the devices' listener writes. Each test opens a room, remote or settings
 * screen, clicks, and compares the exact frames in order; a failed send writes nothing, so only
 * the frames that arrived are listed.
 */
package com.zalsaro.manthan.nestwifiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SwitchesTest extends AppTest {

    private static View row(Device device, int position) throws Exception {
        ListView list = device.findViewById(R.id.listView2);
        // getChildAt gives the row the list has laid out, so clicks act on the screen's own views,
        // unlike getView, which builds a new row.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static int icon(View row) {
        // The resource id the row's icon drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.ImageView4)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lightTurnsOnAndOffAndItsIconFollows() throws Exception {
        addDevice("12", "Lamp", "1", "1", MOBILE);
        Device device = openRoom("Kitchen", "1");
        row(device, 0).findViewById(R.id.toggleButton).performClick();
        // Device "12": "2831323333" + "00" + "12" + "00" + "0a" + "0000" + "29"; the second click
        // sends "0b" in place of "0a".
        assertEquals(List.of("28313233330012000a000029"), framesAfterWaiting(1));
        assertEquals(R.drawable.light_bulb, icon(row(device, 0)));

        row(device, 0).findViewById(R.id.toggleButton).performClick();
        assertEquals("28313233330012000b000029", framesAfterWaiting(2).get(1));
        assertEquals(R.mipmap.bulbf, icon(row(device, 0)));
    }

    @Test
    public void curtainMovesWithALightDrawnAfterIt() throws Exception {
        addDevice("5", "Curtain", "4", "5", MOBILE);
        addDevice("6", "Lamp", "4", "1", MOBILE);
        Device device = openRoom("Hall", "4");
        // Waits for both rows, so the lamp row is drawn before the curtain row is clicked.
        row(device, 1);
        row(device, 0).findViewById(R.id.toggleButton).performClick();
        assertEquals(List.of("28313233330005000a000029"), framesAfterWaiting(1));
        row(device, 0).findViewById(R.id.toggleButton).performClick();
        assertEquals("28313233330005000b000029", framesAfterWaiting(2).get(1));
    }

    @Test
    public void openUnlocksTheDoorLockAndTheSafe() throws Exception {
        addDevice("3", "Front door", "4", "2", MOBILE);
        addDevice("4", "Safe", "4", "3", MOBILE);
        Device device = openRoom("Hall", "4");
        row(device, 0).findViewById(R.id.buttonOpen).performClick();
        framesAfterWaiting(1);
        row(device, 1).findViewById(R.id.buttonOpen).performClick();
        // Door id 3 sends 40 and safe id 4 sends 42, in click order.
        assertEquals(List.of("283132333300030040000029", "283132333300040042000029"), framesAfterWaiting(2));
    }

    @Test
    public void colourLampGetsTheChosenColour() throws Exception {
        addDevice("9", "Party light", "6", "4", MOBILE);
        Device device = openRoom("Office", "6");
        row(device, 0).findViewById(R.id.buttonOpen).performClick();
        Intent started = shadowOf(device).getNextStartedActivity();
        // Device id "9" arrives as the two-digit "09".
        assertEquals("09", started.getStringExtra("devicesel"));
        HOMEhome lamp = Robolectric.buildActivity(HOMEhome.class, started).setup().get();
        lamp.findViewById(R.id.btnred).performClick();
        assertEquals(List.of("28313233330009003104ff0000000029"), framesAfterWaiting(1));
    }

    @Test
    public void doorAndSafeRemotesOpenAllDevices() throws Exception {
        Robolectric.buildActivity(doorActivity.class).setup().get().findViewById(R.id.btndoor).performClick();
        framesAfterWaiting(1);
        Robolectric.buildActivity(safeActivity.class).setup().get().findViewById(R.id.btndoor).performClick();
        // These remotes send ff where the room screens put a device id.
        assertEquals(List.of("2831323333ff000040000029", "2831323333ff000042000029"), framesAfterWaiting(2));
    }

    @Test
    public void settingsSendTheWifiNameThenThePassword() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.editssid)).setText("HomeNet");
        ((EditText) settings.findViewById(R.id.editssidpwd)).setText("pass1234");
        settings.findViewById(R.id.btnssid).performClick();
        // Each frame carries a code, a length byte and the text: 2b 07 then "HomeNet", 20 08 then
        // "pass1234".
        assertEquals(List.of("2831323333ff00002b07486f6d654e65740029", "2831323333ff0000200870617373313233340029"),
                framesAfterWaiting(2));
    }

    @Test
    public void remotesStillSendAfterAnAddressThatDoesNotResolve() throws Exception {
        // An unresolvable address logs this message, and a later send to a good address still goes
        // out.
        deviceAddress("no.device.invalid");
        Robolectric.buildActivity(doorActivity.class).setup().get().findViewById(R.id.btndoor).performClick();
        waitFor(() -> logged("Could not send discovery request") >= 1);
        deviceAddress("10.77.0.2");
        Robolectric.buildActivity(safeActivity.class).setup().get().findViewById(R.id.btndoor).performClick();
        framesAfterWaiting(1);
        deviceAddress("no.device.invalid");
        Robolectric.buildActivity(safeActivity.class).setup().get().findViewById(R.id.btndoor).performClick();
        waitFor(() -> logged("Could not send discovery request") >= 2);
        deviceAddress("10.77.0.2");
        Robolectric.buildActivity(doorActivity.class).setup().get().findViewById(R.id.btndoor).performClick();
        assertEquals(List.of("2831323333ff000042000029", "2831323333ff000040000029"), framesAfterWaiting(2));
    }

    @Test
    public void settingsSendToTheEditedAddressAndPortAndKeepThePortWhenItIsCleared() throws Exception {
        // The saved port is 4321; the frames count only once the field reads 1234, so sends use
        // the edited port.
        prefs.edit().putInt("port_n", 4321).commit();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        EditText address = settings.findViewById(R.id.editText);
        EditText port = settings.findViewById(R.id.editText2);
        address.setText("no.device.invalid");
        port.setText("1234");
        ((EditText) settings.findViewById(R.id.editssid)).setText("Łódź");
        ((EditText) settings.findViewById(R.id.editssidpwd)).setText("pass1234");
        settings.findViewById(R.id.btnssid).performClick();
        waitFor(() -> logged("onPostExecute") >= 1);
        assertTrue(logged("Could not send discovery request") >= 1);
        address.setText("10.77.0.2");
        settings.findViewById(R.id.btnssid).performClick();
        // "Łódź" is four characters but seven UTF-8 bytes, so the length byte is 07.
        assertEquals(List.of("2831323333ff00002b07c581c3b364c5ba0029", "2831323333ff0000200870617373313233340029"),
                framesAfterWaiting(2));

        // A cleared port field leaves the saved 4321, while the edited address is saved.
        port.setText("");
        controller.pause().stop();
        assertEquals("10.77.0.2", prefs.getString("ipadress", ""));
        assertEquals(4321, prefs.getInt("port_n", 0));
    }
}
