/*
 * Tests messages between the office and the driver against a fresh OfficeStandIn. service() builds
 * SignalRService and hands its binder to any screen that binds to it. When asked, it also starts
 * the service and waits until the hub connection reports Connected. idle sleeps and then drains
 * the main looper, and the polling loops around it give network threads time to post their
 * results. The tests cover a popup that is listed, deleted and answered; DisableMessages choosing
 * where home's message button leads; template add, edit and delete; sending a stored template; and
 * a failed send while the service was never started.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordato.cabtreasure.home.ActivityHome;

import java.io.FileReader;
import java.util.Arrays;
import java.util.Map;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 19: messages between the office and the driver, against the stand-in dispatch server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public OfficeStandIn office = new OfficeStandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The service the screens bind to; started (so connected to the office) only when asked. */
    private SignalRService service(boolean started) throws Exception {
        // Set before the service is built; the office log lines asserted later carry these same
        // values, 12 and 34.
        CommonObjects.setDriverId("12");
        CommonObjects.setDriverNo("34");
        // Only startCommand makes the connection; create() alone leaves the service disconnected,
        // which the unreachable-office test relies on.
        SignalRService service = started ? Robolectric.buildService(SignalRService.class).create().startCommand(0, 1).get()
                : Robolectric.buildService(SignalRService.class).create().get();
        // Any bindService call for SignalRService, from any screen in the test, now receives this
        // instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRService.class), service.onBind(null));
        // Polls only when started: at most 200 × 50 ms, about 10 s, and it returns even if the hub
        // never connects.
        for (int i = 0; started && i < 200 && service.gethubStateOnly() != ConnectionState.Connected; i++) {
            idle(50);
        }
        return service;
    }

    private static void idle(long millis) throws InterruptedException {
        // The sleep comes first so network threads can finish before the looper runs what they
        // posted.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void officeMessagePopsUpIsListedDeletedAndAnswered() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyAutoLoginRequest", true).commit();
        service(true);
        // push returns how many connections received the event; 1 confirms the single driver
        // connection is live before the test waits for the popup.
        assertEquals(1, office.push("sendMessage", "x>>Please call the office"));
        Intent popup = null;
        // Polls up to 100 × 50 ms for the service to open the NewMessage screen.
        for (int i = 0; i < 100 && popup == null; i++) {
            idle(50);
            popup = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(NewMessage.class.getName(), popup.getComponent().getClassName());
        assertTrue(popup.getStringExtra("msg").contains("Please call the office"));

        // The same office message must also have been stored and shown as a notification.
        NotificationList notifications = Robolectric.buildActivity(NotificationList.class).setup().get();
        ListView stored = notifications.findViewById(R.id.notificationlist);
        assertEquals(1, stored.getAdapter().getCount());
        assertTrue(((Map<?, ?>) stored.getAdapter().getItem(0)).get("title").toString().contains("Please call the office"));

        MsgActivity messages = Robolectric.buildActivity(MsgActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.msglist);
        // The adapter is set asynchronously, so the test waits until it exists before reading row
        // 0.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            idle(20);
        }
        assertEquals("Please call the office", ((MessageModel) list.getAdapter().getItem(0)).getMessage());
        // Long-pressing row 0 asks for confirmation; the negative button keeps the message (count
        // still 1), and the second long press with positive deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, new DatabaseHandler(app).getAllmesages().size());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the work the deletion posted without sleeping.
        idle(0);
        assertTrue(new DatabaseHandler(app).getAllmesages().isEmpty());

        messages.findViewById(R.id.writemsgbutton).performClick();
        // WriteMsg is built from the intent the write button actually started.
        WriteMsg write = Robolectric.buildActivity(WriteMsg.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        idle(0);
        ((EditText) write.findViewById(R.id.plaintext)).setText("On my way");
        write.findViewById(R.id.sendmsg).performClick();
        // Waits up to 5 s for the office to log the incoming message, then polls up to 2 s for the
        // confirmation toast.
        String log = office.awaitLog("shiftIncomingMessage", 5000);
        for (int i = 0; i < 100 && !"Message sent".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(20);
        }
        assertTrue(log.contains("requestSendingMessage [\"request sending message=12=1=34=On my way=pda=ACK\"]"));
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        // A successful send closes the compose screen.
        assertTrue(write.isFinishing());
    }

    // The office's DisableMessages: 1 sends home's message button to the stored notifications, 0 to the messages.
    @Test
    public void officesDisableMessagesPicksWhereHomesMessageButtonGoes() throws Exception {
        service(true);
        // A notification with a known title is stored first, so the notification list's first row
        // can be checked.
        new DatabaseHandler(app).addNotification("Job 8001 cancelled by the controller", "", "17/12/2026 10:00", "job", "");
        // Built now and kept for later, when its update button re-applies the office's settings.
        DriverSettings settings = Robolectric.buildActivity(DriverSettings.class).setup().get();
        JsonObject answer = new Gson().fromJson(new FileReader("stubs/dispatch_data.json"), JsonObject.class).getAsJsonObject("settings");
        answer.addProperty("DisableMessages", "1");
        office.push("driverSettings", "update settings<<<" + answer);
        Intent list = homesMessageButton(true);
        assertEquals(NotificationList.class.getName(), list.getComponent().getClassName());
        ListView stored = Robolectric.buildActivity(NotificationList.class, list).setup().get().findViewById(R.id.notificationlist);
        assertEquals("Job 8001 cancelled by the controller", ((Map<?, ?>) stored.getAdapter().getItem(0)).get("title"));

        settings.findViewById(R.id.autupdate).performClick(); // the office's own settings: DisableMessages 0
        assertEquals(MsgActivity.class.getName(), homesMessageButton(false).getComponent().getClassName());
    }

    /** Waits for the office's setting to be kept, then taps home's message button; returns the screen it opens. */
    private Intent homesMessageButton(boolean disabled) throws Exception {
        // Polls until the stored DisableMessages flag equals the expected value, at most 200 × 50
        // ms.
        for (int i = 0; i < 200 && new SharedPreferencesObj(app).GetSPFALSE(SharedPreferencesObj.DisableMessages) != disabled; i++) {
            idle(50);
        }
        CommonObjects.setAutorefresh("30");
        // A fresh home screen is built on each call, after the flag has settled.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.findViewById(R.id.msg).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void templatesAreAddedEditedAndDeleted() throws Exception {
        // Needs no office connection; the templates are checked only through the local database
        // and the list.
        MsgTemplates templates = Robolectric.buildActivity(MsgTemplates.class).setup().get();
        EditText input = templates.findViewById(R.id.userInput);
        ListView list = templates.findViewById(R.id.lv_msg);
        DatabaseHandler db = new DatabaseHandler(app);
        input.setText("At the door");
        templates.findViewById(R.id.btnadd).performClick();
        input.setText("Running late");
        templates.findViewById(R.id.btnadd).performClick();
        // Templates come back in the order they were added.
        assertEquals(Arrays.asList("At the door", "Running late"), db.getmsglist());

        // Tapping a row's text loads it into the input, and the next add then replaces that row
        // instead of appending, as the following assertion shows.
        list.getAdapter().getView(1, null, list).findViewById(R.id.list_content).performClick();
        assertEquals("Running late", input.getText().toString());
        input.setText("Ten minutes late");
        templates.findViewById(R.id.btnadd).performClick();
        assertEquals(Arrays.asList("At the door", "Ten minutes late"), db.getmsglist());

        // The delete button on row 0 asks for confirmation; the positive answer removes the row
        // from both the database and the adapter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList("Ten minutes late"), db.getmsglist());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void storedTemplateIsPickedAndSent() throws Exception {
        // Stored before WriteMsg is built, so the template appears in the offered list; the test
        // takes the last row.
        new DatabaseHandler(app).addmsgtemplate("Waiting outside", "1");
        service(true);
        WriteMsg write = Robolectric.buildActivity(WriteMsg.class).setup().get();
        idle(0);
        ListView offered = write.findViewById(R.id.msglistloaded);
        int last = offered.getAdapter().getCount() - 1;
        assertEquals("Waiting outside", offered.getAdapter().getItem(last));
        // Clicking the row is the only way the text gets in, since nothing is typed, yet the
        // office log must show it.
        offered.performItemClick(null, last, 0);
        write.findViewById(R.id.sendmsg).performClick();
        String log = office.awaitLog("shiftIncomingMessage", 5000);
        assertTrue(log.contains("requestSendingMessage [\"request sending message=12=1=34=Waiting outside=pda=ACK\"]"));
    }

    @Test
    public void messageIsReportedNotSentWhileTheOfficeIsUnreachable() throws Exception {
        // Created but not started, so there is no hub connection to send through.
        service(false);
        WriteMsg write = Robolectric.buildActivity(WriteMsg.class).setup().get();
        idle(0);
        ((EditText) write.findViewById(R.id.plaintext)).setText("Stuck in traffic");
        write.findViewById(R.id.sendmsg).performClick();
        // Polls up to 100 × 20 ms for any toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(20);
        }
        assertEquals("Message sending failed, Please Try Again ", ShadowToast.getTextOfLatestToast());
        // After a failure the compose screen stays open, and the office must never have seen a
        // send request.
        assertFalse(write.isFinishing());
        assertFalse(office.log().contains("requestSendingMessage"));
    }
}
