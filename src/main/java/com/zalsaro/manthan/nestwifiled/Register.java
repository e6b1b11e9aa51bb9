/*
 * Registers a user with a SOAP web service. A click on the register button checks that the
 * username field is filled in and then starts AsyncCallWS. On a background thread, that task calls
 * registerUser, which reads the username and password fields and sends them as a SOAP 1.1 request.
 * The endpoint comes from the "server" preference, or URL when that preference is absent. The
 * reply text, or the text of any exception, is left in the static soapResult.
 */
package com.zalsaro.manthan.nestwifiled;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Register  extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity. It holds the last reply text, or
     * the exception text when a call failed.
     */
    private static String soapResult;
    private final String NAMESPACE = "http://203.0.113.10:90/";
    private final String URL = "http://203.0.113.10:90/android.asmx";
    private final String SOAP_ACTION = "http://203.0.113.10:90/RegisterUser";
    private final String METHOD_NAME = "RegisterUser";
    private String TAG = "PGGURU";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Button register=(Button)findViewById(R.id.button5);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Perform action on click
                TextView user=(TextView)findViewById(R.id.editText3);
                // An empty username stops here and nothing is sent. The password field is not
                // checked.
                if (user.getText().toString().equals(""))
                {
                    return;
                }

                // The SOAP call runs inside an AsyncTask because Android refuses network access on
                // the main thread.
                new AsyncCallWS().execute();
            }
        });
    }

    public void registerUser() {
        TextView user=(TextView)findViewById(R.id.editText3);
        TextView pwd=(TextView)findViewById(R.id.editText4);

        // The two properties are added in order, username then password, and keep the names the
        // service reads.
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo usernamePI = new PropertyInfo();
        usernamePI.setName("username");
        usernamePI.setValue(user.getText().toString());
        usernamePI.setType(String.class);
        Request.addProperty(usernamePI);

        PropertyInfo pwdp = new PropertyInfo();
        pwdp.setName("password");
        pwdp.setValue(pwd.getText().toString());
        pwdp.setType(String.class);
        Request.addProperty(pwdp);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 write the request in the form that .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        // A "server" value saved in MyPrefsFile overrides the URL constant.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("server", URL));

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The cast expects a single primitive reply. Any other reply type throws
            // ClassCastException, which the catch below turns into soapResult text.
            SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
            soapResult=response.toString();
            Log.i(soapResult, "result");
        } catch (Exception e) {
            // After a failure, soapResult holds exception text in place of a reply, and both are
            // plain strings.
            soapResult = e.toString();
            e.printStackTrace();
        }
    }
    private class AsyncCallWS extends AsyncTask<String, Void, List<Contact>> {
        @Override
        protected List<Contact> doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            // The list is returned empty, and onPostExecute only logs, so the result is not shown
            // anywhere.
            List<Contact> model= new ArrayList<Contact>();

            registerUser();
            soapResult.toString();
            return model;
        }

        @Override
        protected void onPostExecute(List<Contact> result) {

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
