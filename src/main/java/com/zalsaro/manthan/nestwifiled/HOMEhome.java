/*
 * Sends one colour command to a device over UDP. onCreate keeps the "devicesel" extra and routes
 * the four colour buttons here; each click stores the button's tag in the colour field and starts
 * a new AsyncCallColor, so sendudpcolor runs off the main thread. sendudpcolor reads the address
 * and port from the MyPrefsFile settings, builds a frame from fixed hex pieces, devicesel and
 * colour, and sends it as one datagram.
 */
package com.zalsaro.manthan.nestwifiled;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class HOMEhome extends Activity implements View.OnClickListener {
    private static final String TAG = "HOMEhome";
    private static final int TIMEOUT_MS = 500;
    public static final String PREFS_NAME = "MyPrefsFile";
    private String devicesel;
    private String colour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        devicesel = getIntent().getStringExtra("devicesel");
        findViewById(R.id.btnred).setOnClickListener(this);
        findViewById(R.id.btngreen).setOnClickListener(this);
        findViewById(R.id.btnblue).setOnClickListener(this);
        findViewById(R.id.btnwhite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // each colour button carries its RGB as hex in its tag
        colour = (String) v.getTag();
        new AsyncCallColor().execute();
    }

    public void sendudpcolor() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String ipAdress = settings.getString("ipadress", "255.255.255.255");
        if (ipAdress.equals("192.168.0.255")) {
            ipAdress = "255.255.255.255";
        }
        int port = settings.getInt("port_n", 1234);
        // For devicesel "09" and colour "ff0000" the hex is "28313233330009003104ff0000000029",
        // which becomes 16 bytes.
        byte[] frame = NewCustomAdapter.hexStringToByteArray(
                "2831323333" + "00" + devicesel + "00" + "3104" + colour + "0000" + "29");
        // The socket binds the same local port it sends to; a failed bind, an unresolvable address
        // or a failed send is an IOException and is only logged.
        try (DatagramSocket socket = new DatagramSocket(port)) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(ipAdress), port));
        } catch (IOException e) {
            Log.e(TAG, "Could not send colour request", e);
        }
    }

    private class AsyncCallColor extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            sendudpcolor();
            return null;
        }
    }
}
