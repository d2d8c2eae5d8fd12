/*
 * Shows the current job's extra charges or stops, loaded from per-job JSON preferences, in a
 * bottom sheet, and in extra mode lets the user add a charge. It keeps a running total, totalVal,
 * that starts from the job's fixedExtraVal preference. It translates the adapter's float codes: -1
 * closes the sheet, -2 and -3 are passed through, and any other value is a removed amount that is
 * subtracted before the new total is passed on. Close, cancel and a successful Done clear the
 * listener field before dismissing.
 */
package com.tordato.cabtreasure;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class Extras_bottomSheet extends BottomSheetDialog implements View.OnClickListener {

    Extras_dialogue.DialogClickListener dialogClickListener;
    private EditText inptxt,comment_txt;
    private RecyclerView list;
    private TextView addstops;
    private LinearLayout addExtraLyt = null;
    JSONArray dialogList;
    Extras_Adapter extras_adapter;
    Context context;
    boolean isExtra;
    SharedPreferences sp;
    float totalVal=0;
    public Extras_bottomSheet(Context context,boolean isExtra,Extras_dialogue.DialogClickListener dialogClickListener) {
        super(context, R.style.DialogStyleSheetExtra);
        try {
            this.dialogClickListener = dialogClickListener;
            this.isExtra = isExtra;
            this.context = context;
            setContentView(R.layout.extras_bottomsheet);

            findViewById(R.id.closesheet).setOnClickListener(this);
            findViewById(R.id.cancelBtn).setOnClickListener(this);
            findViewById(R.id.doneBtn).setOnClickListener(this);
            list = (RecyclerView) findViewById(R.id.extrasList);
            addstops = (TextView) findViewById(R.id.addStop);
            addExtraLyt = (LinearLayout) findViewById(R.id.addExtraLyt);
            inptxt = (EditText) findViewById(R.id.inptxt);
            inptxt.requestFocus();
            comment_txt = (EditText) findViewById(R.id.comment_txt);
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (isExtra) {
                // Stored lists default to "[]" when the key is absent; this class only reads
                // fixedExtraVal and never writes it.
                dialogList = new JSONArray( sp.getString(CommonObjects.objCurrentJob.getJob_Id()+"ExtraJson", "[]"));

                addExtraLyt.setVisibility(View.VISIBLE);
                addstops.setVisibility(View.GONE);
                try {
                    totalVal = sp.getFloat(CommonObjects.objCurrentJob.getJob_Id() + "fixedExtraVal", 0);
                }
                catch (Exception e)
                {
                }
            } else {
                dialogList = new JSONArray(sp.getString(CommonObjects.objCurrentJob.getJob_Id()+"stopJson", "[]"));
                addExtraLyt.setVisibility(View.GONE);
                findViewById(R.id.titletxt).setVisibility(View.GONE);

                addstops.setVisibility(View.VISIBLE);
                addstops.setOnClickListener(this);
                // Stop mode hides the amount row, the title and Done, leaving only the add-stop
                // action.
                findViewById(R.id.doneBtn).setVisibility(View.GONE);
            }

            setCancelable(false);
            // Inside this callback, the name dialogClickListener resolves to the constructor
            // parameter, which shadows the field, so clearing the field in onClick does not stop
            // these forwards; only the -1 branch clears the field. With a total of 5.0 and 2.5
            // removed, 2.5 is forwarded.
            extras_adapter = new Extras_Adapter(context, dialogList, isExtra, new Extras_dialogue.DialogClickListener() {
                @Override
                public void onDialogClick(float amount) {
                    if (dialogClickListener != null) {
                        if (amount == -1) {
                            Extras_bottomSheet.this.dialogClickListener = null;
                            dismiss();
                        } else if (amount == -2) {
                            dialogClickListener.onDialogClick(amount);
                        }else if (amount == -3) {
                            dialogClickListener.onDialogClick(amount);
                        } else {
                            totalVal = totalVal - amount;
                            dialogClickListener.onDialogClick(totalVal);
                        }
                    }
                }
            });
            list.setAdapter(extras_adapter);
            list.setLayoutManager(new LinearLayoutManager(context));
        }
        catch (Exception e)
        {

        }

    }

    @Override
    public void onClick(View view) {
        // Close and cancel report nothing; they drop the listener field and dismiss.
        if (view.getId() == R.id.closesheet || view.getId() == R.id.cancelBtn) {
            dialogClickListener = null;
            dismiss();
        } else if (view.getId() == R.id.doneBtn) {

            try {
                JSONObject jsonObject = new JSONObject();
                if (isExtra) {

                    if (inptxt.getText().toString().trim().equals("")) {
                        Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                    } else {
                        // The amount is parsed before the entry is saved. A non-numeric amount
                        // throws before the save, is caught, and leaves the sheet open with the
                        // total unchanged.
                        totalVal = totalVal + Float.parseFloat(inptxt.getText().toString());
                        // The amount is stored as the typed text, next to the comment; a stored
                        // total of 5.0 plus "2.50" reports 7.5 once before the sheet closes.
                        jsonObject.put("amount", inptxt.getText().toString());
                        jsonObject.put("comment", comment_txt.getText().toString());

                        dialogList.put(jsonObject);
                        sp.edit().putString(CommonObjects.objCurrentJob.getJob_Id() + "ExtraJson", dialogList.toString()).commit();
                        extras_adapter.reloadList(dialogList);
                        if (dialogClickListener != null)
                            dialogClickListener.onDialogClick(totalVal);

                        // Clearing the field after reporting keeps later onClick paths from
                        // reaching the listener.
                        dialogClickListener = null;
                        dismiss();

                    }
                }
            }
            catch (NumberFormatException e)
            {
                Toast.makeText(context, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {

            }
        } else if (view.getId() == R.id.addStop) {
            // Add stop only reports -3; the sheet stays open and adds nothing itself.
            if(dialogClickListener!=null)
               dialogClickListener.onDialogClick(-3);
        }
    }


    /**
     * Expands the sheet fully each time a show listener is set, so the expansion happens only if a
     * caller calls setOnShowListener; it relies on the material design_bottom_sheet container
     * being inside the dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        super.setOnShowListener(listener);
        BottomSheetDialog d = (BottomSheetDialog) this;
        BottomSheetBehavior<FrameLayout> behaviour = BottomSheetBehavior.from(d.findViewById(R.id.design_bottom_sheet));
        behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    /**
     * Replaces only the adapter's array; the sheet's own dialogList still refers to the array
     * loaded in the constructor.
     */
    public void refreshList(JSONArray updatedArr)
    {
        extras_adapter.reloadList(updatedArr);
    }
    /**
     * The empty body does not call super.onStop, so the superclass's stop handling is skipped.
     */
    @Override
    public void onStop() {
    }
}
