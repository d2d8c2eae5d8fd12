/*
 * Lists driver payment records in a ListView. Each row is inflated from drvpay_history_child, and
 * its four TextViews are cached in a ViewHolder kept as the view's tag. getView rebinds every
 * field from the list on each call, so recycled rows show the right record. The row count is the
 * size of the list passed to the constructor.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DrvPayAdapter extends ArrayAdapter<DrvPayModel> {
    public DrvPayAdapter(Activity context,List<DrvPayModel> drvPay) {
        super(context,R.layout.jobschemerow,drvPay);
        this.context=context;
        this.drvPaylist=drvPay;
    }

    List<DrvPayModel> drvPaylist;
    Activity context;
    /**
     * This single field is overwritten on every getView call, and each row's own holder is read
     * back from its tag.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowview;

        // A new row is inflated only when there is no recycled view to reuse.
        if(convertView==null){
            rowview=context.getLayoutInflater().inflate(R.layout.drvpay_history_child, null);
            holder=new ViewHolder();
            holder.amount=(TextView) rowview.findViewById(R.id.amountVal);
            holder.statementno=(TextView) rowview.findViewById(R.id.stateVal);
            holder.transID=(TextView) rowview.findViewById(R.id.TransIdVal);
            holder.transTime=(TextView) rowview.findViewById(R.id.TransDateVal);

            rowview.setTag(holder);
        }
        else{
            rowview= convertView;
        }

        holder=(ViewHolder)rowview.getTag();

        // bind the row's data on every call so recycled views show the right item
        holder.statementno.setText(drvPaylist.get(position).getstatementNo());
        // The fare is prefixed with a pound sign, so "12.50" shows as "£ 12.50".
        holder.amount.setText("£ "+drvPaylist.get(position).getFare());
        holder.transID.setText(drvPaylist.get(position).getTransactionId());
        holder.transTime.setText(drvPaylist.get(position).getTime());
        return rowview;
    }

    @Override
    public int getCount() {
        return drvPaylist.size();
    }

    class ViewHolder{

        protected TextView statementno,amount,transID,transTime;
    }
}
