/*
 * Records a job picked up on the road. The form collects pickup, destination, customer, fare and
 * mobile, and the save button sends most of these to the dispatch server over a plain socket on a
 * background thread. The handler then turns the server's reply into the current job. Pickup and
 * destination each come either from a sorted spinner of place names or from a free-text field,
 * chosen by an option spinner that also sets the pickloc or destloc flag read at save time. The
 * text values captured at save time are shared by the worker thread and the handler, so they must
 * be set before the thread starts. On success the job is stored through DatabaseHandler and the
 * notification detail screen replaces this one.
 */
package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OnRoadJob extends BackBaseActivity {
	Spinner pickoptions ,destoptions ,picklist ,destlist;
	EditText pict_address,dest_address,cust,fare,mob;
	/**
	 * True means the matching place spinner supplies the value at save time; false means the
	 * free-text address field does. The option listeners below flip these.
	 */
	Boolean pickloc = true ,destloc =true;
	Button save ,exit;
	/**
	 * Reader over the socket's input, set on the worker thread for each save.
	 */
	BufferedReader socketReadStream = null;
	/**
	 * Option labels in spinner order. The listeners compare the chosen label with "address"
	 * ignoring case, so any other entry means the place list is used.
	 */
	String options[] = { "Address", "Location" };
	
	/**
	 * Place names offered in both place spinners; onCreate sorts this array in place before
	 * binding it.
	 */
	String locations[] = { "cefnglas",
		    "bridgend",
            "bryntirion",
            "porthcawl",
            "laleston",
            "sarn",
            "bryncethin",
            "brackla",
            "old brackla",
            "trmains hill",
            "castle bingo",
            "corntown",
            "llantwit major",
            "cowbridge",
            "kenfig hill",
            "cynffig",
            "pricetown",
            "lewistow",
            "bettws",
            "cefncribwr",
            "ynysawdre",
            "maesteg",
            "llangeinor",
            "pontycymmer",
            "rhonda",
            "pyle",
            "cornelly",
            "coychurch",
            "pencoed",
            "llanharran",
            "llanharry",
            "brynna",
            "llantrisant",
            "pontypridd",
            "newport",
            "swansea",
            "cardiff bay",
            "cardiff town",
            "gilfach",
            "ton y refail",
            "ton pandy",
            "ogmore vale",
            "blackmill",
            "litchard",
            "pendre",
            "coity road",
            "wildmill",
            "pen y fai",
            "aberkenfig",
            "tondu",
            "brynmenyn",
            "broadlands",
            "ogmore by sea",
            "southerndown",
            "rhose",
            "barry",
            "coity",
            "heol y cyw",
            "ewenny",
            "mawdlam",
            "nottage",
            "newton",
            "margam",
            "neath",
            "porttalbot",
            "llangynwyd",
            "coytrahen",
            "wyndham",
            "miskin",
            "treoes"};
	List<String> locations_arr;
	ArrayAdapter<String> adapter;
	Connection conn;
	/**
	 * Values captured by the save button and read later by the worker thread and the handler; they
	 * keep the last save's values until the next save.
	 */
	String pick_text, dest_text, custedit, mobtext, fareedit, specialtext;
	@SuppressLint("SimpleDateFormat")
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommonObjects.hideProgress();
			// Failure path: the progress dialog is closed and the driver is asked to save again;
			// nothing is stored.
			if (msg.what == 2) {
				try {
					CommonObjects.hideProgress();
					Toast.makeText(OnRoadJob.this, "Please Try Again",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					
				}

			}
			if (msg.what == 1) {
				CommonObjects.hideProgress();
				String jobid = (String) msg.obj;
				CommonObjects.hideProgress();
				// Builds a fresh current job from the captured values, replacing any job held in
				// CommonObjects, and starts it in the POB status.
				CommonObjects.objCurrentJob = new JobModel();
				
				CommonObjects.objCurrentJob.setPikup(pick_text);
				CommonObjects.objCurrentJob.setJob_Id(jobid);
				CommonObjects.objCurrentJob.setDest(dest_text);
				CommonObjects.objCurrentJob.setCust(custedit);
				CommonObjects.objCurrentJob.setMob(mobtext);
				CommonObjects.objCurrentJob.setFare(fareedit);
				CommonObjects.objCurrentJob.setSpecial(specialtext);
				CommonObjects.objCurrentJob.setStatus(JobStatus.POB);
				// Pickup time is the moment the reply arrives, written as day/month/year, a space,
				// then 24-hour hours:minutes; a reply at 2:07 pm ends in "14:07".
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm");
				String dateString = sdf.format(Calendar.getInstance().getTime());
				
				CommonObjects.objCurrentJob
				.setPickupdate(dateString);
				// Fields the form does not collect get fixed defaults: a one-way journey, a saloon
				// vehicle and empty strings for the rest.
				CommonObjects.objCurrentJob.setJourney("O/W"); 
				CommonObjects.objCurrentJob.setVia(""); 
				CommonObjects.objCurrentJob.setPayment(""); 
				CommonObjects.objCurrentJob.setPassengers("");
				CommonObjects.objCurrentJob.setVehicle("Saloon"); 
				CommonObjects.objCurrentJob.setAccount(""); 
				CommonObjects.objCurrentJob.setLug(""); 
				// Copies the extra flag only when it is exactly "1"; any other value is stored as
				// "0".
				if (CommonObjects.getIsextra().equals("1")) {
					CommonObjects.objCurrentJob.setIsExtra("1");
				} else {
					CommonObjects.objCurrentJob.setIsExtra("0");
				}
				
				// Every charge field starts as the text "0.00".
				CommonObjects.objCurrentJob.setDriverFares(""+"0.00");
				CommonObjects.objCurrentJob.setWaiting(""+"0.00");
				CommonObjects.objCurrentJob.setParking(""+"0.00");
				CommonObjects.objCurrentJob.setAgentfess(""+"0.00");
				CommonObjects.objCurrentJob.setSummery(""+"0.00");
				DatabaseHandler dbh = new DatabaseHandler(OnRoadJob.this);
				// Persists the job locally in the argument order of addCurrentJobs. The empty
				// literal fills the slot after via, and baby seats, show-fares, job code, company
				// ids and quoted price are read from the fresh JobModel, which had none of them
				// set here.
				dbh.addCurrentJobs(CommonObjects.objCurrentJob.getPikup(),
						CommonObjects.objCurrentJob.getDest(),
						CommonObjects.objCurrentJob.getPickupdate(),
						CommonObjects.objCurrentJob.getCust(),
						CommonObjects.objCurrentJob.getMob(),
						CommonObjects.objCurrentJob.getAccount(),
						CommonObjects.objCurrentJob.getPayment(),
						CommonObjects.objCurrentJob.getJourney(),
						CommonObjects.objCurrentJob.getPassengers(),
						CommonObjects.objCurrentJob.getLug(),
						CommonObjects.objCurrentJob.getFare(),
						CommonObjects.objCurrentJob.getSpecial(),
						CommonObjects.objCurrentJob.getStatus(),
						CommonObjects.objCurrentJob.getJob_Id(),
						CommonObjects.objCurrentJob.getVehicle(),
						CommonObjects.objCurrentJob.getVia(),
						"",
						CommonObjects.objCurrentJob.getBabySeats(),
						CommonObjects.objCurrentJob.getShowfares(),
						CommonObjects.objCurrentJob.getJob_code(),
						CommonObjects.objCurrentJob.getDriverFares(),
						CommonObjects.objCurrentJob.getWaiting(),
						CommonObjects.objCurrentJob.getParking(),
						CommonObjects.objCurrentJob.getAgentfess(),
						CommonObjects.objCurrentJob.getSummery(),CommonObjects.objCurrentJob.getCompanyId(),CommonObjects.objCurrentJob.getSubCompanyId(),CommonObjects.objCurrentJob.getQuotedPrice());
				// Finishing after starting the detail screen removes this form from the back
				// stack, so going back from the detail screen does not return to it.
				startActivity(new Intent(OnRoadJob.this,
						NotificationDetail.class));
				finish();
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadjob);
		pickoptions = (Spinner)findViewById(R.id.onroadpick_options);
		destoptions = (Spinner)findViewById(R.id.onroaddest_options);
		
		picklist =(Spinner)findViewById(R.id.onroadpick_areas);
		destlist =(Spinner)findViewById(R.id.onroaddest_areas);
		
		pict_address = (EditText)findViewById(R.id.pickupaddress_road);
		dest_address = (EditText)findViewById(R.id.destaddress_road);
		
		cust = (EditText)findViewById(R.id.custroad_edit);
		fare =(EditText)findViewById(R.id.fareroad_edit);
		mob = (EditText)findViewById(R.id.mobileno_edit);
		
		save =(Button)findViewById(R.id.onroadsave);
		exit =(Button)findViewById(R.id.onroadexit);
		
		// Keeps the keyboard hidden when the form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pickoptions.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		destoptions.setAdapter(adapter);
		
		
		// The list is backed by the array, so sorting reorders locations itself. compareTo is
		// case-sensitive, but every name is lower case, so the result is alphabetical.
		locations_arr = Arrays.asList(locations);
		Collections.sort(locations_arr, new Comparator<String>() {
		    public int compare(String s1, String s2) {             
		        return s1.compareTo(s2);
		    }
		});
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, locations_arr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		picklist.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, locations_arr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		picklist.setAdapter(adapter);
		
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, locations_arr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		destlist.setAdapter(adapter);
		
		
		
		
		
		
		// Switches the pickup input between the free-text field and the place spinner, hiding
		// whichever is not in use.
		pickoptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes options, so position 0 selects the address text field and
				// position 1 the place list.
				if(options[position].equalsIgnoreCase("address")){
					pickloc = false;
					picklist.setVisibility(View.GONE);
					pict_address.setVisibility(View.VISIBLE);
				}else{
					pickloc = true;
					picklist.setVisibility(View.VISIBLE);
					pict_address.setVisibility(View.GONE);
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The same switch for the destination, driving destloc.
		destoptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(options[position].equalsIgnoreCase("address")){
					destloc = false;
					destlist.setVisibility(View.GONE);
					dest_address.setVisibility(View.VISIBLE);
				}else{
					destloc = true;
					destlist.setVisibility(View.VISIBLE);
					dest_address.setVisibility(View.GONE);
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		 
		
		
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					// Reads from whichever input the option spinner chose; an empty text field
					// gives "", which the check below rejects.
					pick_text=(pickloc==true)?picklist.getSelectedItem().toString():pict_address.getText().toString();
					dest_text=(destloc==true)?destlist.getSelectedItem().toString():dest_address.getText().toString();
					custedit = cust.getText().toString();
					fareedit = fare.getText().toString();
					mobtext=mob.getText().toString();
					specialtext="";
					// Pickup, destination and fare are required; customer and mobile may be blank.
					// Returning here happens before any progress dialog or thread is started.
					if(pick_text==null||pick_text.equals("")||
					   dest_text==null||dest_text.equals("")||
					   fareedit==null||fareedit.equals("")){
						Toast.makeText(getApplicationContext(), "Mandatory Fields are Pickup Point,Destination,Fare", Toast.LENGTH_SHORT).show();
						return;
					}
					
				} catch (Exception e) {
					
				}
				// Shown before the thread starts; the handler hides it for both outcomes.
				CommonObjects.showProgress(OnRoadJob.this, "Saving");
				
				// Network work runs off the main thread, and results come back only through handle
				// messages.
				new Thread() {
					public void run() {

						Socket s = new Socket();
						try {
							// Both connecting and reading give up after 5000 ms; a timeout throws
							// and is reported as message 2.
							s.connect(
									new InetSocketAddress(CommonObjects
											.getServerIp(),
											CommonObjects.REDIRECTED_SERVERPORT), 5000);
							s.setSoTimeout(5000);
							// The server answers with a single line holding the new job id
							String request = "request onroad job"+"="+pick_text+"="+dest_text+"="+fareedit+"="+specialtext+"="+custedit+"="+CommonObjects.getDriverId()+"="+" ";
							// The request is one line of fields joined by "=": the command text,
							// pickup, destination, fare, special text, customer, driver id and a
							// trailing space. The mobile number is not sent and is only kept
							// locally. For example, pickup "sarn", destination "pyle", fare "12",
							// an empty customer and driver 7 give "request onroad
							// job=sarn=pyle=12===7= ".
							DataOutputStream oos = new DataOutputStream(
									s.getOutputStream());
							oos.write(request.getBytes());
							socketReadStream = new BufferedReader(
									new InputStreamReader(
											s.getInputStream()));
							// Blocks until the server sends a line. Null means the connection
							// closed with no reply, which is treated as a failure.
							String str = socketReadStream.readLine();
							oos.close();
							s.close();
							if (str != null) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = str;
								handle.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 2;
								handle.sendMessage(msg);
							}

						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 2;
							handle.sendMessage(msg);
						} finally {
							try {
								s.close();
							} catch (Exception e) {
							}
						}
					}
				}.start();
				
				
				
				
				
			}
		});
		
		// Leaves the form without saving.
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		
	}
}
