// Stand-in for the DAL overseas sign-in SDK's DALThirdPartyLoginListener: a third-party button was pressed.
package com.jalmezo.platform.listener;

public interface DALThirdPartyLoginListener {

	enum HTPLoginFrom {
		Google, FackBook
	}

	void onLoginButtonClicked(HTPLoginFrom from);
}
