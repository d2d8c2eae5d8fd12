/*
 * Starts SignalRService with the admin flag, binds to it, registers as the driver-list listener
 * and checks the hub on a background thread. The reply arrives in getDriverList, which keeps the
 * raw rows in drivers and passes the labels to the main-thread handler for the ListView. A tap
 * turns the matching row into the settings record through DatabaseHandler and closes the screen.
 */
package com.tordato.cabtreasure;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * First-launch set-up: the service runs in admin mode (no position reports), the office's driver
 * list is fetched ("requestAllDrivers") and the driver picked here becomes the device's admin row.
 * Back on the start screen the admin service is stopped, and Start then opens the driver login.
 */
public class AdminMenu extends BackBaseActivity implements SignalRService.driverListListner {

    ListView list;
    ArrayList<HashMap<String, String>> drivers;
    private SignalRService mService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((SignalRService.LocalBinder) service).getService();
            // Registered before the request is sent, so the reply finds a listener.
            mService.setOndriverListListner(AdminMenu.this);
            new Thread() {
                public void run() {
                    if (mService.gethubState() == ConnectionState.Connected) {
                        mService.sendMessage("");
                    } else {
                        // When the hub is not connected, no request is sent, and code 1 shows the
                        // connection error at once.
                        handle.sendEmptyMessage(1);
                    }
                }
            }.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Codes: 1 no list (connection problem), 2 the list's labels (obj) are shown.
     */
    Handler handle = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The handler was created on the main thread, so getDriverList can post here from the
            // service's thread and the adapter is still set on the UI thread.
            if (msg.what == 2) {
                list.setAdapter(new ArrayAdapter<String>(AdminMenu.this, android.R.layout.simple_list_item_1, (ArrayList<String>) msg.obj));
            } else {
                ErrorToast("Problem in your Connection,Please Try Again");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverlist);
        list = (ListView) findViewById(R.id.lv_Driver);
        // The service is started before binding so it outlives this screen's binding; only the
        // started intent carries isAdmin.
        startService(new Intent(this, SignalRService.class).putExtra("isAdmin", true));
        bindService(new Intent(this, SignalRService.class), mConnection, Context.BIND_AUTO_CREATE);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // drivers and the shown labels come from the same getDriverList call, so a row
                // position indexes both.
                HashMap<String, String> d = drivers.get(position);
                // Only the driver is known here; the server IP, the password and the settings are
                // written by the login.
                DatabaseHandler db = new DatabaseHandler(AdminMenu.this);
                db.deleteadmininfo();
                // Arguments follow the ADMIN column order: an empty server IP, localhost, port
                // 1101, the four driver fields, then nulls for every remaining setting.
                db.addAdmin("", "localhost", "1101", d.get("driverId"), d.get("driverno"), d.get("drivername"), d.get("drivervehicle"),
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
                // Loads the new row into CommonObjects before the screen closes.
                db.getinfo();
                finish();
            }
        });
    }

    @Override
    public void getDriverList(ArrayList<HashMap<String, String>> mylist, ArrayList<String> items) {
        drivers = mylist;
        // A null list maps to code 1; otherwise the labels travel as the message object.
        handle.obtainMessage(mylist == null ? 1 : 2, items).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinding errors are ignored so destruction completes; the started service keeps
            // running.
            unbindService(mConnection);
        } catch (Exception e) {
        }
    }
}
