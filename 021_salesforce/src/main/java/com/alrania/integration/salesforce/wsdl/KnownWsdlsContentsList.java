/*
 * Maps known WSDL names to their saved credentials, encrypting each LoginCredentials on add and
 * decrypting on read. The map is access-ordered, so adding or reading credentials for a name moves
 * it to the end, and the getters reverse the key order to list the most recently used WSDL first.
 * Within one name a username appears at most once, with the newest record at the head of the list.
 */
package com.alrania.integration.salesforce.wsdl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.alrania.integration.salesforce.EncryptedCredentials;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.alrania.integration.salesforce.LoginCredentials;

public final class KnownWsdlsContentsList implements Serializable {

	private static final long serialVersionUID = -5861192802961706147L;
	
	private final LinkedHashMap<String, LinkedList<EncryptedCredentials>> contents;
	
	public KnownWsdlsContentsList() {
		// The third argument true makes iteration follow access order: get and put move a key to
		// the end, while containsKey leaves the order alone.
		contents = new LinkedHashMap<String, LinkedList<EncryptedCredentials>>(10, 0.75f, true);
	}

	public boolean contains(String name) {
		return contents.containsKey(name);
	}

	public boolean remove(String name) {
		return contents.remove(name) != null;
	}

	/**
	 * Returns true when the WSDL is new or its credentials changed; the get call also marks the
	 * name as recently used.
	 */
	public boolean addWsdl(String name, LoginCredentials credentials) {
		EncryptedCredentials newCredentials = new EncryptedCredentials(credentials);
		LinkedList<EncryptedCredentials> currentCredentials = contents.get(name);
		if (currentCredentials == null) {
			LinkedList<EncryptedCredentials> changedCredentials = Lists.newLinkedList();
			changedCredentials.add(newCredentials);
			contents.put(name, changedCredentials);
			return true;
		}
		return insertCredentials(currentCredentials, newCredentials);
	}

	/**
	 * Replaces the first entry with the same username and puts the new one at the head. For
	 * example, [bob, alice] plus a bob with a different encrypted password becomes [bob', alice]
	 * and returns true; an equal bob still moves to the front but returns false.
	 */
	private boolean insertCredentials(LinkedList<EncryptedCredentials> currentCredentials, EncryptedCredentials newCredentials) {
		boolean updatedCredentials = true;
		boolean onlyUpdateIfDifferent = true;
		ListIterator<EncryptedCredentials> it = currentCredentials.listIterator();
		while (it.hasNext()) {
			EncryptedCredentials existing = it.next();
			if (existing.username.equals(newCredentials.username)) {
				if (onlyUpdateIfDifferent && existing.equals(newCredentials)) {
					updatedCredentials = false;
				}
				it.remove();
				break;
			}
		}
		currentCredentials.addFirst(newCredentials);
		return updatedCredentials;
	}

	public LinkedHashSet<String> getWsdls() {
		List<String> wsdls = Lists.newArrayList(contents.keySet());
		Collections.reverse(wsdls);
		return Sets.newLinkedHashSet(wsdls);
	}
	
	/**
	 * Decrypts every stored record, so passwords that fail to decrypt come back as null; reversing
	 * puts the most recently accessed WSDL first.
	 */
	public LinkedHashSet<WsdlWithCredentials> getWsdlsWithCredentials() {
		List<WsdlWithCredentials> wsdls = Lists.newArrayList();
		for (Map.Entry<String, LinkedList<EncryptedCredentials>> e : contents.entrySet()) {
			List<LoginCredentials> list = Lists.newArrayList();
			for (EncryptedCredentials en : e.getValue()) {
				list.add(en.decrypt());
			}
			wsdls.add(new WsdlWithCredentials(e.getKey(), list));
		}
		Collections.reverse(wsdls);
		return Sets.newLinkedHashSet(wsdls);
	}

	/**
	 * Unknown names give an empty list; the get call moves a known name to the most recently used
	 * end.
	 */
	public List<LoginCredentials> getCredentials(String name) {
		List<LoginCredentials> credentialsList = Lists.newArrayList();
		if (contents.containsKey(name)) {
			for (EncryptedCredentials en : contents.get(name)) {
				credentialsList.add(en.decrypt());
			}
		}
		return credentialsList;
	}

	@Override
	public String toString() {
		return contents.keySet().toString();
	}
}
