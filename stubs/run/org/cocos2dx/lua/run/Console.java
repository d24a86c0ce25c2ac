// Stand-in for the device and the Lua engine at the program's start: starts the SDK API server stand-in, then AppActivity under Robolectric with a console (ConsoleSession).
package org.cocos2dx.lua.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public final class Console {

	private Console() {
	}

	/** args: the API server's flags, e.g. "--activation=ABC123 --anti-addiction --web-pay". */
	public static void main(String[] args) throws Exception {
		// The game's texts are Chinese: print UTF-8 whatever the locale.
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		ApiServer server;
		try {
			server = new ApiServer(args);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(2);
			return;
		}
		server.verbose = true;
		try {
			server.start();
		} catch (IOException e) {
			System.err.println("cannot start the API server stand-in on 127.0.0.1:80: " + e);
			System.exit(1);
			return;
		}
		try {
			Result result = JUnitCore.runClasses(ConsoleSession.class);
			for (Failure failure : result.getFailures()) {
				System.err.println(failure.getTrace());
			}
		} finally {
			server.stop();
		}
		System.exit(0);
	}
}
