package com.tordato.cabtreasure;

/** One stored message from the office, as listed by MsgActivity. */
public class MessageModel {

	private final int id;
	private final String message, time;

	public MessageModel(int id, String message, String time) {
		this.id = id;
		this.message = message;
		this.time = time;
	}

	public int getID() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}
}
