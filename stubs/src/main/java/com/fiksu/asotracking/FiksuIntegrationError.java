/*
 * Stand-in for Fiksu tracking's set-up error.
 */
package com.fiksu.asotracking;

public class FiksuIntegrationError extends RuntimeException {

	public FiksuIntegrationError(String message) {
		super(message);
	}
}
