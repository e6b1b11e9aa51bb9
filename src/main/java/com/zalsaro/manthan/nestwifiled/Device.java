/*
 * Shows the devices of one group, loaded from a SOAP web service, and sends fixed-format UDP
 * datagrams that switch or open a chosen device. onCreate reads address, port and colour settings,
 * takes the group name and id from the launching Intent, and starts AsyncCallWS. That task calls
 * getListOfDevice off the UI thread, parses the JSON reply into Devicetable rows and hands them to
 * PopulateItems. The static soapResult carries each SOAP reply to the parsing step; the reply is
 * also cached under the "device" preference, which the tasks read instead when the reply is null
 * or the network check fails. Each command task runs one sendudp method in the background and then
 * shows a toast, and those methods need devicesel, IP_ADRESS and DISCOVERY_PORT set first.
 */
package com.zalsaro.manthan.nestwifiled;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Device extends Activity {
    /**
     * Serves as the SOAP namespace of every request and, joined with METHOD_NAME_DEL, as the SOAP
     * action of the delete call.
     */
    private final String NAMESPACE = "http://203.0.113.10:90/";
    /**
     * Used only when the "server" preference is absent.
     */
    private final String URL = "http://203.0.113.10:90/android.asmx";
    private final String SOAP_ACTION = "http://203.0.113.10:90/GetlListOfDevice";
    private final String METHOD_NAME = "GetlListOfDevice";
    private final String METHOD_NAME_DEL = "delDevice";
    private String TAG = "PGGURU";
    /**
     * Input that getSignature hashes when each send method builds its log text; it never goes into
     * the datagram.
     */
    private static final String mChallenge  = "28 31 32 33 33 ff 00 00 31 04  FF 00 00 00 00 29";
    private int SET_COLOR = 0x00;
    private String DATA_1 = "EF00FF";
    private String DATA_2 = "0X00";
    private String DATA_3 = "0X00";
    /**
     * Hashed after the data in getSignature, so the digest depends on both strings.
     */
    private static final String REMOTE_KEY =  "REMOTE_KEY_PLACEHOLDER";
    private static final int TIMEOUT_MS = 500;
    /**
     * Static, so it outlives this activity: a SOAP call that throws leaves the value from an
     * earlier call in place, and both list tasks read it after their call.
     */
    private static String soapResult;
    private Context mAppContext = this;
    int duration = 0;
    /**
     * Static and set in onCreate; getBroadcastAddress resolves it for every datagram.
     */
    private static String IP_ADRESS = "";

    private static final int MAX_UDP_DATAGRAM_LEN = 1024;
    /**
     * Both the local port each send socket binds to and the port the datagram goes to; onCreate
     * overwrites it from the "port_n" preference.
     */
    private static int DISCOVERY_PORT = 1234;
    private static String MOBILENO = "";
    /**
     * name, surname, dtype, id and devid are overwritten by convertcontact for each parsed row;
     * devicesel must hold a hex string before any send method runs.
     */
    String name, surname, dtype, id, devid, bname, bsurname,devicesel;
    private WifiManager mWifi;
    NewCustomAdapter Itemadpter;
    ActionBar actionBar;
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * idsel is the devid sent by delDevice; pos starts as a default colour and becomes the
     * "Background" preference when one is stored.
     */
    String idsel, pos = "#9179de";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to the limited broadcast address when no address was saved.
        IP_ADRESS = settings.getString("ipadress", "255.255.255.255");
        if (IP_ADRESS.equals("192.168.0.255")) {
            IP_ADRESS = "255.255.255.255";
        }
        DISCOVERY_PORT = settings.getInt("port_n", 1234);
        actionBar = getActionBar();
        // "0" marks no saved colour; any other value must be a string Color.parseColor accepts,
        // such as "#9179de", or it throws.
        if (!settings.getString("Background", "0").equals("0")) {
            pos = settings.getString("Background", "0");
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pos)));
            this.getWindow().getDecorView().setBackgroundColor(Color.parseColor(pos));
        }
        Button register=(Button)findViewById(R.id.btnaddnewdevice);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Device.this,AddNewDevice.class);
                startActivity(i);
            }
        });

        // The launching Intent must carry extras, since getExtras returns null when there are
        // none; "name" becomes the header text and "surname" the group id in the SOAP request.
        Bundle extras = getIntent().getExtras();
        bname = extras.getString("name");
        bsurname = extras.getString("surname");
        TextView header = (TextView) findViewById(R.id.txtheader);
        header.setText(bname);

        // Starts the load; the list stays empty until onPostExecute calls PopulateItems on the UI
        // thread.
        AsyncCallWS task = new AsyncCallWS();
        //Call execute
        task.execute();
        ListView listDevices = (ListView) findViewById(R.id.listView2);

    }

    /**
     * Builds a new adapter over the parsed rows and attaches it to listView2; any exception is
     * only printed, so the old list stays on screen.
     */
    public void PopulateItems(List<Devicetable> Itemdata) {
        try {
            Itemadpter = new NewCustomAdapter(this, Itemdata);
            Itemadpter.setItemList(Itemdata);
            ListView listview = (ListView) findViewById(R.id.listView2);
            listview.setAdapter(Itemadpter);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Gives true when the name resolves and false on any exception, so it tests DNS reachability
     * rather than a full connection.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            if (ipAddr.equals("")) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Runs on the AsyncCallWS worker thread, since it makes a blocking HTTP call.
     */
    public void getListOfDevice() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The "mobile" preference, "0" when unset, and bsurname from the Intent are the two
        // request parameters.
        String mobid = settings.getString("mobile", "0");
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo mobidPI = new PropertyInfo();
        //Set Name
        mobidPI.setName("mobid");
        //Set Value
        mobidPI.setValue(mobid);
        PropertyInfo grpid = new PropertyInfo();
        grpid.setName("Grpid");
        grpid.setValue(bsurname);
        //Set dataType
        mobidPI.setType(double.class);
        grpid.setType(double.class);
        //Add the property to request object
        Request.addProperty(mobidPI);
        Request.addProperty(grpid);
        //Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Sets the dotNet flag so ksoap2 encodes the envelope the way an ASP.NET .asmx service
        // expects.
        envelope.dotNet = true;
        //Set output SOAP object
        envelope.setOutputSoapObject(Request);
        //Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(settings.getString("server", URL));
        try {
            //Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            //Assign it to soapResult static variable
            soapResult = response.toString();
            // Caching the reply lets AsyncCallWS rebuild the list from it later without network;
            // any exception above skips this, so the cache keeps its old value.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("device", soapResult);
            editor.apply();
            Log.i(soapResult, "result====>");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the device whose id is in idsel, which must be non-null before this runs; the reply
     * is stored like a list reply, replacing the cached "device" value.
     */
    public void delDevice() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_DEL);
        PropertyInfo devidPI = new PropertyInfo();
        //Set Name

        devidPI.setName("devid");
        //Set Value
        devidPI.setValue(idsel.toString());
        //Set dataType
        devidPI.setType(double.class);
        //Add the property to request object
        Request.addProperty(devidPI);
        //Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        //Set output SOAP object
        envelope.setOutputSoapObject(Request);
        //Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(settings.getString("server", URL));
        try {
            //Invoke web service
            androidHttpTransport.call(NAMESPACE + METHOD_NAME_DEL, envelope);
            //Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            soapResult = response.toString();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("device", soapResult);
            editor.apply();
            Log.i(soapResult, "result");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds to DISCOVERY_PORT locally, so if another socket already holds that port the
     * constructor throws and the error is only logged.
     */
    public void sendudpon() {
        try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT)) {
            // Broadcast must be enabled before the socket may send to a broadcast address such as
            // 255.255.255.255.
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            sendDiscoveryRequeston(socket);
            socket.disconnect();
            socket.close();

        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        }
    }
    /**
     * Turns pairs of hex digits into bytes, e.g. "0A1f" gives {10, 31}; the input must have even
     * length, because an odd last digit makes charAt(i+1) throw, and a non-hex digit counts as -1.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len/2];
        for (int i = 0; i < len; i+=2){
            data[i/2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
    public void sendDiscoveryRequeston(final DatagramSocket socket) throws IOException {
        // Only the first decoded byte is used, so an empty devicesel throws
        // ArrayIndexOutOfBoundsException; "03" puts 0x03 at index 6.
        byte[] b2 = hexStringToByteArray(devicesel);

        Log.d("sendDiscoveryRequeston" ,devicesel +" byte: "+b2);
        // The four command frames match except index 6, the device byte, and index 8, which is
        // 0x0A here, 0x0B for off, 0x40 for door and 0x42 for safe.
        byte[] message = {0x28, 0x31, 0x32, 0x33, 0x33, 0x01, b2[0], 0x00, 0x0A, 0x00, 0x00, 0x29};
        String toSend = String.format(message.toString(), mChallenge, getSignature(mChallenge));
        Log.d(TAG, "Sending data " + toSend);
        // The target address comes from the stored setting and the target port equals the local
        // bind port.
        DatagramPacket discoveryPacket = new DatagramPacket(message,  message.length, getBroadcastAddress(), DISCOVERY_PORT);
        socket.send(discoveryPacket);
    }

    /**
     * Same socket setup as sendudpon, with the frame from sendDiscoveryRequestoff.
     */
    public void sendudpoff() {
        try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT)) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            sendDiscoveryRequestoff(socket);
            socket.disconnect();
            socket.close();

        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        }
    }
    public void sendDiscoveryRequestoff(final DatagramSocket socket) throws IOException {
        // Same device-byte rule as in sendDiscoveryRequeston.
        byte[] b2 = hexStringToByteArray(devicesel);
        byte[] message = {0x28, 0x31, 0x32, 0x33, 0x33, 0x01, b2[0], 0x00, 0x0B, 0x00, 0x00, 0x29};
        String toSend = String.format(message.toString(), mChallenge, getSignature(mChallenge));
        Log.d(TAG, "Sending data " + toSend);
        DatagramPacket discoveryPacket = new DatagramPacket(message,  message.length, getBroadcastAddress(), DISCOVERY_PORT);
        socket.send(discoveryPacket);
    }
    /**
     * Returns the lowercase hex MD5 of data followed by REMOTE_KEY, always 32 characters.
     */
    private String getSignature(String data) {
        MessageDigest digest = null;
        byte[] hash = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            digest.update(REMOTE_KEY.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toHexString(0xFF & hash[i]);
            // Pads single-digit bytes so each byte takes two characters, e.g. 0x0A becomes "0a"
            // rather than "a".
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }

        return hexString.toString();
    }
    /**
     * Needs the ACCESS_WIFI_STATE permission for getConnectionInfo.
     */
    private InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifi.getConnectionInfo(); //must have "uses-permission android.permission.ACCESS_WIFI_STATE" this line on manifest

        int ipAddress = wifiinfo.getIpAddress();
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) quads[k] = (byte) ((ipAddress >> k * 8) & 0xFF);
        // Returns the resolved IP_ADRESS setting from onCreate.
        return InetAddress.getByName(IP_ADRESS);
    }
    /**
     * Same socket setup as sendudpon, with the door frame.
     */
    public void sendudpdoor() {
        try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT)) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            sendDiscoveryRequestdoor(socket);
            socket.disconnect();
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        }
    }
    public void sendDiscoveryRequestdoor(final DatagramSocket socket) throws IOException {
        byte[] b2 = hexStringToByteArray(devicesel);
        byte[] message = {0x28, 0x31, 0x32, 0x33, 0x33, 0x01, b2[0], 0x00, 0x40, 0x00, 0x00, 0x29};
        String toSend = String.format(message.toString(), mChallenge, getSignature(mChallenge));
        Log.d(TAG, "Sending data " + toSend);
        DatagramPacket discoveryPacket = new DatagramPacket(message,  message.length, getBroadcastAddress(), DISCOVERY_PORT);
        socket.send(discoveryPacket);
    }
    /**
     * Same socket setup as sendudpon, with the safe frame.
     */
    public void sendudpsafe() {
        try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT)) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            sendDiscoveryRequestsafe(socket);
            socket.disconnect();
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        }
    }
    public void sendDiscoveryRequestsafe(final DatagramSocket socket) throws IOException {
        byte[] b2 = hexStringToByteArray(devicesel);
        byte[] message = {0x28, 0x31, 0x32, 0x33, 0x33, 0x01, b2[0], 0x00, 0x42, 0x00, 0x00, 0x29};
        String toSend = String.format(message.toString(), mChallenge, getSignature(mChallenge));
        Log.d(TAG, "Sending data " + toSend);
        DatagramPacket discoveryPacket = new DatagramPacket(message,  message.length, getBroadcastAddress(), DISCOVERY_PORT);
        socket.send(discoveryPacket);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // super has already finished this activity; the Intent then opens WebServiceActivity, and
        // FLAG_ACTIVITY_NEW_TASK lets it run in a new task.
        Intent go = new Intent(this, WebServiceActivity.class);
        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(go);
    }
    /**
     * Loads and shows the device list, with a progress dialog for as long as the request runs.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, List<Devicetable>> {
        private ProgressDialog pdia;

        @Override
        protected List<Devicetable> doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            List<Devicetable> listdata = new ArrayList<>();
            // Fills the static soapResult, or leaves it unchanged when the call throws.
            getListOfDevice();

            // When the DNS check fails or no reply exists, the list comes from the cached "device"
            // preference instead.
            Boolean internet = isInternetAvailable();
            if (internet.equals(true) && soapResult != null) {
                soapResult.toString();
            } else {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                settings.getString("device", "0");
                soapResult = settings.getString("device", "0");
            }
            try {
                // The cache default "0" and any non-array reply throw JSONException here, giving
                // an empty list; an element that is not an object stops the loop, keeping the rows
                // added so far.
                JSONArray jarray = new JSONArray(soapResult);
                for (int i = 0; i < jarray.length(); i++) {
                    listdata.add(convertcontact(jarray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return listdata;
        }

        /**
         * Maps one JSON object to a row; both surname and id take the "Id" field, and a missing
         * key is caught here, so null is added to the list for that element.
         */
        private Devicetable convertcontact(JSONObject jsonObject) throws JSONException {

            Devicetable contact = null;

            try {
                // These assignments go to the activity's fields from the worker thread, so after
                // the loop they hold the last element's values.
                name = jsonObject.getString("DeviceName");
                surname = jsonObject.getString("Id");
                dtype = jsonObject.getString("DType");
                id = jsonObject.getString("Id");
                devid = jsonObject.getString("Dev_id");


                contact = new Devicetable(name, surname, dtype,id,devid);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return contact;
        }
        @Override
        protected void onPostExecute(List<Devicetable> result) {
            Log.i(TAG, "onPostExecute");
            // pdia always exists here because AsyncTask runs onPreExecute before doInBackground.
            pdia.dismiss();

            PopulateItems(result);

        }
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            //Create a progressDialog
            pdia = new ProgressDialog(Device.this);
            //Set progressDialog message
            pdia.setMessage("Loading...");
            pdia.show();
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }
    }
    /**
     * Deletes the device in idsel, parses the reply the same way AsyncCallWS does, then restarts
     * this screen.
     */
    private class AsyncCallWSdel extends AsyncTask<String, Void, List<Devicetable>> {
        @Override
        protected List<Devicetable> doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            List<Devicetable> listdata = new ArrayList<>();
            // Updates soapResult and the "device" cache with the delete reply, which the parse
            // below then reads.
            delDevice();

            Boolean internet = isInternetAvailable();
            if (internet.equals(true) && soapResult != null) {
                soapResult.toString();
            } else {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                settings.getString("device", "0");
                soapResult = settings.getString("device", "0");
            }
            try {
                JSONArray jarray = new JSONArray(soapResult);
                for (int i = 0; i < jarray.length(); i++) {
                    listdata.add(convertcontact(jarray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return listdata;
        }

        private Devicetable convertcontact(JSONObject jsonObject) throws JSONException {

            Devicetable contact = null;

            try {
                name = jsonObject.getString("DeviceName");
                surname = jsonObject.getString("Id");
                dtype = jsonObject.getString("DType");
                id = jsonObject.getString("Id");
                devid = jsonObject.getString("Dev_id");


                contact = new Devicetable(name, surname, dtype,id,devid);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return contact;
        }
        @Override
        protected void onPostExecute(List<Devicetable> result) {
            Log.i(TAG, "onPostExecute");
            // The new Intent has no extras, then finish() closes this instance.
            Intent i = new Intent(Device.this, Device.class);
            startActivity(i);
            finish();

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
    /**
     * Sends the off frame off the UI thread, then shows "Light Off".
     */
    private class AsyncCallOff extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            Log.i(TAG, "doInBackground");
            sendudpoff();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");

            // Uses the application context, so the toast does not rely on the activity still being
            // shown.
            Context context = getApplicationContext();
            CharSequence text = "Light Off";
            int duration = Toast.LENGTH_SHORT;

            // Shown even when the send failed, because sendudpoff catches and only logs
            // IOException.
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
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
    /**
     * Sends the on frame off the UI thread, then shows "Light On" whether or not the send
     * succeeded.
     */
    public class AsyncCallOn extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            Log.i(TAG, "doInBackground");
            sendudpon();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");

            Context context = getApplicationContext();
            CharSequence text = "Light On";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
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
    /**
     * Sends the safe frame off the UI thread, then shows "Safe Open" whether or not the send
     * succeeded.
     */
    private class AsyncCallsafe extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            Log.i(TAG, "doInBackground");
            sendudpsafe();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");

            Context context = getApplicationContext();
            CharSequence text = "Safe Open";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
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
    /**
     * Sends the door frame off the UI thread, then shows "Door Open" whether or not the send
     * succeeded.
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

            Context context = getApplicationContext();
            CharSequence text = "Door Open";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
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
