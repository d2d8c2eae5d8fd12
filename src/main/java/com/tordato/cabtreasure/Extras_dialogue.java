/*
 * Shows a non-cancelable dialog that lists extra charges from a JSON array, each row showing its
 * comment and a pound amount, with a remove button whose visibility comes from a per-job
 * preference. Removing a row asks for confirmation, deletes the entry from the array, saves the
 * remaining array to preferences under a job-specific key, and passes the removed amount to the
 * registered DialogClickListener. After that the list is refreshed, or the dialog closes once
 * nothing is left. A listener must be set before a removal for the amount to be reported.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.tordato.cabtreasure.CommonObjects.objCurrentJob;

public class Extras_dialogue extends Dialog implements View.OnClickListener {
	private static final String TAG = "PlotList";
	private RecyclerView list;
	ArrayAdapter<String> adapter = null;
	SharedPreferences sp;
	String isRemoveEnable="0";
	public Extras_dialogue(@NonNull Context context, JSONArray extraArr) {
		super(context);
		setContentView(R.layout.extras_dialog);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The key is the current job id plus "_RemoveExtraCharges", and the default is "1", so
		// remove buttons show unless a different value was stored for this job.
		isRemoveEnable = sp.getString(""+objCurrentJob.getJob_Id()+"_RemoveExtraCharges","1");
		setTitle("Extra Charges");
		setCancelable(false);
		list = (RecyclerView) findViewById(R.id.List);
		// The adapter keeps the caller's JSONArray reference, so removals made here change that
		// same array.
		Extras_adapter adapter = new Extras_adapter(context,extraArr);
		list.setAdapter(adapter);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		list.setLayoutManager(layoutManager);

		TextView dismissDialogue = findViewById(R.id.dismissDialogue);
		dismissDialogue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}


	@Override
	public void onClick(View v) {


	}

	/**
	 * Receives the amount of the extra charge that was just removed.
	 */
	interface DialogClickListener {
		void onDialogClick(float allExtras);
	}

	DialogClickListener dialogClickListener;
	public void setOnDialogClickListener(DialogClickListener dialogClickListener) {
		this.dialogClickListener = dialogClickListener;
	}

	class Extras_adapter extends RecyclerView.Adapter<Extras_adapter.VIEWHOLDER>{
		Context context;
		JSONArray extraArr;
		public Extras_adapter(Context context,JSONArray extraArr) {
			this.context = context;
			this.extraArr = extraArr;
		}

		@NonNull
		@Override
		public VIEWHOLDER onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.meter_extra_item,parent,false);

			return new VIEWHOLDER(view);
		}

		@Override
		public void onBindViewHolder(@NonNull VIEWHOLDER holder, final int position) {
			try {

				// Closes the dialog if the shared array has already been emptied.
				if(extraArr.length()==0){
					dismiss();
				}else {
					final JSONObject jsonObject = extraArr.getJSONObject(position);

					// An empty comment string is shown as "No Comments".
					holder.comments.setText(jsonObject.getString("comment").equals("") ? "No Comments" : jsonObject.getString("comment"));
					holder.extraAmount.setText("£" + jsonObject.getString("amount"));

					// Only the exact string "1" shows the remove button; any other stored value
					// hides it.
					if (isRemoveEnable.equals("1")) {
						holder.delextra.setVisibility(View.VISIBLE);
					} else {
						holder.delextra.setVisibility(View.GONE);
					}

					holder.delextra.setOnClickListener(new View.OnClickListener() {
						@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("Do you want to remove this extra charges?");
							builder.setCancelable(false).setNegativeButton("No",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {


									// The entry is removed at the position captured when this row
									// was bound.
									extraArr.remove(position);
									// commit() writes synchronously, so the reduced list is stored
									// under job id plus "FareMeterExtraValNote" before the
									// listener runs.
									sp.edit().putString(objCurrentJob.getJob_Id() + "FareMeterExtraValNote", extraArr.toString()).commit();

									dialog.dismiss();
									if (dialogClickListener != null) {
										try {
											// The amount comes from the removed object; if parsing
											// fails, the stack trace is printed and the listener
											// is not told.
											dialogClickListener.onDialogClick(Float.parseFloat(jsonObject.getString("amount")));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// The whole list is refreshed because later rows shift up one
									// position; an empty list closes the dialog instead.
									if (extraArr.length() > 0) {
										notifyDataSetChanged();
									} else {

											dismiss();

									}
								}
							});

							builder.show();
						}
					});
				}
			} catch (Exception e) {

			}
		}

		@Override
		public int getItemCount() {
			return extraArr.length();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Holds the row's comment text, amount text and remove icon, looked up once per inflated
		 * row.
		 */
		public class VIEWHOLDER extends RecyclerView.ViewHolder{
			TextView comments,extraAmount;
			ImageView delextra;
			public VIEWHOLDER(@NonNull View itemView) {
				super(itemView);

				delextra=itemView.findViewById(R.id.delextra);
				extraAmount=itemView.findViewById(R.id.extra_val);
				comments=itemView.findViewById(R.id.comment_txt);
			}
		}
	}

	@Override
	public void onStop() {

	}
}
