/*
 * A dialog for picking a date and, optionally, an hour and minute, which it returns to a
 * registered listener as formatted strings in an Intent. onCreateView wires the date picker and
 * two numeric fields, presets them from the curr string, and limits the picker to the span from
 * 1000 days ago up to now. Text watchers clear out-of-range values as they are typed, and focus
 * listeners zero-pad the other field. The Done button builds the result through
 * CommonObjects.getFormattedDate. The timer layout's visibility decides both the format used to
 * parse curr and the output format.
 */
package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickupDateTime extends DialogFragment implements
		View.OnClickListener, View.OnFocusChangeListener {
	public PickupDateTime(){}
	@SuppressLint("ValidFragment")
	public PickupDateTime(String curr){
		this.curr = curr;
	}
	/**
	 * Preset date text, parsed in onCreateView as day/month/year, with hours:minutes added when
	 * the time fields are shown.
	 */
	public String curr = "";
	private DateTimeListners mListener;
	private DatePicker mDatePicker;
	/**
	 * Extra keys under which the result Intent carries the full date text and the short day/month
	 * text with time.
	 */
	public static final String KEY_DATE = "date";
	public static final String KEY_TIME = "time";
	public static final String KEY_RAW_DATE = "RawDate";
	/**
	 * Last hour and minute read by Done. They start at 0 and keep their previous values when a
	 * field does not parse.
	 */
	int hour;
	int min;
	int curhour,currmin;
	Date select;
	int mdate ;
	int year , day , month ,customdate,customHour;
	Button cancel;
	EditText inp_hrs,inp_mins;
	boolean isTimeSelection = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			View view = inflater.inflate(R.layout.new_pickup_date_dialog,
					container, false);
			view.findViewById(R.id.btnDone).setOnClickListener(this);
			view.findViewById(R.id.btnASAP).setOnClickListener(this);
			mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
			inp_mins = (EditText)view.findViewById(R.id.inp_mins);
			inp_hrs = (EditText)view.findViewById(R.id.inp_hrs);
			inp_hrs.setSelectAllOnFocus(true);
			inp_mins.setSelectAllOnFocus(true);
			
			// When the hours field gains focus, the minutes field is padded to two digits, so "5"
			// becomes "05"; text that is not a number becomes "00".
			inp_hrs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (v.getId() ==R.id.inp_hrs) {
						if(hasFocus){
							try {
								int no = Integer.parseInt(inp_mins.getText().toString());
								if(no<10){
									inp_mins.setText("0"+no);
								}
							} catch (Exception e) {
								inp_mins.setText("00");
							}
							
						}
			        }
					
				}
			});
			inp_mins.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (v.getId() ==R.id.inp_mins) {
						if(hasFocus){
							try {
								int no = Integer.parseInt(inp_hrs.getText().toString());
								if(no<10){
									inp_hrs.setText("0"+no);
								}
							} catch (Exception e) {
								inp_hrs.setText("00");
							}
							
						}
			        }
					
				}
			});
			// Clears the hours field as soon as it holds a number above 23, such as "24". Clearing
			// fires this watcher again, and the empty text then fails to parse and is absorbed by
			// the catch.
			TextWatcher textWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					try {
						int newvalue = Integer.parseInt(inp_hrs.getText().toString());
						if(newvalue>23){
							inp_hrs.setText("");
							Toast.makeText(getActivity(),"Invalid time selection", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					
				}
			};
			inp_hrs.addTextChangedListener(textWatcher);
			// The same check for minutes, with a limit of 59.
			TextWatcher textWatcher1 = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					try {
						int newvalue = Integer.parseInt(inp_mins.getText().toString());
						if(newvalue>59){
							inp_mins.setText("");
							Toast.makeText(getActivity(),"Invalid time selection", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					
				}
			};
			inp_mins.addTextChangedListener(textWatcher1);
			try {
				// The isMax argument switches the heading to "Till Date".
				if (getArguments() != null
						&& getArguments().getBoolean("isMax", false)) {
					((TextView) view.findViewById(R.id.pickHead))
							.setText("Till Date");
				}
				if (getArguments() != null
						&& getArguments().getBoolean("isTimeSelection", false)) {
					isTimeSelection = true;
				}
				isTimeSelection = false;
			} catch (Exception e) {

			}
			if (isTimeSelection) {
				view.findViewById(R.id.timerLyt).setVisibility(View.VISIBLE);
			}
			Calendar cal = Calendar.getInstance();
			// cal becomes the earliest selectable day, 1000 days before now; cal1, taken now, is
			// the latest.
			cal.add(Calendar.DAY_OF_YEAR, -1000);
			Calendar cal1 = Calendar.getInstance();
			try {
				// A null or empty preset leaves the picker on its default date.
				if (curr!=null && !curr.equals("")) {
					String format ="dd/MM/yyyy";
					if (view.findViewById(R.id.timerLyt).getVisibility()==View.VISIBLE) {
						format = "dd/MM/yyyy HH:mm";
					}
					SimpleDateFormat df = new SimpleDateFormat(format);
					Date d2010 = df.parse(curr);
					Calendar selected = Calendar.getInstance();
					selected.setTime(d2010);
					mDatePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
					if (isTimeSelection) {
						// Takes the part after the space and splits it on the colon, so "09:30"
						// sets hours to "09" and minutes to "30".
						String[] times = curr.split(" ")[1].split(":");
						inp_mins.setText(times[1]);
						inp_hrs.setText(times[0]);
					}
					
				}
			} catch (Exception e) {
			}
			mDatePicker.setMinDate(cal.getTimeInMillis());
			mDatePicker.setMaxDate(cal1.getTimeInMillis());
			cancel = (Button) view.findViewById(R.id.btncancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			return view;
		} catch (Exception e) {
			// Any failure while building the view closes the dialog and returns no view.
			dismiss();
			return null;
		}
		
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onClick(View v) {
		 // Only the Done button is handled here. The picker's month is zero-based like Calendar's,
		 // so it goes straight into cal.set.
		 if (v.getId()==R.id.btnDone) {
			 day = mDatePicker.getDayOfMonth();
			 month = mDatePicker.getMonth();
			 year = mDatePicker.getYear();
			 try {
				 hour = Integer.parseInt(inp_hrs.getText().toString().trim());
				  min = Integer.parseInt(inp_mins.getText().toString().trim());
				 // A value over the limit stops the result. Non-numeric text is absorbed by the
				 // catch, which keeps the earlier hour and minute.
				 if(hour>23||min>59){
						Toast.makeText(getActivity(),"Invalid time selection", Toast.LENGTH_SHORT).show();
						return;
					}
			} catch (Exception e) {
			}
			 
				
				Calendar cal = Calendar.getInstance();
			
				cal.set(year,month,day,hour,min);
				Intent intent = new Intent();
				// Uses the "dd/MM/yyyy" pattern, with " HH:mm" added only when the time fields are
				// visible.
				String currentDate = CommonObjects.getFormattedDate(cal, ((this.getView().findViewById(R.id.timerLyt).getVisibility()==View.VISIBLE))?"dd/MM/yyyy HH:mm":"dd/MM/yyyy");
				intent.putExtra(KEY_DATE,currentDate);
				// The short form uses the "dd/MMM" pattern; when the time fields are visible, the
				// time is appended directly after it with no separator.
				String exactTime = CommonObjects.getFormattedDate(cal, "dd/MMM");
				try {
					if ((this.getView().findViewById(R.id.timerLyt).getVisibility()==View.VISIBLE)) {
						exactTime+=currentDate.split(" ")[1].trim();
					}
				} catch (Exception e) {
				}
				intent.putExtra(KEY_TIME,exactTime);
				try {
					if (mListener != null) {
						// The result reaches the caller only if a listener was set through
						// setOnSetResultListener.
						mListener.getDateTime(intent);
					}
				} catch (Exception e) {
				}
		}
	}

	public void setOnSetResultListener(DateTimeListners listener) {

		mListener = listener;

	}

	/**
	 * Pads a number to two digits: 7 gives "07" and 12 gives "12".
	 */
	public String checkDigit(int number) {
		return number <= 9 ? "0" + number : String.valueOf(number);
	}


	/**
	 * The same padding as the per-field focus listeners in onCreateView: focusing one time field
	 * normalises the other.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		if (v.getId() ==R.id.inp_hrs) {
			if(hasFocus){
				try {
					int no = Integer.parseInt(inp_mins.getText().toString());
					if(no<10){
						inp_mins.setText("0"+no);
					}
				} catch (Exception e) {
					inp_mins.setText("00");
				}
				
			}
        }
		if (v.getId() ==R.id.inp_mins) {
			if(hasFocus){
				try {
					int no = Integer.parseInt(inp_hrs.getText().toString());
					if(no<10){
						inp_hrs.setText("0"+no);
					}
				} catch (Exception e) {
					inp_hrs.setText("00");
				}
				
			}
        }
	}
}
