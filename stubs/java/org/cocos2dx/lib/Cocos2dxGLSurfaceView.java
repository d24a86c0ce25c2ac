// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: a plain View with no GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	private static Cocos2dxGLSurfaceView sInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	/**
	 * The engine runs r on its GL thread; the stand-in has none, so r runs at once on the calling
	 * thread.
	 */
	public void queueEvent(Runnable r) {
		r.run();
	}

	/**
	 * No GL surface here, so the colour, depth and stencil sizes are not needed.
	 */
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
	}
}
