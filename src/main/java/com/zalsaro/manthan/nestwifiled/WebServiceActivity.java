/*
 * Shows a list of groups fetched from a SOAP web service and lets the user recolour the screen. On
 * creation it applies any saved background colour, then starts AsyncCallWS. That task calls
 * getListOfGroup on a background thread and caches the raw reply in shared preferences. When the
 * lookup or call fails it falls back to that cache, parses the JSON array into Contact rows and
 * hands them to PopulateItems on the UI thread. Tapping a row opens Device with that row's name
 * and surname, and the theme dialog routes its swatches to onClick, which saves and applies the
 * chosen colour.
 */
package com.zalsaro.manthan.nestwifiled;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetAddress;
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

public class WebServiceActivity extends Activity implements View.OnClickListener{

    private final String NAMESPACE = "http://203.0.113.10:90/";  //--namespace
    private final String URL = "http://203.0.113.10:90/android.asmx";  //--server link
    private final String SOAP_ACTION = "http://203.0.113.10:90/GetListOfGroup";
    private final String METHOD_NAME = "GetListOfGroup";
    private String TAG = "PGGURU";
    Button b;
    EditText et;
    TextView tv;
    private ProgressDialog pdia;
    /**
     * Static, so the last reply outlives this activity instance; getListOfGroup writes it and
     * AsyncCallWS reads it or overwrites it from the cache, both on the background thread.
     */
    private static String soapResult;
    /**
     * Current background colour as a hex string for Color.parseColor; onCreate replaces it with
     * the saved value and onClick with the chosen swatch.
     */
    private String pos="#9179de";
    /**
     * Set by AsyncCallWS in its cache fallback and read in onPostExecute to show or hide the
     * no-internet image.
     */
    boolean hasNoData;
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    ActionBar actionBar;
    public static final String PREFS_NAME = "MyPrefsFile";

    UsersAdapter Itemadpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_service);
        actionBar = getActionBar();
        shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // "0" is the default for a missing key, so the saved colour is applied to both the action
        // bar and the window only after onClick has stored one.
        if(!shared.getString("Background","0").equals("0")) {
            pos = shared.getString("Background", "0");
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pos)));
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(pos));
        }
        // The load runs off the UI thread; until onPostExecute installs the adapter the list has
        // no rows, so the item listener below has nothing to click.
        new AsyncCallWS().execute();
        ListView listView=(ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped Contact from the adapter installed by PopulateItems and passes
                // its name and surname to Device as extras under the same keys.
                String name =Itemadpter.getItem(position).name;
                String surname =Itemadpter.getItem(position).surname;
                Intent i = new Intent(WebServiceActivity.this,Device.class);
                Bundle bundle=new Bundle();
                bundle.putString("name",name);
                bundle.putString("surname",surname);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }
    /**
     * Builds a fresh adapter over the parsed list and attaches it, replacing any previous one; a
     * failure is printed and the list stays as it was.
     */
    public void PopulateItems(List<Contact> CurrentList)
    {
        try {
            this.Itemadpter = new UsersAdapter(this,CurrentList);
            this.Itemadpter.setItemList(CurrentList);
            ListView myListView = (ListView)findViewById(R.id.listView);
            myListView.setAdapter(this.Itemadpter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Treats a successful DNS lookup of a public host as network access, and any exception gives
     * false. It does blocking network work, so it is called from doInBackground.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            if (ipAddr.equals("")) {
                return false;
            } else
                return true;

        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Calls the service's group method with the stored mobile number ("0" if none). It keeps the
     * string reply both in soapResult and under "Group" in preferences, which is the cache
     * AsyncCallWS reads when offline. Any failure is only printed, so soapResult keeps its earlier
     * value, which is null on the first run.
     */
    public void getListOfGroup() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        String mobile;

        mobile = settings.getString("mobile", "0");

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo mobidPI = new PropertyInfo();
        mobidPI.setName("mobid");
        mobidPI.setValue(mobile);
        mobidPI.setType(double.class);
        request.addProperty(mobidPI);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        // Makes ksoap2 encode the request the way .NET ASMX services expect.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        // A server address saved under "server" overrides the built-in URL.
        HttpTransportSE httpTransport = new HttpTransportSE(settings.getString("server", URL));

        try {
            httpTransport.call(SOAP_ACTION, envelope);

            // The reply is expected as a single primitive holding the JSON text; any other shape
            // throws and lands in the catch below.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            soapResult = response.toString();

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("Group", soapResult);

            // Commit the edits!
            editor.apply();

            Log.i(soapResult, "result");

        } catch (Exception e) {

            e.printStackTrace();

        }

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
            Intent i = new Intent(WebServiceActivity.this,SettingActivity.class);
            startActivity(i);
        }
        else if (id == R.id.backTheme)
        {
            dialogBox();

        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows six colour swatches whose clicks go to this activity's onClick; picking one applies it
     * at once, and only the OK button closes the dialog.
     */
    public void dialogBox(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Click on Color To Change Theme...");
        final ImageButton b1 = (ImageButton) dialog.findViewById(R.id.first);
        final ImageButton b2 = (ImageButton) dialog.findViewById(R.id.second);
        final ImageButton b3 = (ImageButton) dialog.findViewById(R.id.third);
        final ImageButton b4 = (ImageButton) dialog.findViewById(R.id.fourth);
        final ImageButton b5 = (ImageButton) dialog.findViewById(R.id.fifth);
        final ImageButton b6 = (ImageButton) dialog.findViewById(R.id.sixth);
        Button ok =(Button) dialog.findViewById(R.id.btnok);
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Maps the clicked swatch id to a hex colour, saves it under "Background" so onCreate restores
     * it next time, and repaints the action bar and window. For example, the third swatch stores
     * "#7e708b"; any unmatched id falls back to "#9179de", the field's starting value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.first:
                pos = "#ffffff";
                Toast.makeText(this,"Theme 1 Selected",Toast.LENGTH_SHORT).show();

                break;
            case R.id.second:
                pos = "#ffb5be";
                Toast.makeText(this,"Theme 2 Selected",Toast.LENGTH_SHORT).show();

                break;
            case R.id.third:
                pos = "#7e708b";
                Toast.makeText(this,"Theme 3 Selected",Toast.LENGTH_SHORT).show();

                break;
            case R.id.fourth:
                pos = "#a93b1c";
                Toast.makeText(this,"Theme 4 Selected",Toast.LENGTH_SHORT).show();

                break;
            case R.id.fifth:
                pos = "#c00075";
                Toast.makeText(this,"Theme 5 Selected",Toast.LENGTH_SHORT).show();

                break;
            case R.id.sixth:
                pos = "#c0fff4";
                Toast.makeText(this,"Theme 6 Selected",Toast.LENGTH_SHORT).show();

                break;
            default:
                pos = "#9179de";
                Toast.makeText(this, "Theme 1 Selected", Toast.LENGTH_SHORT).show();
                break;
        }

        editor = shared.edit();
        editor.putString("Background",pos);
        editor.apply();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pos)));
        getWindow().getDecorView().setBackgroundColor(Color.parseColor(pos));
    }

    /**
     * Loads the group list: onPreExecute shows a progress dialog on the UI thread, and
     * doInBackground fetches and parses off it. onPostExecute then dismisses the dialog, fills the
     * list and toggles the no-internet image.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, List<Contact>> {
        private ProgressDialog pdia;
        @Override
        protected List<Contact> doInBackground(String... params) {
            Log.i(TAG, "doInBackground");

            List<Contact> result=new ArrayList<>();
            getListOfGroup();
            Boolean internet = isInternetAvailable();
            // With no reachability or no reply, the cached "Group" text is used instead; if
            // nothing was ever cached it is "0".
            if (internet.equals(true) && soapResult != null) {

                String hay = soapResult.toString();
            }
            else {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                String response=settings.getString("Group", "0");
                soapResult= settings.getString("Group", "0");
                if(response=="0")
                {
                    hasNoData=true;

                }
            }
            try {
                // Each element must be an object with "Grp" and "Id". Text that is not a JSON
                // array, such as the default "0", throws here and the task returns an empty list.
                // A bad element partway through keeps the rows parsed before it.
                JSONArray jarray = new JSONArray(soapResult);
                for (int index=0;index<jarray.length();index++)
                {
                    result.add(convertcontact(jarray.getJSONObject(index)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
        /**
         * Builds a Contact from "Grp" and "Id"; when either key is missing it prints the error and
         * returns null, which the loop still adds to the list.
         */
        private Contact convertcontact(JSONObject obj) throws JSONException {
            Contact result;
            try {
                String temp=obj.getString("Grp");
                String largetxt=obj.getString("Id");

                result=new Contact(temp,largetxt);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result=null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Contact> result) {
            Log.i(TAG, "onPostExecute");
            // This is the task's own dialog, created in onPreExecute, which AsyncTask runs before
            // doInBackground and this method.
            pdia.dismiss();


            PopulateItems(result);

            ImageView img=(ImageView)findViewById(R.id.noInternetImage);

            // The image is shown only when doInBackground flagged missing data; otherwise it is
            // removed from the layout.
            if(hasNoData==true)
            {

                img.setVisibility(View.VISIBLE);

            }
            else
            {
                img.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");

            pdia = new ProgressDialog(WebServiceActivity.this);
            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            Log.i(TAG, "onProgressUpdate");
        }

    }

    /**
     * Lets the default back handling finish this screen, then starts Splash in a new task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent back = new Intent(WebServiceActivity.this, Splash.class);
        back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(back);
    }
}
