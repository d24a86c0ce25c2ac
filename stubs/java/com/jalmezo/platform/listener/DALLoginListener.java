// Stand-in for the DAL overseas sign-in SDK's DALLoginListener: the result of an account login.
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

public interface DALLoginListener {

	void onLoginCompleted(DALUser user);

	void onLoginFailed(DALError error);
}
