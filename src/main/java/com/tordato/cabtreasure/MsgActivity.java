/*
 * Lists the messages stored by DatabaseHandler, loading them on a background thread and handing
 * the result to the UI thread through the handle Handler, where message 2 fills the list and
 * message 1 shows a "No Messages" toast. A broadcast with action
 * "com.tordato.cabtreasure.MsgActivity" sets menustatus to "3" and closes the screen. The receiver
 * is registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 * Long-pressing a message asks for confirmation before deleting it from both the database and the
 * list.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

public class MsgActivity extends BackBaseActivity
{
	/**
	 * Static reference to the live instance, set near the end of onCreate and cleared in onDestroy
	 * only if it still points to this one, so an older instance's teardown does not wipe a newer
	 * one.
	 */
	public static Activity msgactivity = null;
	Button cancle, writemsg;
	ImageView back, scroll_up, scroll_down;
	ListView msglist;
	MessageAdapter msgadapter;
	List<MessageModel> msgarray;
	/**
	 * Index of the row last selected by the step buttons; starts at 1.
	 */
	int x = 1;
	private final BroadcastReceiver abcd = new BroadcastReceiver()
	{

		public void onReceive(Context arg0, Intent arg1)
		{

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MsgActivity.this);
			SharedPreferences.Editor edit = pref.edit();
			// commit writes the status synchronously, so it is stored before the screen finishes.
			edit.putString("menustatus", "3");
			edit.commit();
			finish();

		}
	};
	/* UI Thread Handler */
	Handler handle = new Handler()
	{

		// Created as a field, so it binds to the main thread's looper and handleMessage runs on
		// the thread that may touch the list.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (msg.what == 2)
			{
				try
				{
					// The loader thread set msgarray before it sent this message, so the list is
					// ready when the adapter is built.
					msgadapter = new MessageAdapter(MsgActivity.this, msgarray);
					msglist.setAdapter(msgadapter);
				}
				catch (Exception e)
				{

				}

			}

			if (msg.what == 1)
			{

				Toast.makeText(MsgActivity.this, "No Messages", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Launch mode from the "fname" extra; "NotificationDetail" selects the dialog layout and is
	 * passed on to WriteMsg.
	 */
	String fDialogMode = "check";

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
		unregisterReceiver(abcd);
		if (msgactivity == this)
		{
			msgactivity = null;
		}
	}

	@Override
	protected void onRestart()
	{
		// When the logout-reject flag is "1" and logout has happened, the screen closes as soon as
		// it is restarted.
		if (CommonObjects.getLogoutreject().equals("1"))
		{
			if (CommonObjects.logout)
			{
				finish();

			}
		}
		super.onRestart();
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// With extras and fname "NotificationDetail" the screen uses the dialog theme and the
		// msgalert layout; without extras it is full screen with the msgactivity layout. The theme
		// is set before super.onCreate so that it takes effect.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			this.fDialogMode = (String) extras.get("fname");
			if (fDialogMode.equals("NotificationDetail"))
			{
				setTheme(R.style.AlertDialogTheme);
				super.onCreate(savedInstanceState);
				setContentView(R.layout.msgalert);
			}
		}
		else
		{
			this.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.msgactivity);
		}
		registerReceiver(abcd, new IntentFilter("com.tordato.cabtreasure.MsgActivity"));
		cancle = (Button) findViewById(R.id.btncancle);
		back = (ImageView) findViewById(R.id.magback);
		msglist = (ListView) findViewById(R.id.msglist);
		writemsg = (Button) findViewById(R.id.writemsgbutton);
		scroll_down = (ImageView) findViewById(R.id.down);
		scroll_up = (ImageView) findViewById(R.id.up);
		cancle.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				finish();
			}
		});

		ImageView icon = (ImageView) findViewById(R.id.iconpic);
		icon.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{

			}
		});

		scroll_down.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{

				// Steps down one row at a time until x reaches the count minus six, e.g. 10
				// messages stop at index 4.
				int last = msglist.getCount() - 6;
				if (x == last)
				{

				}
				else if (x <= last)
				{
					x = x + 1;
					msglist.setSelection(x);
				}

			}
		});

		scroll_up.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				// Steps back toward the top and snaps to row 0 once x falls to 1 or below.
				x = x - 1;
				if (x <= 1)
				{
					x = 0;
					msglist.setSelection(0);
				}
				else
				{
					x = x - 1;
					msglist.setSelection(x);
				}

			}
		});

		scroll_up.setOnLongClickListener(new View.OnLongClickListener()
		{

			public boolean onLongClick(View arg0)
			{
				msglist.setSelection(0);
				return true;
			}
		});

		scroll_down.setOnLongClickListener(new View.OnLongClickListener()
		{

			public boolean onLongClick(View arg0)
			{
				msglist.setSelection(msglist.getCount() - 1);
				return true;
			}
		});

		msgactivity = this;
		new Thread()
		{

			@Override
			public void run()
			{

				// Gives this worker thread a looper; the query result goes back to the UI only
				// through handle.
				Looper.prepare();
				try
				{
					DatabaseHandler db = new DatabaseHandler(MsgActivity.this);

					msgarray = db.getAllmesages();

					Message msg = new Message();
					msg.what = 2;
					handle.sendMessage(msg);
				}
				catch (Exception ex)
				{

					ex.getStackTrace();
					Message msg = new Message();
					msg.what = 1;
					handle.sendMessage(msg);
				}
			}
		}.start();

		back.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				finish();
			}
		});

		writemsg.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{

				// Passes the dialog mode on so WriteMsg opens the same way, then closes this list.
				if (fDialogMode.equals("NotificationDetail"))
				{
					startActivity(new Intent(MsgActivity.this, WriteMsg.class).putExtra("fname", "NotificationDetail"));
				}
				else
				{
					startActivity(new Intent(MsgActivity.this, WriteMsg.class));

				}

				finish();

			}
		});

		msglist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long arg3)
			{

				removeItemFromList(position);

				onResume();

				return true;
			}
		});

	}

	/* Dialog when user select msg for deletion */
	protected void removeItemFromList(int deletePosition)
	{

		// Final copy so the dialog's click handler can read the position.
		final int deletePosition2 = deletePosition;

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Delete");
		alert.setMessage("Do you want delete this item?");
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int whichButton)
			{

				// *** Delete "Yes" button clicked ***

				DatabaseHandler db = new DatabaseHandler(MsgActivity.this);
				// Deletes by the message's ID first, then removes the same index from msgarray so
				// the adapter's positions keep matching the stored messages.
				db.Delete_Contact(msgarray.get(deletePosition2).getID());
				msgarray.remove(deletePosition2);
				msgadapter.notifyDataSetChanged();
				msgadapter.notifyDataSetInvalidated();

			}
		});
		alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int whichButton)
			{
				// *** CANCEL Button Clicked ***
				dialog.dismiss();
			}
		});
		alert.show();
	}

}
