/*
 * Holds the call log list for the whole process. instance() creates the single object lazily under
 * the class lock, and the getter and setter pass the same list reference out and in without
 * copying it.
 */
package com.talsalia.mihutao.tools;

import java.util.LinkedList;

/**
 * Holds the call log read at login, for the history lists.
 */
public class CallsLogUtils {
	private static CallsLogUtils instance;
	private LinkedList<ContactBean> callsLogs = new LinkedList<ContactBean>();

	private CallsLogUtils() {
	}

	public static synchronized CallsLogUtils instance() {
		if (instance == null) {
			instance = new CallsLogUtils();
		}
		return instance;
	}

	public LinkedList<ContactBean> getCallsLogs() {
		return callsLogs;
	}

	public void setCallsLogs(LinkedList<ContactBean> callsLogs) {
		this.callsLogs = callsLogs;
	}
}
