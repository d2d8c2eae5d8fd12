/*
 * Shows an account job's charge lines and records a finger-drawn signature, which is sent to the
 * office through the bound SignalRService. onCreate builds the charges text from the intent extra,
 * wires the clear and save buttons, and binds the service. The service connection registers this
 * activity as the listener, so the office's reply reaches getMakeSignature. send() draws the pad
 * into a PNG, base64-encodes it into a JSON body and sends it with the job and driver ids. The
 * reply either marks the open current-job screen as signed and clears the job, or shows a message.
 */
package com.tordato.cabtreasure.paymentsystem;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordato.cabtreasure.CommonObjects;
import com.tordato.cabtreasure.NotificationDetail;
import com.tordato.cabtreasure.R;
import com.tordato.cabtreasure.SignalRService;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * Shows an account job's charges ("ResponseItems": the amount, then any further lines) and takes
 * the customer's signature for them. The signature goes to the office as a base64 PNG; once the
 * office confirms it, the current-job screen sends the clear.
 */
public class MakeSignature extends Activity implements SignalRService.getMakeSignatureListner {
    private SignalRService mService;
    private SignaturePad pad;
    private String[] items;

    /**
     * mService stays null until the bind completes, and send() refuses to send while it is null.
     * Registering the listener here is what routes the office's answer back to getMakeSignature.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((SignalRService.LocalBinder) service).getService();
            mService.setOnGetMakeSignatureListner(MakeSignature.this);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_signature);
        // The extra must hold at least one item, because items[0] is read unguarded, both for
        // display and later as the "Charges" value.
        items = getIntent().getStringArrayExtra("ResponseItems");
        // For example, {"12.50", "Parking 3.50"} shows "Account charges: £12.50" on the first line
        // and "Parking 3.50" on the next.
        StringBuilder text = new StringBuilder("Account charges: \u00A3" + items[0]);
        for (int i = 1; i < items.length; i++) {
            text.append("\n").append(items[i]);
        }
        ((TextView) findViewById(R.id.chargesText)).setText(text);
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.signaturePad)).addView(pad);
        findViewById(R.id.clearSign).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resetting the path makes the pad count as unsigned again, so send() will refuse
                // it until new strokes are drawn.
                pad.path.reset();
                pad.invalidate();
            }
        });
        findViewById(R.id.saveSign).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });
        bindService(new Intent(this, SignalRService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void send() {
        // A pad with no strokes has an empty path, and nothing is sent for it.
        if (pad.path.isEmpty()) {
            Toast.makeText(this, "Please enter signature", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mService == null || mService.gethubState() != ConnectionState.Connected) {
            Toast.makeText(this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Math.max keeps each dimension at least 1, because createBitmap rejects a zero size
            // when the pad has not been laid out. pad.draw then paints the white background and
            // the strokes into the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(pad.getWidth(), 1), Math.max(pad.getHeight(), 1), Bitmap.Config.ARGB_8888);
            pad.draw(new Canvas(bitmap));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The request text is "request make signature=<job>=<driver>=jsonstring|" followed by
            // this JSON. NO_WRAP keeps the base64 PNG on a single line inside it.
            JSONObject json = new JSONObject().put("JobId", CommonObjects.objCurrentJob.getJob_Id())
                    .put("DriverId", CommonObjects.getDriverId()).put("Charges", items[0])
                    .put("Signature", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            CommonObjects.showProgress(this, "Sending signature...");
            mService.requestMakeSignature("request make signature=" + CommonObjects.objCurrentJob.getJob_Id() + "="
                    + CommonObjects.getDriverId() + "=jsonstring|" + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "true" means the office stored the signature; "notcalled" that the request failed. */
    @Override
    public void getMakeSignature(final String response) {
        // The service calls this listener off the main thread, so dismissing the progress dialog,
        // showing toasts and finishing are all posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                CommonObjects.hideProgress();
                if ("true".equals(response)) {
                    // not_detail is the open current-job screen, if there is one. accountSigned is
                    // set before ClearCurrentJob is called, so the clear runs with the signature
                    // already recorded.
                    if (NotificationDetail.not_detail != null) {
                        NotificationDetail.not_detail.accountSigned = true;
                        NotificationDetail.not_detail.ClearCurrentJob();
                    }
                    finish();
                } else {
                    // Any reply other than "true" or "notcalled" is shown to the driver exactly as
                    // the office sent it.
                    Toast.makeText(MakeSignature.this, "notcalled".equals(response) ? "Please Try Again" : response, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // unbindService throws if the bind never registered. The exception is swallowed so that
        // super.onDestroy still runs.
        try {
            unbindService(mConnection);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /** Draws the finger's strokes. */
    static class SignaturePad extends View {
        /**
         * path holds every stroke drawn since the last clear. send() reads it to decide whether
         * the pad is signed.
         */
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new stroke with moveTo, and every other action extends it with
            // lineTo, so separate strokes stay unjoined. Returning true claims the gesture, so the
            // pad keeps receiving its move events.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }
    }
}
