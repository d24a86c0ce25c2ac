// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: an Activity that shows the view made by onCreateView.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	protected static String FATE_OBB_PATH = "";

	private boolean mEnableVirtualButton = true;

	public void setEnableVirtualButton(boolean enable) {
		mEnableVirtualButton = enable;
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}
}
