/*
 * Stand-in for the Facebook SDK's dialog error: a dialog that could not be shown or loaded.
 */
package com.melvinor.facebook;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
