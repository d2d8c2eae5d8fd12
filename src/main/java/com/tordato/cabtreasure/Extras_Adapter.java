/*
 * Binds a JSONArray of charge or stop objects to RecyclerView rows and lets the user delete
 * entries after a confirmation. In extra mode each row shows a formatted amount and comment,
 * deletion is allowed unless a per-job preference turns it off, and the shortened list is saved
 * back to the job's ExtraJson preference. In stop mode rows are numbered and the delete button
 * stays hidden. Results reach the owner through DialogClickListener as floats: the removed amount,
 * -2 for a stop removal and -1 when the list is empty.
 */
package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Extras_Adapter extends RecyclerView.Adapter<Extras_Adapter.VIEWHOLDER> {
    Extras_dialogue.DialogClickListener dialogClickListener;
    JSONArray extraArr;
    Context context;
    boolean isExtra = false;
    SharedPreferences sp;
   String isRemoveEnable;
    public class VIEWHOLDER extends RecyclerView.ViewHolder {
        LinearLayout mainCon;
        TextView extraAmount,comments,stopCounter;
        ImageView delextra;
        public VIEWHOLDER(@NonNull View itemView) {
            super(itemView);
            delextra = itemView.findViewById(R.id.delextra);
            mainCon = itemView.findViewById(R.id.mainCon);
            extraAmount = itemView.findViewById(R.id.extra_val);
            comments = itemView.findViewById(R.id.comment_txt);
            stopCounter = itemView.findViewById(R.id.stopCounter);
        }
    }
    public void reloadList(JSONArray newList)
    {
        this.extraArr = newList;
        notifyDataSetChanged();
    }
    /**
     * The remove switch is read once here from the key "<job id>_RemoveExtraCharges" and defaults
     * to "1", while stop mode forces "0"; CommonObjects.objCurrentJob must be set before an extras
     * adapter is built.
     */
    public Extras_Adapter(Context context, JSONArray dialogList,boolean isExtra, Extras_dialogue.DialogClickListener dialogClickListener)
    {
        this.context = context;
        this.extraArr = dialogList;
        this.dialogClickListener = dialogClickListener;
        this.isExtra = isExtra;
        sp= PreferenceManager.getDefaultSharedPreferences(context);
        if(isExtra) {
            isRemoveEnable = sp.getString(CommonObjects.objCurrentJob.getJob_Id()+"_RemoveExtraCharges", "1");
        }
        else
            isRemoveEnable = "0";
    }


    @NonNull
    @Override
    public VIEWHOLDER onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.bottom_extra_item,parent,false);
        return new VIEWHOLDER(v);
    }
    /**
     * After this call, bind and delete skip every listener call, and deleting no longer removes
     * anything, because removal runs only inside the listener check.
     */
    public void unRegisterCallback()
    {
        dialogClickListener = null;
    }
    @Override
    public void onBindViewHolder(@NonNull VIEWHOLDER holder, final int position) {
        try {
            // An empty array reports -1 so the owner can close.
            if(extraArr.length()==0){
                if(dialogClickListener!=null) {
                    dialogClickListener.onDialogClick(-1);
                }
            }
            final JSONObject jsonObject = extraArr.getJSONObject(position);

            if(isExtra) {
                try {
                    // Amounts that parse as numbers are shown with two decimals, so "5" becomes
                    // "£5.00"; any other value is shown raw after the pound sign.
                    float val = Float.parseFloat(jsonObject.getString("amount"));
                    holder.extraAmount.setText("£" + String.format("%.2f", val));
                }
             catch (Exception e)
            {
                holder.extraAmount.setText("£" + jsonObject.getString("amount"));
            }
                holder.extraAmount.setVisibility(View.VISIBLE);
                holder.comments.setText(jsonObject.getString("comment").equals("") ? "No Comments" : jsonObject.getString("comment"));

            }
            else{
                holder.extraAmount.setVisibility(View.GONE);
                // Stops are numbered from 1, so position 0 shows " 1)".
                holder.stopCounter.setText(" "+(position+1)+")");
                holder.stopCounter.setVisibility(View.VISIBLE);
                holder.mainCon.setWeightSum(1.7F);
                holder.comments.setText(jsonObject.getString("comment").equals("") ? "Unnamed" : jsonObject.getString("comment"));
                holder.comments.setGravity(Gravity.START);
                holder.comments.setTypeface(null, Typeface.BOLD);
                holder.comments.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }

            // Only the exact string "1" shows the delete button.
            if(isRemoveEnable.equals("1"))
                holder.delextra.setVisibility(View.VISIBLE);
            else
                holder.delextra.setVisibility(View.GONE);
            holder.delextra.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    if(isExtra)
                        builder.setTitle("Do you want to remove this extra charges?");
                    else
                        builder.setTitle("Do you want to remove this stop?");
                    builder.setCancelable(false).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogls, int id) {
                            dialogls.dismiss();
                        }
                    });
                    // position and jsonObject are captured when the row is bound;
                    // notifyDataSetChanged below rebinds every row so that later deletes use
                    // current positions.
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(DialogInterface dialogls, int id) {
                            dialogls.dismiss();
                            if(dialogClickListener!=null) {
                                try {
                                    if(isExtra) {
                                        float removedAmount = 0;
                                        try {
                                            // An amount that is not a number is reported as 0
                                            // removed, and the entry is still deleted.
                                            removedAmount = Float.parseFloat(jsonObject.getString("amount"));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // The listener hears the removed amount before the entry
                                        // leaves the array; JSONArray.remove needs API 19, which
                                        // is why the NewApi warning is suppressed above.
                                        dialogClickListener.onDialogClick(removedAmount);
                                        extraArr.remove(position);

                                        // commit writes the shortened list at once, under the same
                                        // key the bottom sheet loads and appends to.
                                        sp.edit().putString(CommonObjects.objCurrentJob.getJob_Id() + "ExtraJson", extraArr.toString()).commit();

                                    }
                                    else{
                                        dialogClickListener.onDialogClick(-2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            // After any Yes, a non-empty list is redrawn and an empty one reports
                            // -1.
                            if(extraArr.length()>0)
                                notifyDataSetChanged();
                            else
                            {
                                if(dialogClickListener!=null) {
                                    dialogClickListener.onDialogClick(-1);
                                }
                            }

                        }
                    });
                    builder.show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return extraArr.length();
    }


    @Override
    public long getItemId(int position) {
        // Every row reports item id 0.
        return 0;
    }
}
