/*
 * Registers a new device with a SOAP web service. The screen collects an id, a name, a group and a
 * type, and a background task sends them along with the mobile number stored in preferences. The
 * spinner listeners write the selected positions into static fields, and addDevice reads them when
 * it builds the request. After a successful call, the reply is saved under "Group" and
 * WebServiceActivity opens in place of this screen. If the call fails or the host lookup fails,
 * the task shows an alert on the UI thread.
 */
package com.zalsaro.manthan.nestwifiled;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AddNewDevice extends Activity {

	ActionBar actionBar;
	/**
	 * Preferences file that supplies the background colour, the mobile number and an optional
	 * server address, and that receives the service reply.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";	
	SharedPreferences shared;
	private final String NAMESPACE = "http://203.0.113.10:90/";
	private final String URL = "http://203.0.113.10:90/android.asmx";
	private final String SOAP_ACTION = "http://203.0.113.10:90/AddDevice";
	private final String METHOD_NAME = "AddDevice";
	/**
	 * Set by addDevice and read by the task right after addDevice returns; null marks a failed
	 * call.
	 */
	private static String soapResult;
	/**
	 * Zero-based spinner positions; addDevice adds one to each before sending.
	 */
	private static Long groupid;
	private static Long typeid;
	private String TAG = "PGGURU";
	private String backgroundColor = "#9179de";
	private String[] array_Group;
	private String[] array_Type;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_new_device);
		actionBar = getActionBar();
		shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		
		// A stored value of "0" means no colour was saved. Any other value must be a string
		// Color.parseColor accepts, such as "#9179de".
		if(!(shared.getString("Background","0").equals("0")))
		{
			backgroundColor = shared.getString("Background","0");
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColor)));
			getWindow().getDecorView().setBackgroundColor(Color.parseColor(backgroundColor));
		}
		
		
		// The index of each entry decides the id sent to the service. For example, "Hall" at index
		// 3 is sent as Gid 4.
		array_Group = new String[6];
		array_Group[0] = "Kitchen";
		array_Group[1] = "Bed Room";
		array_Group[2] = "Bath Room";
		array_Group[3] = "Hall";
		array_Group[4] = "Garden";
		array_Group[5] = "Office";
		
		final Spinner groupSpinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter groupAdapter = new ArrayAdapter(this, 
	               android.R.layout.simple_spinner_item, array_Group);
		groupSpinner.setAdapter(groupAdapter);
		
		array_Type = new String[5];
		array_Type[0] = "Light";
		array_Type[1] = "Door Lock";
		array_Type[2] = "Safe";
		array_Type[3] = "Color Light";
		array_Type[4] = "Curtain";
		
		final Spinner typeSpinner = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter typeAdapter = new ArrayAdapter(this, 
	               android.R.layout.simple_spinner_item, array_Type);
		typeSpinner.setAdapter(typeAdapter);
		
		Button register = (Button)findViewById(R.id.btnadddeviceweb);
		
		
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText txtdeviceid = (EditText)findViewById(R.id.txtdeviceid);
				EditText txtdevicename = (EditText)findViewById(R.id.txtdevicename);
								
				String deviceid = txtdeviceid.getText().toString();
				String devicename = txtdevicename.getText().toString();
				// The id is checked before the name, so only one toast shows per click. The
				// request starts only when both fields are non-empty.
				if (deviceid.equals("")){
					Context context = getApplicationContext();
					CharSequence text = "Please Enter Device ID";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();	
				}
				else if(devicename.equals(""))
				{
					Context context = getApplicationContext();
					CharSequence text = "Please Enter Device Name";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
				else{
					// The task runs the SOAP call off the main thread.
					new AsyncCallWS().execute();
				}
				
			}
		});
		
		
		groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(
		            AdapterView<?> adapter,
		            View view,
		            int position,
		            long id) {
		    	// An ArrayAdapter reports an item's position as its id, so this stores the plain
		    	// index.
		    	groupid =groupSpinner.getItemIdAtPosition(position);
		        
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(
		            AdapterView<?> adapter,
		            View view,
		            int position,
		            long id) {
		    	typeid =typeSpinner.getItemIdAtPosition(position);
		        
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
	}
	
	/**
	 * Returns true when the host name resolves. Any exception, such as a failed lookup, yields
	 * false.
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
	 * Reads the two text fields and the stored mobile number, then sends them with the group and
	 * type under the parameter names the service expects.
	 */
	public void addDevice() {
		
		EditText txtdeviceid = (EditText)findViewById(R.id.txtdeviceid);
		EditText txtdevicename = (EditText)findViewById(R.id.txtdevicename);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    String mobile = settings.getString("mobile", "0");
		
		
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		PropertyInfo deviceid = new PropertyInfo();
		deviceid.setName("devid");
		deviceid.setValue(txtdeviceid.getText().toString());
		deviceid.setType(String.class);
		
		PropertyInfo devname = new PropertyInfo();
		devname.setName("devname");
		devname.setValue(txtdevicename.getText().toString());
		devname.setType(String.class);
		
		PropertyInfo Gid = new PropertyInfo();
		Gid.setName("Gid");
		// Adding one turns the zero-based position into the service's numbering, so Kitchen at
		// position 0 is sent as 1.
		Gid.setValue(groupid+1);
		Gid.setType(double.class);
		
		PropertyInfo Tid = new PropertyInfo();
		Tid.setName("Tid");
		// Same shift for the type: Curtain at position 4 is sent as 5.
		Tid.setValue(typeid+1);
		Tid.setType(double.class);
		
		PropertyInfo mob = new PropertyInfo();
		mob.setName("mob");
		mob.setValue(mobile);
		mob.setType(String.class);
		
		
		
		request.addProperty(deviceid);
		request.addProperty(devname);
		request.addProperty(Gid);
		request.addProperty(Tid);
		request.addProperty(mob);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 encode the parameters in the form ASP.NET .asmx services
		// read.
		envelope.dotNet = true;
		// Set output SOAP object
		envelope.setOutputSoapObject(request);
		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(settings.getString("server", URL));

		try {
			// Invoke web service
			
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Get the response
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
				
				// Assign response to soapResult
				soapResult = response.toString();
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("Group", soapResult);
			 	editor.apply();
			 	// Navigation happens only after a reply has been received and stored.
			 	Intent i = new Intent(this, WebServiceActivity.class);
				startActivity(i);
				finish();
			
			Log.i(soapResult, "result");
		} catch (Exception e) {
			// Clearing the result lets doInBackground detect the failure and show the alert.
			soapResult = null;
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Wraps addDevice in a background thread. The returned list is always empty and onPostExecute
	 * only logs.
	 */
	private class AsyncCallWS extends AsyncTask<String, Void, List<Contact>> {

		
		
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute");
			
		}

		@Override
		protected List<Contact> doInBackground(String... params) {
			Log.i(TAG, "doInBackground");
			List<Contact> result = new ArrayList<Contact>();
			
			// The call runs before the connectivity check, so the check only decides whether the
			// alert appears afterwards.
			addDevice();
			
			String addResult = "";
			
			Boolean isInternetPresent = isInternetAvailable();
			
			
			// The alert appears when the lookup fails or the call left soapResult null.
			if(isInternetPresent && soapResult != null){
				
				addResult = soapResult.toString();
				
			}
			else{
				// doInBackground runs on a worker thread, so the dialog is built and shown through
				// runOnUiThread.
				runOnUiThread(new Runnable() { public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(AddNewDevice.this).create();
				alertDialog.setTitle("Alert");
				alertDialog.setMessage("Please check your internet connection!");
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    dialog.dismiss();                    
				    }
				 });
				alertDialog.show();
				}});
			}
			if(addResult.equals("Succsessfully added!")){
				
			}
			
			// Nothing is added to the list, so onPostExecute receives it empty.
			return result;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			Log.i(TAG, "onPostExecute");
			
		}

		/**
		 * Builds a Contact from the "Grp" and "Id" keys. A missing key is printed and null is
		 * returned instead of an exception.
		 */
		private Contact convertcontact(JSONObject obj) throws JSONException {
			Contact contact = null;
			try {
				String name = obj.getString("Grp");
				String surname = obj.getString("Id");
				contact = new Contact(name, surname);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return contact;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");

		}
	}

}
