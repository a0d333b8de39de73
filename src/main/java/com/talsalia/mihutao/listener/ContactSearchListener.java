/*
 * Callback interface that hands a List of Contact objects to its implementer.
 */
package com.talsalia.mihutao.listener;

import com.talsalia.mihutao.tools.Contact;

import java.util.List;

public interface ContactSearchListener {
    void search(List<Contact> list);
}
