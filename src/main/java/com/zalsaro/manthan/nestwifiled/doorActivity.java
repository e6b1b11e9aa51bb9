/*
 * Sends one fixed UDP command packet when the door button is tapped. onCreate reads the target
 * address and port from shared preferences into static fields, and the button starts
 * AsyncCallDoor. Its doInBackground calls sendudpdoor, so the socket work stays off the UI thread.
 * sendudpdoor opens a broadcast-enabled socket bound to the same local port as the destination,
 * sends through sendDiscoveryRequestdoor and closes it; nothing is received.
 */
package com.zalsaro.manthan.nestwifiled;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class doorActivity extends Activity {
    private static final String TAG = "Discovery";

    private WifiManager mWifi;
    private static final int TIMEOUT_MS = 500;
    /**
     * Static and rewritten in onCreate from "port_n", so the value from the most recent onCreate
     * serves as both the local bind port and the destination port.
     */
    private static int DISCOVERY_PORT = 1234;
    private static final String REMOTE_KEY = "REMOTE_KEY_PLACEHOLDER";
    private static String IP_ADRESS = "";
    private static final String mChallenge = "28 31 32 33 33 ff 00 00 31 04  FF 00 00 00 00 29";
    public static final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The keys "ipadress" and "port_n" are also read by safeActivity from the same preferences
        // file; the literals here are only defaults.
        IP_ADRESS = settings.getString("ipadress","192.168.0.255");
        DISCOVERY_PORT=settings.getInt("port_n",1234);
        ImageButton btndoor=(ImageButton)findViewById(R.id.btndoor);
        btndoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncCallDoor().execute();

            }
        });

    }



    public void sendudpdoor(){

        DatagramSocket discovery = null;
        try {
            // Binding to DISCOVERY_PORT fails if that local port is already in use; the
            // IOException is logged and no packet goes out.
            discovery = new DatagramSocket(DISCOVERY_PORT);
            discovery.setBroadcast(true);
            discovery.setSoTimeout(TIMEOUT_MS);
            sendDiscoveryRequestdoor(discovery);
            discovery.disconnect();
            discovery.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        } finally {
            if (discovery != null) discovery.close();
        }

    }
    public void sendDiscoveryRequestdoor(DatagramSocket s) throws IOException {
        // The packet body is exactly these 12 bytes.
        byte[] message = {0x28, 0x31, 0x32, 0x33, 0x33, (byte) 0xFF, 0x00, 0x00, 0x40, 0x00, 0x00, 0x29};
        // data is built only for the log line below; the challenge and signature do not reach the
        // packet.
        String data = String.format( message.toString(),
                mChallenge,

                getSignature(mChallenge));
        Log.d(TAG, "Sending data " + data);
        // Send the command packet to the configured address.
        DatagramPacket packet = new DatagramPacket(message, message.length,
                getBroadcastAddress(), DISCOVERY_PORT);
        s.send(packet);
    }
    private InetAddress getBroadcastAddress() throws IOException {
        return InetAddress.getByName(IP_ADRESS);
    }
    /**
     * Returns the MD5 of the challenge followed by the key as lowercase hex. Each byte is masked
     * to 0..255 and padded to two digits, so 0x0A becomes "0a" and the 16-byte digest gives 32
     * characters.
     */
    private String getSignature(String challenge) {
        MessageDigest md = null;
        byte[] digest = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(challenge.getBytes());
            md.update(REMOTE_KEY.getBytes());
            digest = md.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            String h = Integer.toHexString(0xFF & digest[i]);
            if (h.length() == 1)
                result.append('0');
            result.append(h);
        }
        return result.toString();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_door, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without opening anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Only doInBackground does work; the other callbacks just log.
     */
    private class AsyncCallDoor extends AsyncTask<String, Void, Void> {



        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            sendudpdoor();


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
