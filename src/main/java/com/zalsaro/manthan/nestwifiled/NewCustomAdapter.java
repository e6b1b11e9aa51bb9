/*
 * Binds each Devicetable in the list to a row showing its name, an icon, and either an on/off
 * toggle or an action button chosen by the device type string, and turns taps into commands. For
 * the types that send commands, a tap stores the row's zero-padded device id in devicesel and
 * reloads the target address and port from the "MyPrefsFile" preferences. It then starts an
 * AsyncTask whose background thread broadcasts a twelve-byte UDP command through one of the
 * sendudp methods; the colour lamp type opens HOMEhome instead. Delete asks for confirmation, then
 * AsyncCallWSdel calls the delDevice SOAP method, parses the returned JSON device list and
 * restarts the Device activity. Per-row bulb state lives in onoffposition, so recycled rows redraw
 * the right image.
 */
package com.zalsaro.manthan.nestwifiled;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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

public class NewCustomAdapter extends ArrayAdapter<Devicetable> {
    List <Devicetable> data ;
    Context context;
    int layoutResourceId;
    private String TAG = "NewCustomAdapter";
    /**
     * Holds "true" or "false" per position, recording the last toggle state of each bulb row;
     * getView indexes it by position to pick the bulb image, so it needs an entry for every
     * position it is asked to draw.
     */
    String [] onoffposition;
//Webservice
    private final String METHOD_NAME_DEL = "delDevice";
    private     final String NAMESPACE = "http://203.0.113.10:90/";
    private final String URL = "http://203.0.113.10:90/android.asmx";
    private final String SOAP_ACTION = "http://203.0.113.10:90/delDevice";
/////////////////////////SoapingPArsing/////////////////////
    private static String soapResult ;

    /**
     * Every row starts as "false", so bulbs draw as off until toggled in this adapter; an empty
     * list gives a zero-length array.
     */
    NewCustomAdapter(Context context, List <Devicetable> Listitems) {
        super(context, R.layout.new_row, Listitems);
        this.context = context;
        this.data = Listitems;
        onoffposition = new String[data.size()] ;
        for (int p=0 ; p<data.size() ; p++){
            onoffposition[p] = "false";
        }
    }
    /**
     * The constructor hands one list object to both super and data; this replaces only data, which
     * is what getView and the click handlers read, and leaves onoffposition at its original size.
     */
    public void setItemList(List <Devicetable> itemList) {
        data = itemList;
    }

    /**
     * Reassigned on every getView call to the holder of the row being bound; the listeners below
     * use the captured item and position rather than this field.
     */
    UserHolder holder = null;
    /**
     * Server id of the row chosen for deletion, set by the delete button and read later by
     * delDevice on the worker thread.
     */
    String idsel = "";
    /**
     * Two-digit device id of the last tapped row; click handlers set it before calling execute(),
     * and the send methods read it on the background thread.
     */
    String devicesel = "";
    private static final String REMOTE_KEY = "REMOTE_KEY_PLACEHOLDER";

    /**
     * Fed with REMOTE_KEY into getSignature; the result is only written to the log, not placed in
     * the sent packet.
     */
    private static final String mChallenge = "28 31 32 33 33 ff 00 00 31 04  FF 00 00 00 00 29";
    private static final int TIMEOUT_MS = 500;

    /**
     * Static target host and port, overwritten from preferences on each tap before a task starts;
     * getBroadcastAddress resolves IP_ADRESS, and the sockets both bind to and send to
     * DISCOVERY_PORT.
     */
    private static  String IP_ADRESS = "";
    private static int DISCOVERY_PORT = 1234;

    /**
     * When Android passes a recycled convertView, the cached holder is reused instead of inflating
     * the layout and looking up its views again.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
//// User Holder////
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.new_row, parent, false);
            holder = new UserHolder();
            holder.textName = (TextView) row.findViewById(R.id.textView1);
            holder.btnToggle = (ToggleButton) row.findViewById(R.id.toggleButton);
            holder.btnDelete = (Button) row.findViewById(R.id.button2);
            holder.btnOpen = (Button) row.findViewById(R.id.buttonOpen);
            holder.imageView = (ImageView)row.findViewById(R.id.ImageView4);

            // Storing the holder as the row's tag lets later recycles of this view skip
            // findViewById.
            row.setTag(holder);
        } else {
            holder = (UserHolder) row.getTag();
        }

        // item is final so the anonymous listeners below capture the Devicetable bound at this
        // position.
        final Devicetable item = data.get(position);
        holder.textName.setText(item.name);
        // Types "2", "3" and "4" (door, safe, colour lamp) act on a single press and so show the
        // Open button; every other type gets the on/off toggle.
        if ((item.dtype.equals("2"))|| (item.dtype.equals("3")) || (item.dtype.equals("4"))) {
            holder.btnToggle.setVisibility(View.GONE);
            holder.btnOpen.setVisibility(View.VISIBLE);

        } else {
            holder.btnToggle.setVisibility(View.VISIBLE);
            holder.btnOpen.setVisibility(View.GONE);
        }   if (item.dtype.equals("1")){
            holder.imageView.setImageResource(R.mipmap.bulbf);
        }
           else if (item.dtype.equals("2")){
            holder.imageView.setImageResource(R.mipmap.doornew);
        }
        else if (item.dtype.equals("3")){
            holder.imageView.setImageResource(R.mipmap.safef);
        }
        else
            if (item.dtype.equals("4")){
                holder.btnOpen.setText("Set");
                holder.imageView.setImageResource(R.mipmap.colorbulb);
            }

        else
            if (item.dtype.equals("5")){
                holder.imageView.setImageResource(R.mipmap.curtains);
                holder.btnToggle.setText("Up");
                holder.btnToggle.setTextOn("Up");
                holder.btnToggle.setTextOff("Down");

        }

        else
        if (item.dtype.equals("6")){
            holder.imageView.setImageResource(R.mipmap.office);

        }
//Open Button Action
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String deviceid =    data.get(position).devid;
                // The numeric id is padded to two decimal digits, so "7" becomes "07"; a
                // non-numeric id makes parseInt throw NumberFormatException inside the click
                // handler.
                devicesel = String.format("%02d", Integer.parseInt(deviceid));
                final String dtype =  data.get(position).dtype;
                SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                // Address and port are reread on every tap, so a changed preference takes effect
                // on the next command without rebuilding the adapter.
                IP_ADRESS = settings.getString("ipadress", "255.255.255.255");
                // One specific stored subnet broadcast value is swapped for the limited broadcast
                // address; any other stored value is used as it is.
                if(IP_ADRESS.equals("192.168.0.255")){
                    IP_ADRESS = "255.255.255.255";}
                DISCOVERY_PORT = settings.getInt("port_n", 1234);
                // Door and safe each send their own UDP command on a worker thread; the colour
                // lamp passes devicesel to HOMEhome in the intent extras.
                if (dtype.equals("2")){  //Door
                    new AsyncCallDoor().execute();
                }
                else if (dtype.equals("3")) {   //Safe
                    new AsyncCallsafe().execute();
                }
                else if (dtype.equals("4")) {    //colourchanging lamp
                    Intent i1 = new Intent(context,HOMEhome.class);
                    i1.putExtra("devicesel",devicesel);
                    context.startActivity(i1);
                }
            }
        });
        // Fires on every checked-state change, and each change reloads the address and port the
        // same way the Open button does before choosing a command.
        holder.btnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("Toggle Button Clicked", "**********" + item.name.toString() );
                String deviceid =    data.get(position).devid;
                devicesel = String.format("%02d", Integer.parseInt(deviceid));
                String dtype =  data.get(position).dtype;
                Log.e(" deviceid:"+deviceid," devicesel:"+ devicesel + " suname:"+dtype );
                SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                IP_ADRESS = settings.getString("ipadress", "255.255.255.255");
                if(IP_ADRESS.equals("192.168.0.255")){
                    IP_ADRESS = "255.255.255.255";}
                DISCOVERY_PORT = settings.getInt("port_n", 1234);
                // The inner check repeats this one, since dtype and item.dtype come from the same
                // row.
                if (dtype.equals("1")) {
                    if (item.dtype.equals("1")) {

                        if (isChecked) {
                            new AsyncCallOn().execute();
                            onoffposition[position]= "true";
                        } else {
                            new AsyncCallOff().execute();
                            onoffposition[position]= "false";
                        }
                        // Redrawing the list makes getView read the updated onoffposition entry
                        // and switch the bulb image between light_bulb and bulbf.
                        notifyDataSetChanged();
                    }

                    }
                else if (dtype.equals("5")) {  //Curtains///////////////////
                    if (item.dtype.equals("5")) {
                        // Curtains reuse the light commands: checked ("Up") sends the on packet
                        // and unchecked ("Down") sends the off packet, and no onoffposition entry
                        // is kept for them.
                        if ((buttonView.getText().toString().equals("Up"))||(buttonView.getText().toString().equals("Down"))){
                            if (isChecked) {
                                new AsyncCallOn().execute();
                               } else {  new AsyncCallOff().execute();
                                    }
                                    }

                    }

                }
            }

        });
    // Bulb image follows the on/off state
        if (onoffposition[position].equals("true") && item.dtype.equals("1")){
            holder.imageView.setImageResource(R.drawable.light_bulb);}
        else if (onoffposition[position].equals("false") && item.dtype.equals("1"))
        {
            holder.imageView.setImageResource(R.mipmap.bulbf);}
        // Delete stores the row's server id, not its device id, in idsel before showing the
        // confirmation; only that id reaches delDevice.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("Delete Button Clicked", "**********" );
                String deviceid =    data.get(position).devid;
                String sid =   data.get(position).id;
                // This local devicesel shadows the field and is only logged, so deleting does not
                // change which device later UDP commands target.
                String devicesel = String.format("%02d", Integer.parseInt(deviceid));
                idsel = sid;
                dialogBox();
                Log.d("sid=", sid.toString() +" devsel=  "+devicesel );

            }
        });
        return row;

    }
    /**
     * Resolves a public hostname through DNS. Any exception, including having no network, returns
     * false, and a successful lookup returns true.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }

    }
    /**
     * Confirms deletion; only Ok starts AsyncCallWSdel, which reads idsel as it stands when the
     * task runs.
     */
    public void dialogBox() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        // set dialog message
        alertDialogBuilder
                .setMessage("Are You Sure You want to Delete this data")
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // The toast shows at once, before the delete request has finished.
                        new AsyncCallWSdel().execute();
                        Toast.makeText(context, "Delete button Clicked", Toast.LENGTH_SHORT).show();
                    }

                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Runs on the AsyncCallWSdel worker thread: it sends idsel as the devid parameter of delDevice
     * and, on success, stores the reply both in soapResult and under "device" in preferences for
     * the offline fallback.
     */
    public  void  delDevice() {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_DEL);

        PropertyInfo devidPI = new PropertyInfo();
            devidPI.setName("devid");
        devidPI.setValue(idsel.toString());
        devidPI.setType(double.class);
        request.addProperty(devidPI);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 format the parameters the way a .NET ASMX service expects.
        envelope.dotNet = true;
        //Pass input request property
        envelope.setOutputSoapObject(request);
        // A "server" preference, when present, overrides the built-in URL as the endpoint.
        HttpTransportSE HttpTransport = new HttpTransportSE(settings.getString("server", URL));

        //Call web service method
        try {
            HttpTransport.call(SOAP_ACTION, envelope);
            // The reply is expected to be a single primitive holding the JSON device list; a
            // different response type, a network error or a SOAP fault lands in the catch and
            // leaves soapResult and the stored copy unchanged.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            soapResult = response.toString() ;
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("device",soapResult);
            editor.apply();
            Log.i(soapResult, "result");
        }
        catch (Exception e)  {


            e.printStackTrace();


        }
    }
    //JSON Parsing
    private Devicetable convertcontact(JSONObject jcontact) throws JSONException {
        // Maps one JSON object to a Devicetable from its DeviceName, Id (passed twice), DType and
        // Dev_id keys; if any key is missing, the exception is caught and null is returned, and
        // that null is then added to the caller's list.
        Devicetable app = null;
        try {
            String description = jcontact.getString("DeviceName");
            String tag = jcontact.getString("Id");
            String stype = jcontact.getString("DType");
            String sid = jcontact.getString("Id");
            String liotype = jcontact.getString("Dev_id");
            app = new Devicetable(description, tag, stype, sid, liotype);



        } catch (Exception e) {
            e.printStackTrace();
        }

        return app;
    }

    ////UDP onn
    public void sendudpon(){
        // The socket binds locally to DISCOVERY_PORT, and setBroadcast allows sending to a
        // broadcast address; if the port is already bound, the IOException is logged and the
        // command is dropped.
        try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT )) {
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
     * Builds the twelve-byte command with the device byte at index 6 and 0x0a at index 8; index 8
     * is the only byte that differs from the off (0x0b), door (0x40) and safe (0x42) commands.
     */
    public void sendDiscoveryRequeston(DatagramSocket socket) throws IOException {
        // devicesel must be an even-length hex string: "07" gives b[0] = 0x07, while "12" gives
        // 0x12 (eighteen), because the decimal digits are read as hex nibbles.
        byte[] b = hexStringToByteArray(devicesel);
        Log.d("sendDiscoveryRequeston", devicesel +" byte: "+b);
        byte[] message = {0x28,0x31,0x32,0x33,0x33,0x00,b[0],0x00,0x0a,0x00,0x00,0x29};
        // The formatted string and the signature go only to the log; the packet carries the raw
        // message bytes.
        String data = String.format(message.toString(), mChallenge
                ,getSignature(mChallenge));
        Log.d(TAG, "Sending data " + data);

        DatagramPacket packet = new DatagramPacket(message, message.length
                , getBroadcastAddress()
                ,DISCOVERY_PORT);
        socket.send(packet);
    }


    /**
     * Each pair of characters becomes one byte, high nibble first, so "1f" gives (1 << 4) + 15 =
     * 0x1f. An odd length makes charAt(i+1) run past the end and throw
     * StringIndexOutOfBoundsException, so a three-digit device id fails here, and an empty string
     * returns an empty array.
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
     * Takes the MD5 of the challenge bytes followed by the REMOTE_KEY bytes and renders it as 32
     * lowercase hex characters. Masking each byte with 0xFF keeps negative bytes positive, and
     * single digits get a leading zero, so 0x0a becomes "0a".
     */
    private String getSignature(String challenge) {
        byte[] md5sum = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(challenge.getBytes());
            md.update(REMOTE_KEY.getBytes());
            md5sum = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < md5sum.length; i++) {
            String s = Integer.toHexString(md5sum[i] & 0xFF);
            if (s.length() == 1)
                hexString.append('0');
            hexString.append(s);
        }

        return hexString.toString();
    }


    /**
     * The loop splits the Wi-Fi address into bytes, lowest byte first, but the returned target is
     * IP_ADRESS resolved by name, so the preference alone decides where packets go.
     */
    private InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte)((ipAddress >> k * 8) & 0xFF);

        return InetAddress.getByName(IP_ADRESS);
    }
    ///UDP OFF
    public void sendudpoff(){
        // Same socket handling as sendudpon, sending the off command instead.
        try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT )) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            sendDiscoveryRequestoff(socket);
            socket.disconnect();
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        }
    }
    public void sendDiscoveryRequestoff(DatagramSocket socket) throws IOException {
        byte[] b = hexStringToByteArray(devicesel);
        // Differs from the on command only at index 8.
        byte[] message = {0x28,0x31,0x32,0x33,0x33,0x00,b[0],0x00,0x0b,0x00,0x00,0x29};
        String data = String.format(message.toString(), mChallenge
                ,getSignature(mChallenge));
        Log.d(TAG, "Sending data " + data);
        DatagramPacket packet = new DatagramPacket(message, message.length
                , getBroadcastAddress()
                ,DISCOVERY_PORT);
        socket.send(packet);
    }

//udp Door

    public void sendudpdoor(){
        // Same socket handling as sendudpon, sending the door command.
        try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT )) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);

            sendDiscoveryRequestdoor(socket);
            socket.disconnect();
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        }
    }
    public void sendDiscoveryRequestdoor(DatagramSocket socket) throws IOException {
        byte[] b = hexStringToByteArray(devicesel);
        // Shares the layout of the on and off commands, with 0x40 at index 8.
        byte[] message = {0x28,0x31,0x32,0x33,0x33,0x00,b[0],0x00,0x40,0x00,0x00,0x29};//0x40 open
        String data = String.format(message.toString(), mChallenge
                ,getSignature(mChallenge));
        Log.d(TAG, "Sending data " + data);
        DatagramPacket packet = new DatagramPacket(message, message.length
                , getBroadcastAddress()
                ,DISCOVERY_PORT);
        socket.send(packet);
    }
    //UDP safe
    public void sendudpsafe(){
        // Same socket handling as sendudpon, sending the safe command.
        try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT )) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            sendDiscoveryRequestsafe(socket);
            socket.disconnect();
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not send discovery request", e);
        }
    }
    public void sendDiscoveryRequestsafe(DatagramSocket socket) throws IOException {
        byte[] b = hexStringToByteArray(devicesel);
        // Shares the same layout, with 0x42 at index 8.
        byte[] message = {0x28,0x31,0x32,0x33,0x33,0x00,b[0],0x00,0x42,0x00,0x00,0x29};//0x42 open
        String data = String.format(message.toString(), mChallenge
                ,getSignature(mChallenge));
        Log.d(TAG, "Sending data " + data);
        DatagramPacket packet = new DatagramPacket(message, message.length
                , getBroadcastAddress()
                ,DISCOVERY_PORT);
        socket.send(packet);
    }

    /**
     * Caches one row's views; stored as the row's tag, so getView looks them up only once per
     * inflated row.
     */
    static class UserHolder {
        TextView textName;
        ToggleButton btnToggle;
        Button btnDelete;
        ImageView imageView;
        Button btnOpen;
    }


///Asynk Task


    public class AsyncCallOn extends AsyncTask<String, Void, Void> {
        /**
         * Android forbids network I/O on the main thread, so the send runs in doInBackground and
         * only the toast runs in onPostExecute on the UI thread; the toast reads "Light On" for
         * curtains as well.
         */
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
//ON
            sendudpon();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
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

    ///Async off
    private class AsyncCallOff extends AsyncTask<String, Void, Void> {

        /**
         * Mirror of AsyncCallOn for the off command, ending with a "Light Off" toast.
         */
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            sendudpoff();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            CharSequence text = "Light Off";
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

    ///door
    private class AsyncCallDoor extends AsyncTask<String, Void, Void> {

        /**
         * Sends the door command in the background and shows no message when done.
         */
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

    ///safe//////

    private class AsyncCallsafe extends AsyncTask<String, Void, Void> {

        /**
         * Sends the safe command in the background, then shows a "Safe Open" toast on the UI
         * thread.
         */
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            sendudpsafe();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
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


//Delete WebService
private class AsyncCallWSdel extends AsyncTask<String, Void, List<Devicetable>> {

    /**
     * Deletes on the server, then builds a device list: it parses the fresh reply when the
     * internet check passes and a reply exists, and otherwise falls back to the list last saved
     * under "device".
     */
    @Override
    protected List<Devicetable> doInBackground(String... params) {

        List<Devicetable> result=new ArrayList<>();
        delDevice();
        // The reachability check runs after the SOAP call, so it decides only which copy of the
        // list is parsed, not whether the delete was attempted.
        Boolean internet = isInternetAvailable();
        if (internet.equals(true) && soapResult != null) {
            soapResult.toString();
        } else {
        //Save Device List in SP


        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // The default "0" is not a JSON array, so with nothing saved the JSONArray constructor
        // throws, the exception is caught and an empty list is returned.
        soapResult = settings.getString("device", "0");
    }
        try {
            Log.d("", "json string---->"+soapResult.toString());
            JSONArray jarray = new JSONArray(soapResult);

            for(int i=0;i<jarray.length();i++){

                // A parse failure partway through keeps the entries already added.
                result.add(convertcontact(jarray.getJSONObject(i)));

            }
        }

        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<Devicetable> result) {
        // The parsed list is not passed on; the Device activity is started with the current
        // activity's extras copied into the new intent.
        Intent i = new Intent(context, Device.class);
        // The cast requires the adapter's context to be an Activity, as getView's inflater lookup
        // also does.
        i.putExtras(((Activity) context).getIntent());
        context.startActivity(i);


    }

}
}
