package com.talsalia.mihutao.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One number of the call log: its name (the number when no contact has it), the latest call,
 * and in list every call to or from it, newest first.
 */
public class ContactBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String contactName;
	public String contactNumber;
	public long date;
	public int type;
	public long duration;
	public List<ContactBean> list = new ArrayList<ContactBean>();
}
