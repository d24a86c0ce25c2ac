// Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge: the Lua side prints each call and records it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

	/** Each call without the "lua " prefix, e.g. "5 <- success" or "release 5"; tests may clear it. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static int callLuaFunctionWithString(int handle, String value) {
		record(handle + " <- " + value);
		return 0;
	}

	public static int releaseLuaFunction(int handle) {
		record("release " + handle);
		return 0;
	}

	private static void record(String text) {
		System.out.println("lua " + text);
		calls.add(text);
	}
}
