/*
 * Stand-in for a Google+ person.
 */
package com.google.android.gms.plus.model.people;

public interface Person {
	String getDisplayName();

	String getId();
}
