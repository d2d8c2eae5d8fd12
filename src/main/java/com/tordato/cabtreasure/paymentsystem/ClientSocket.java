/*
 * A Builder collects the text and the listener, and process() does the exchange on a new
 * background thread, then posts the result through a main-looper Handler. Each process() call
 * opens its own socket, so several calls run independently and their replies may arrive in any
 * order.
 */
package com.tordato.cabtreasure.paymentsystem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tordato.cabtreasure.CommonObjects;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one command to the dispatch server (CommonObjects.getServerIp(), port 1101) in the same
 * framing as the other socket calls: the bytes with no line end, then one reply line. The listener
 * gets that line on the main thread, or null when the server could not be reached or closed.
 */
public class ClientSocket {
    public interface ClientSoceketResponseNotifier {
        void responseFromServer(String response);
    }

    public static class Builder {
        /**
         * Defaults to empty, so process() without setStringToSend writes no bytes and still waits
         * for a reply line.
         */
        private String stringToSend = "";
        private ClientSoceketResponseNotifier listener;

        public Builder(Context context) {
        }

        public Builder setStringToSend(String stringToSend) {
            this.stringToSend = stringToSend;
            return this;
        }

        public Builder setListener(ClientSoceketResponseNotifier listener) {
            this.listener = listener;
            return this;
        }

        public void process() {
            // Read on the calling thread when process() runs, so a later change of server address
            // does not affect a request already started.
            final String ip = CommonObjects.getServerIp();
            new Thread() {
                @Override
                public void run() {
                    String response = null;
                    Socket socket = new Socket();
                    try {
                        // Connecting may take up to 10 seconds before it fails into the catch.
                        socket.connect(new InetSocketAddress(ip, CommonObjects.REDIRECTED_SERVERPORT), 10000);
                        // A reply slower than 5 seconds makes readLine throw, and the listener
                        // then gets null.
                        socket.setSoTimeout(5000);
                        DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                        dos.write(stringToSend.getBytes());
                        // readLine gives null when the server closes before sending anything,
                        // which also reaches the listener as null.
                        response = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                        socket.close();
                    } catch (Exception e) {
                        response = null;
                    } finally {
                        try {
                            // Runs on both paths; closing a socket that is already closed has no
                            // effect.
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Copied to a final local so the posted Runnable can read it.
                    final String reply = response;
                    // Without a listener the exchange still happens and its reply is dropped.
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                listener.responseFromServer(reply);
                            }
                        });
                    }
                }
            }.start();
        }
    }
}
