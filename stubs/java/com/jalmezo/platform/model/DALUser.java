// Stand-in for the DAL overseas sign-in SDK's DALUser: the signed-in account.
package com.jalmezo.platform.model;

public class DALUser {

	public String userId;
	public String token;
	public String time;
}
