/*
 * Gson fills code and the package list; getData returns null when the reply has no data key.
 */
package com.talsalia.mihutao.entity;

import java.util.List;

/**
 * PACKAGE reply: {code, data:[Packages]}.
 */
public class Packagesbean {
	private int code;
	private List<Packages> data;

	public int getCode() {
		return code;
	}

	public List<Packages> getData() {
		return data;
	}
}
