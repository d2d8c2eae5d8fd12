/*
 * Lists a driver's saved payment cards in a RecyclerView, masking each number to its last four
 * characters and marking the default card with a tick. Tapping a non-default row asks the server
 * (request type 2) to make it the default. Confirming the delete icon's Yes/No dialog asks the
 * server (request type 3) to remove the card. Both paths show a progress indicator through
 * CommonObjects, branch on the response string ("success", "failed:" or card JSON), then change
 * the shared drvPayModels list and call notifyDataSetChanged to redraw. selectedPos is written
 * while rows bind, so the default switch relies on the current default row having been bound
 * before the tap.
 */
package com.tordato.cabtreasure.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordato.cabtreasure.CommonObjects;
import com.tordato.cabtreasure.Models.ClsDriverCCDetails;
import com.tordato.cabtreasure.R;
import com.tordato.cabtreasure.ServiceCommunicator;
import com.tordato.cabtreasure.paymentsystem.ManageCardDetails;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardItemHolder> {

    Context context;
    /**
     * Held by reference as passed in, so removals and default flag changes made here are visible
     * to whoever supplied the list.
     */
    ArrayList<ClsDriverCCDetails> drvPayModels;
    /**
     * Index of the last row bound with isDefault() true; the set-default callback clears the flag
     * at this index, and it stays 0 until such a row is bound.
     */
    int selectedPos=0;
    boolean isShowRemove=false;
    public CardListAdapter(Context context,ArrayList<ClsDriverCCDetails> drvPayModels,boolean isShowRemove) {
        this.context=context;
        this.drvPayModels=drvPayModels;
        this.isShowRemove=isShowRemove;
    }


    @NonNull
    @Override
    public CardItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(context).inflate(R.layout.card_item,parent,false);

        return new CardItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardItemHolder holder, int position) {
        try{
            ClsDriverCCDetails clsDriverCCDetails=drvPayModels.get(position);
            // Shows only the last four characters, e.g. "4111111111111111" becomes "XXXX-1111"; a
            // number shorter than four characters throws here and the outer catch skips the rest
            // of this binding.
            holder.cardNumber.setText("XXXX"+"-"+clsDriverCCDetails.getCardNumber().substring(clsDriverCCDetails.getCardNumber().length()-4));
            holder.expiry.setText("Expiry : "+clsDriverCCDetails.getCardExpiryMM()+"/"+clsDriverCCDetails.getCardExpiryYY());
            if(clsDriverCCDetails.isDefault())
            {
                // The default row uses weight sum 5 with the tick visible, other rows 4.5 with it
                // gone, so the row's child weights are shared against a different total.
                holder.rootLyt.setWeightSum(5f);
                holder.selectedItem.setVisibility(View.VISIBLE);
                selectedPos=position;
            }
            else
            {
                holder.rootLyt.setWeightSum(4.5f);
                holder.selectedItem.setVisibility(View.GONE);
            }

            if(isShowRemove)
            {
                holder.delItem.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.delItem.setVisibility(View.GONE);
            }


            // Listeners are set again on every bind because holders are recycled; each one
            // captures the card and position of this particular bind.
            holder.delItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Are you sure you want to remove this card?");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CommonObjects.showProgress(context,"Please wait...");
                            // The whole card is sent as Gson JSON, and the result arrives later in
                            // the callback below.
                            new ServiceCommunicator(context).requestCardDetails(new Gson().toJson(clsDriverCCDetails), 3, new ServiceCommunicator.ServiceRespone() {
                                @Override
                                public void getServiceResponse(String respone) {
                                    try{
                                        if (respone != null && respone.startsWith("success")) {
                                            // When the removed card was the default, another is
                                            // promoted before removal: deleting default row 0 of
                                            // three marks row 1, which becomes row 0 after the
                                            // remove; deleting default row 2 marks row 0. With one
                                            // card nothing is promoted.
                                            if(clsDriverCCDetails.isDefault())
                                            {
                                                if(position==0 && drvPayModels.size()>1)
                                                {
                                                    drvPayModels.get(1).setDefault(true);
                                                }
                                                else if(drvPayModels.size()>1)
                                                {
                                                    drvPayModels.get(0).setDefault(true);

                                                }
                                            }
                                            Toast.makeText(context,"Card removed Successfully",Toast.LENGTH_SHORT).show();
                                            // Removal comes after promotion so indices 0 and 1
                                            // still refer to the list before this card is taken
                                            // out.
                                            drvPayModels.remove(position);
                                            notifyDataSetChanged();
                                        } else if (respone != null && respone.startsWith("failed:")) {
                                            // Strips the prefix so the server text is shown, e.g.
                                            // "failed:Card expired" shows "Card expired".
                                            respone = respone.replace("failed:", "");
                                            Toast.makeText(context, respone, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) { }

                                    // Placed after the try/catch so the progress indicator closes
                                    // even when handling the response throws.
                                    CommonObjects.hideProgress();
                                }
                            });
                            dialog.dismiss();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

         holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Tapping the card that is already default sends nothing.
                 if(!clsDriverCCDetails.isDefault())
                 {
                     CommonObjects.showProgress(context,"Please wait...");
                     // The flag is set only long enough to serialize, then reset, so the request
                     // asks for default=true while the local model keeps its old state until the
                     // server confirms.
                     clsDriverCCDetails.setDefault(true);
                     String cardJson = new Gson().toJson(clsDriverCCDetails);
                     clsDriverCCDetails.setDefault(false);
                     new ServiceCommunicator(context).requestCardDetails(cardJson, 2, new ServiceCommunicator.ServiceRespone() {
                         @Override
                         public void getServiceResponse(String respone) {
                             try{
                                 // Any non-null reply not starting with "failed:" is parsed as
                                 // card JSON; a reply that is not valid JSON throws into the catch
                                 // below and shows the connection message.
                                 if (respone != null && !respone.startsWith("failed:")) {
                                     ClsDriverCCDetails clsRespoeCC=new Gson().fromJson(respone,ClsDriverCCDetails.class);
                                     // A non-zero id means the change was accepted; a non-empty
                                     // URL is handed to the hosting activity, which must be a
                                     // ManageCardDetails for the cast to succeed.
                                     if (clsRespoeCC.getId()!=0) {
                                         if (clsRespoeCC.getUrl() != null && !clsRespoeCC.getUrl().equals("")) {
                                             ((ManageCardDetails) context).setRmsURL(clsRespoeCC.getUrl());
                                         }
                                         // Clears the old default at selectedPos and sets this
                                         // row, keeping one default flag in the list.
                                         drvPayModels.get(selectedPos).setDefault(false);
                                         drvPayModels.get(position).setDefault(true);
                                         notifyDataSetChanged();
                                     }
                                     // The server message is shown whether or not the id was
                                     // non-zero.
                                     Toast.makeText(context, clsRespoeCC.getMessage(), Toast.LENGTH_SHORT).show();
                                 } else if (respone != null && respone.startsWith("failed:")) {
                                     respone = respone.replace("failed:", "");
                                     Toast.makeText(context, respone, Toast.LENGTH_SHORT).show();
                                 } else {
                                     Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                                 }
                             }catch (Exception e){
                                 Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                             }

                             CommonObjects.hideProgress();
                         }
                     });
                 }

             }
         });


        }catch (Exception e) { }
    }

    @Override
    public int getItemCount() {
        return drvPayModels.size();
    }


    /**
     * Looks up the row's views once so each bind reuses them.
     */
    class CardItemHolder extends RecyclerView.ViewHolder {
        TextView cardNumber,expiry;
        ImageView delItem,selectedItem;
        LinearLayout rootLyt;
        public CardItemHolder(@NonNull View itemView) {
            super(itemView);
            rootLyt = itemView.findViewById(R.id.cardELyt);
            cardNumber = itemView.findViewById(R.id.paycard);
            delItem = itemView.findViewById(R.id.removecard);
            selectedItem=itemView.findViewById(R.id.selectedItem);
            expiry=itemView.findViewById(R.id.expiry);
        }
    }
}
