// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: the one file check AppActivity uses.
package org.cocos2dx.lib;

import java.io.File;

public class Cocos2dxHelper {

	public static boolean fileIsExists(String path) {
		return path != null && !path.isEmpty() && new File(path).exists();
	}
}
