/*
 * Stand-in for a loaded list of Google+ people.
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {

	private final List<Person> mPeople = new ArrayList<Person>();

	public int getCount() {
		return mPeople.size();
	}

	public Person get(int i) {
		return mPeople.get(i);
	}

	public void close() {
		mPeople.clear();
	}
}
