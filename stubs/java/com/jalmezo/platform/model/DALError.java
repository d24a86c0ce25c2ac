// Stand-in for the DAL overseas sign-in SDK's DALError: why a login failed.
package com.jalmezo.platform.model;

public class DALError {

	public String message;

	public DALError(String message) {
		this.message = message;
	}
}
