/*
 * Sends the phone's Wi-Fi name and password to a device over UDP, and keeps the target address,
 * port and a mobile number in MyPrefsFile. onCreate loads the saved values into the fields and
 * into the static IP_ADRESS and DISCOVERY_PORT. The set button copies the fields back into those
 * statics and starts AsyncCallWifi. That task sends the name packet and then the password packet,
 * each through its own socket bound to DISCOVERY_PORT. Each packet is built as a hex string of a
 * fixed head, a two-digit byte count, the UTF-8 text in hex and a fixed tail, and is then turned
 * into bytes. onStop saves the address and port again.
 */
package com.zalsaro.manthan.nestwifiled;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SettingActivity extends Activity {
    private static final String TAG = "Discovery";
    /**
     * Set as the receive timeout on each socket, though the shown code only sends.
     */
    private static final int TIMEOUT_MS = 1000;
    private static final String mChallenge = "28 31 32 33 33 ff 00 00 31 04  FF 00 00 00 00 29";
    private static final String REMOTE_KEY = "REMOTE_KEY_PLACEHOLDER";
    /**
     * These statics are written on the main thread and read by the background task when it opens
     * sockets and resolves the destination.
     */
    private  static String IP_ADRESS = "";
    private  static String SSID_WIFI = "";
    private  static String SSID_WIFI_CMD = "";
    private  static int DISCOVERY_PORT=1234;
    SharedPreferences shared;
    private WifiManager mWifi;
    public static final String PREFS_NAME = "MyPrefsFile";
    private String pos="#9179de";
    ActionBar actionBar;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        actionBar = getActionBar();
        shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // "0" means no colour was saved. Any other value goes to Color.parseColor, for example
        // "#9179de", which throws IllegalArgumentException on text it can't parse.
        if (!(shared.getString("Background", "0").equals("0"))) {
            pos = shared.getString("Background", "0");
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pos)));
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(pos));


        }


        final EditText ipaddress= (EditText)findViewById(R.id.editText);
        final EditText port= (EditText)findViewById(R.id.editText2);
        EditText ssid= (EditText)findViewById(R.id.editssid);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String  savedIp= settings.getString("ipadress", "255.255.255.255");
        if(savedIp.equals("192.168.0.255")){
            savedIp="255.255.255.255";
        }
        ipaddress.setText(savedIp);
        IP_ADRESS=savedIp;
        int port_s= settings.getInt("port_n", 1234);
        port.setText(String.valueOf(port_s));

        DISCOVERY_PORT=port_s;
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Android returns a UTF-8 SSID wrapped in double quotes, so the quotes are stripped before
        // it is shown.
        ssid.setText(wifiInfo.getSSID().toString().replace("\"",""));

        Button btnSetssid=(Button)findViewById(R.id.btnssid);
        btnSetssid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The statics are refreshed from the fields before the task starts, so the packets
                // go to what is on screen. A port that isn't a number keeps the previous
                // DISCOVERY_PORT.
                IP_ADRESS = ipaddress.getText().toString();
                try {
                    DISCOVERY_PORT = Integer.parseInt(port.getText().toString());
                } catch (NumberFormatException e) {
                    // an empty port keeps the last one
                }
                new AsyncCallWifi().execute();
            }
        });
        final EditText txtmobilenmo=(EditText)findViewById(R.id.txtsettingmobileno);
        final String setmobile= settings.getString("mobile", "0");
        txtmobilenmo.setText(setmobile);
        Button btnchangemobile=(Button)findViewById(R.id.btnchangemobile);
        btnchangemobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();

                editor.putString("mobile", txtmobilenmo.getText().toString());

                // commit writes to disk synchronously, on the main thread.
                editor.commit();


            }
        });


    }

    public void sendudpWifName() {
        try {
            // The socket binds locally to the same port it sends to. If that port is taken,
            // creation throws a SocketException, which is logged below.
            DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT);
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);

            sendDiscoveryRequestWifiName(socket);
            socket.disconnect();
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        }
    }

    public void sendudpWifPassword() {
            try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT)) {
                socket.setBroadcast(true);
                socket.setSoTimeout(TIMEOUT_MS);

                sendDiscoveryRequestWifipassword(socket);
                socket.disconnect();
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Could not send discovery request", e);
            }
    }


    /**
     * Each pair of hex characters becomes one byte, for example "2B04" gives {0x2B, 0x04}. The
     * input must have even length.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }


    /**
     * Each UTF-8 byte becomes two lowercase hex digits. The & 0xFF keeps negative bytes in the
     * range 00–ff, so "Hi" gives "4869".
     */
    public String convertStringToHex(String str){

        byte[] chars = str.getBytes(StandardCharsets.UTF_8);

        StringBuffer hex = new StringBuffer();
        for(int i = 0; i < chars.length; i++){
            hex.append(String.format("%02x", chars[i] & 0xFF));
        }

        return hex.toString();
    }

    public void sendDiscoveryRequestWifiName(DatagramSocket socket) throws IOException {
        try {
            EditText ssid= (EditText)findViewById(R.id.editssid);
            byte[] chars = ssid.getText().toString().replace("\"","").getBytes(StandardCharsets.UTF_8);
            Integer wifinamelenght=chars.length;
            Log.e("sendDis------->",ssid.getText().toString()+ " "+chars.length);
            String Wifinamechar="";
            // The byte count is padded to two decimal digits, for example 4 gives "04". Because
            // these digits then go through hexStringToByteArray, a count of 12 is sent as the byte
            // 0x12.
            if(wifinamelenght<=9)
            {
                Wifinamechar="0"+wifinamelenght.toString();

            }
            else{
                Wifinamechar=wifinamelenght.toString();
            }
            // For the SSID "Home", the parts are the fixed head, "04", "486f6d65" and "0029". The
            // count uses UTF-8 bytes, so it matches the length of the hex body.
            SSID_WIFI_CMD="2831323333ff00002B"+Wifinamechar+convertStringToHex(ssid.getText().toString().replace("\"",""))+"0029";

            byte[] b2 = hexStringToByteArray(SSID_WIFI_CMD);

            Log.d("", "SSID_WIFI_CMD nAME "+ SSID_WIFI_CMD);

            // This text is only logged. The packet carries b2 alone.
            String data = String.format(b2.toString(), mChallenge
                    , getSignature(mChallenge));
            Log.d(TAG, "Sending data " + data);
            DatagramPacket packet = new DatagramPacket(b2, b2.length,
                    getBroadcastAddress(), DISCOVERY_PORT);
            socket.send(packet);
        }
        catch(Exception e){
            Log.e(TAG, "Could not send discovery request", e);

        }
    }


    /**
     * Uses the same layout as the name packet with a different head. Unlike the SSID, quotes are
     * not stripped. It has no catch of its own, so send failures reach the catch in
     * sendudpWifPassword.
     */
    public void sendDiscoveryRequestWifipassword(DatagramSocket socket) throws IOException {
         EditText password= (EditText)findViewById(R.id.editssidpwd);
        byte[] chars = password.getText().toString().getBytes(StandardCharsets.UTF_8);
        Log.d("", "chars  "+chars.toString());
        Integer wifinamelenght=chars.length;

        String Wifinamechar="";
        if(wifinamelenght<=9)
        {
            Wifinamechar="0"+wifinamelenght.toString();

        }
        else{
            Wifinamechar=wifinamelenght.toString();
        }
        SSID_WIFI_CMD="2831323333ff000020"+Wifinamechar+convertStringToHex(password.getText().toString())+"0029";

        // The command carries the Wi-Fi password, so its content is not logged
        Log.d("", "SSID_WIFI_CMD PWD");
        byte[] b2 = hexStringToByteArray(SSID_WIFI_CMD);


        String data = String.format(b2.toString(), mChallenge
                , getSignature(mChallenge));
        Log.d(TAG, "Sending data " + data);
        DatagramPacket packet = new DatagramPacket(b2, b2.length,
                getBroadcastAddress(), DISCOVERY_PORT);
        socket.send(packet);
    }

    private InetAddress getBroadcastAddress() throws IOException {
        return  InetAddress.getByName(IP_ADRESS);
    }

    /**
     * Returns MD5 of the challenge bytes followed by the key bytes as 32 lowercase hex characters.
     * Single digits get a leading '0', so 0x0a becomes "0a". The result only appears in logged
     * text.
     */
    private String getSignature(String challenge) {
        byte[] md5sum = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(challenge.getBytes());
            digest.update(REMOTE_KEY.getBytes());
            md5sum = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuffer hexString = new StringBuffer();
        for (int k = 0; k < md5sum.length; k++) {
            String s = Integer.toHexString(md5sum[k] & 0xff);
            if (s.length() == 1) {
                hexString.append('0');
            }
            hexString.append(s);
        }
        return hexString.toString();
    }
    /**
     * Saves the address and port when the screen stops. A port that isn't a number leaves the
     * stored port as it was.
     */
    protected void onStop(){
        super.onStop();
        EditText ipaddress= (EditText)findViewById(R.id.editText);
        EditText port= (EditText)findViewById(R.id.editText2);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("ipadress", ipaddress.getText().toString());
        try {
            editor.putInt("port_n", Integer.parseInt(port.getText().toString()));
        } catch (NumberFormatException e) {
            // an empty port keeps the saved one
        }


        editor.commit();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Both sends bind DISCOVERY_PORT. Running them one after the other in a single task lets the
     * second socket bind only after the first has been closed.
     */
    private class AsyncCallWifi extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");




            // The name packet is always sent before the password packet.
            sendudpWifName();
            sendudpWifPassword();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");

        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }

    }

}
