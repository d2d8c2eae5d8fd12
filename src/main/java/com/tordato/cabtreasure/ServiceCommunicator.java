/*
 * Sends text messages to a web server's /api/supplier/ endpoints as HTTP GET requests on one
 * shared Volley queue, and hands each reply back as a String through the ServiceRespone callback.
 * Every request method takes the same path: look up the base URL stored under _WebServerUrl,
 * append an endpoint and the caller's message as the encoded mesg query value, set a tag and a
 * retry policy, then enqueue and return at once. When the reply arrives, JSON string quoting is
 * stripped in one of two ways before delivery. Network failures and exceptions while handling a
 * reply reach the same callback as text starting with pdaclienterror:.
 */
package com.tordato.cabtreasure;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class ServiceCommunicator {

    /**
     * Tag names that callers can pass to CancelRequestByTag. Every request built in this class is
     * tagged FojAcceptTag, so cancelling with that tag stops all of their pending requests.
     */
    public static final String FojAcceptTag = "FojAcceptTag";
    public static final String RequestPlotsTag = "RequestPlotsTag";
    public static final String RequestDrvBidTag = "RequestDrvBidTag";
    public static final String RequestAllBidTag = "RequestAllBidTag";
    public static final String RequestLatLngTag = "RequestLatLngTag";
    public static final String RequestForJobTag = "RequestForJobTag";
    public static final String RequestPobtTag = "RequestPobtTag";
    public static final String RequestClearTag = "RequestClearTag";
    public static final String RequestStcTag = "RequestStcTag";
    public static final String RequestArriveTag = "RequestArriveTag";
    public static final String RequestAcceptTag = "RequestAcceptTag";

    public String s;
    /**
     * Used on each request to build a new SharedPreferencesObj and read the base URL from it, so
     * this class keeps no copy of the server address.
     */
    Context context;
    /**
     * Static, so all instances share one queue and one set of tags. It is built from the
     * application context, so the long-lived queue holds no reference to whatever Context the
     * first caller passed in.
     */
    static RequestQueue queue;
    private final SharedPreferences sp;

    /**
     * The first instance creates the one queue that every request method adds to and that
     * CancelRequestByTag cancels on.
     */
    public ServiceCommunicator(Context context) {
        super();
        // Later instances reuse the existing queue whatever Context they receive. Their own
        // Context is used only for the preference lookups.
        if (queue == null)
            queue = Volley.newRequestQueue(context.getApplicationContext());
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Sends msg to acceptfoj and passes the reply to serviceRespone with every double quote
     * removed. For example, a body of "OK" with its quotes arrives as OK. The callback fires later
     * on Volley's delivery thread, which is the main thread for a queue made by
     * Volley.newRequestQueue.
     */
    public void requestFOJAccept(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        // The base URL is looked up again for every request. If nothing is stored and getValue
        // returns null, Java string concatenation turns the URL into text beginning with the word
        // null.
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/acceptfoj?mesg=" + Uri.encode(msg);
        // Uri.encode escapes msg as one query value (a space as %20), so the office receives it as
        // it was written.
        url = url.replace(" ", "%20");

        // Volley decodes the body into a String using the charset from the response headers before
        // calling this.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    // This replace removes quotes anywhere in the body, not only at the ends. A
                    // body "a"b" with four quote characters in all becomes ab. Payloads that need
                    // inner quotes therefore lose them here.
                    String redef = response.replace("\"", "");
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                // getLocalizedMessage can be null, for example on a timeout that carries no
                // message. Concatenation then produces the text pdaclienterror:null, so callers
                // should test only the prefix.
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        // The first attempt times out after 8000 ms. The single retry waits 8000 + 8000 × 1.0 =
        // 16000 ms, so an unreachable server is reported after about 24 s in total.
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Follows the same flow as requestFOJAccept but targets requestPlots. It uses the same
     * all-quotes removal and allows one retry, so it also takes up to about 24 s to fail.
     */
    public void requestAllPlots(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/requestPlots?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = response.replace("\"", "");
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        // Because of this tag, cancelling with FojAcceptTag also stops this request.
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Asks requestjoblist for data and delivers the body with its outer JSON string quoting
     * undone, so a list the server sent as an escaped string arrives as plain text.
     */
    public void requestJobHistory(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/requestjoblist?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = "";
                    // Unwrapping happens only when the body starts with a quote. A body such as [
                    // ... ] or a bare word is passed on unchanged.
                    if (response.startsWith("\"")) {
                        // Drops the first and last characters without checking that the last one
                        // is a quote. A body of a single quote character gives substring(1, 0),
                        // which throws StringIndexOutOfBoundsException and ends in the catch
                        // below.
                        redef = response.substring(1, response.length() - 1);
                        // The regex \\ matches one backslash, and every match is removed. So
                        // "{\"id\":5}" with its wrapping quotes becomes {"id":5}. A backslash that
                        // was part of the data is removed as well.
                        redef = redef.replaceAll("\\\\", "");
                    } else {
                        redef = response;
                    }
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        // With zero retries there is a single 8000 ms attempt, and a timeout reaches
        // onErrorResponse after about 8 s.
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 0, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Same request and reply handling as requestJobHistory, sent to requeststc. It also makes a
     * single 8 s attempt.
     */
    public void requestStc(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/requeststc?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = "";
                    if (response.startsWith("\"")) {
                        redef = response.substring(1, response.length() - 1);
                        redef = redef.replaceAll("\\\\", "");
                    } else {
                        redef = response;
                    }
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 0, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Same request and reply handling as requestJobHistory, sent to actionButton.
     */
    public void requestDefaultStc(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/actionButton?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = "";
                    if (response.startsWith("\"")) {
                        redef = response.substring(1, response.length() - 1);
                        redef = redef.replaceAll("\\\\", "");
                    } else {
                        redef = response;
                    }
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 0, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Same request and reply handling as requestJobHistory, sent to requestgetlocation. It is
     * tagged FojAcceptTag like the rest, not RequestLatLngTag.
     */
    public void requestLocationName(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/requestgetlocation?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = "";
                    if (response.startsWith("\"")) {
                        redef = response.substring(1, response.length() - 1);
                        redef = redef.replaceAll("\\\\", "");
                    } else {
                        redef = response;
                    }
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 0, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Chooses between two endpoints, then handles the reply as requestJobHistory does.
     */
    public void requestChangeDestWithFare(final String msg, boolean isAddDest, final ServiceRespone serviceRespone) {
        // isAddDest true selects requestUpdateDestination, and false selects requestaddstop.
        String act = !isAddDest ? "requestaddstop" : "requestUpdateDestination";
        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/" + act + "?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = "";
                    if (response.startsWith("\"")) {
                        redef = response.substring(1, response.length() - 1);
                        redef = redef.replaceAll("\\\\", "");
                    } else {
                        redef = response;
                    }
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 0, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Same request and reply handling as requestJobHistory, sent to requestrevertstatus with one 8
     * s attempt.
     */
    public void requestRevertStatus(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/requestrevertstatus?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = "";
                    if (response.startsWith("\"")) {
                        redef = response.substring(1, response.length() - 1);
                        redef = redef.replaceAll("\\\\", "");
                    } else {
                        redef = response;
                    }
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 0, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    // action: 1 = add, 2 = update, 3 = remove, 4 = list cards
    public void requestCardDetails(final String msg, int action, final ServiceRespone serviceRespone) {
        // This outer try covers building the URL and enqueuing. A failure there calls
        // serviceRespone synchronously, before this method returns, whereas network errors arrive
        // later through the error listener.
        try {
            String act = "";
            if (action == 3) {
                act = "requestremovedrivercc";
            } else if (action == 2) {
                act = "requestupdatedrivercc";
            } else if (action == 1) {
                act = "requestadddrivercc";
            }

            // This is checked after the chain above, so action 4 ends up on requestdrivercclist.
            if (action == 4) {
                act = "requestdrivercclist";
            }


            String url = "";
            SharedPreferencesObj pobj = new SharedPreferencesObj(context);
            String wsurl = pobj.getValue("_WebServerUrl");

            // An action outside 1 to 4 leaves act empty, and the request then goes to
            // /api/supplier/?mesg=… .
            url = wsurl + "/api/supplier/" + act + "?mesg=" + Uri.encode(msg);
            url = url.replace(" ", "%20");

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                    try {
                        String redef = "";
                        if (response.startsWith("\"")) {
                            redef = response.substring(1, response.length() - 1);
                            redef = redef.replaceAll("\\\\", "");
                        } else {
                            redef = response;
                        }
                        // Only card replies get this extra step. After unwrapping, every literal
                        // %20 in the text is turned back into a space. For example, Visa%20Debit
                        // becomes Visa Debit.
                        serviceRespone.getServiceResponse(redef.replace("%20", " "));
                    } catch (Exception p) {
                        p.printStackTrace();
                        serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                    }
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
                }
            });
            stringRequest.setTag(FojAcceptTag);
            DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 0, 1.0f);
            stringRequest.setRetryPolicy(drp);
            queue.add(stringRequest);
        } catch (Exception e) {
            // This is the same text as the listener's parse error, so a caller cannot tell a
            // failure to build the request from a bad reply.
            serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
        }
    }

    /**
     * Sent to requestfuturejoblist with requestJobHistory's quote unwrapping. Unlike that method,
     * it allows one retry (8 s then 16 s).
     */
    public void requestFutureJobsList(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");
        url = wsurl + "/api/supplier/requestfuturejoblist?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {
                try {
                    String redef = "";
                    if (response.startsWith("\"")) {
                        redef = response.substring(1, response.length() - 1);
                        redef = redef.replaceAll("\\\\", "");
                    } else {
                        redef = response;
                    }
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Sent to requestmessagelist with the same unwrapping as requestJobHistory and one retry.
     */
    public void requestWriteMsgs(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/requestmessagelist?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = "";
                    if (response.startsWith("\"")) {
                        redef = response.substring(1, response.length() - 1);
                        redef = redef.replaceAll("\\\\", "");
                    } else {
                        redef = response;
                    }
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Sent to requestPob. Like requestFOJAccept, it removes every double quote from the reply and
     * allows one retry.
     */
    public void requestPob(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/requestPob?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = response.replace("\"", "");
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Sent to requestClearJob with the same all-quotes removal and retry policy as
     * requestFOJAccept.
     */
    public void requestClear(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/requestClearJob?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = response.replace("\"", "");
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * isJobBid true selects requestdriverJobBid, and false selects requestDriverBid. The reply
     * loses every double quote, as in requestFOJAccept.
     */
    public void requestAllBid(final String msg, boolean isJobBid, final ServiceRespone serviceRespone) {
        String act = isJobBid ? "requestdriverJobBid" : "requestDriverBid";

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        url = wsurl + "/api/supplier/" + act + "?mesg=" + Uri.encode(msg);
        url = url.replace(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = response.replace("\"", "");
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Builds the same request as requestFOJAccept, except that spaces in the stored base URL are
     * left as they are, because the replace step is absent.
     */
    public void requestDriverBid(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        // The request goes to the same acceptfoj endpoint as requestFOJAccept.
        url = wsurl + "/api/supplier/acceptfoj?mesg=" + Uri.encode(msg);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = response.replace("\"", "");
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Builds the same request as requestDriverBid. Only the encoded msg separates one call from
     * another.
     */
    public void requestLatLng(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        // Same endpoint as requestFOJAccept.
        url = wsurl + "/api/supplier/acceptfoj?mesg=" + Uri.encode(msg);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = response.replace("\"", "");
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Builds the same request and reply handling as requestLatLng. The callback receives whatever
     * acceptfoj returns for msg.
     */
    public void requestForJob(final String msg, final ServiceRespone serviceRespone) {

        String url = "";
        SharedPreferencesObj pobj = new SharedPreferencesObj(context);
        String wsurl = pobj.getValue("_WebServerUrl");

        // Same endpoint as requestFOJAccept.
        url = wsurl + "/api/supplier/acceptfoj?mesg=" + Uri.encode(msg);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() { @Override public void onResponse(String response) {

                try {
                    String redef = response.replace("\"", "");
                    serviceRespone.getServiceResponse(redef);
                } catch (Exception p) {
                    p.printStackTrace();
                    serviceRespone.getServiceResponse("pdaclienterror:" + "Error in parsing details,Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                serviceRespone.getServiceResponse("pdaclienterror:" + error.getLocalizedMessage());
            }
        });
        stringRequest.setTag(FojAcceptTag);
        DefaultRetryPolicy drp = new DefaultRetryPolicy(8 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(drp);
        queue.add(stringRequest);
    }

    /**
     * Cancels the requests of the shared queue that carry the tag. Any exception from cancelAll is
     * ignored.
     */
    public void CancelRequestByTag(String tag) {
        try {
            // Volley does not deliver responses for cancelled requests, so their serviceRespone
            // callbacks are never run, on success or on error.
            queue.cancelAll(tag);
        } catch (Exception e) {

        }
    }

    /**
     * One method serves both outcomes. A reply starting with pdaclienterror: marks a failure, and
     * any other String is the handled server body.
     */
    public interface ServiceRespone {
        void getServiceResponse(String response);
    }
}
