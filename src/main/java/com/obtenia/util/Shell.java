package com.obtenia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs shell commands as root through su.
 */
public final class Shell {

	/**
	 * Adds each printed line to output when it is not null and returns the exit code. A timeout of
	 * 0 waits for the end; past a timeout the process is ended and -1 returned, as it is when su
	 * cannot be run.
	 */
	public static int run(String command, long timeoutMillis, final List<String> output) {
		try {
			final Process process = new ProcessBuilder("su", "-c", command)
					.redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
			Thread reader = new Thread() {
				@Override
				public void run() {
					try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
						for (String line = in.readLine(); line != null; line = in.readLine()) {
							if (output != null) {
								output.add(line);
							}
						}
					} catch (IOException e) {
						Logger.log("Shell", "reading output failed: " + e.getLocalizedMessage());
					}
				}
			};
			reader.start();
			if ((timeoutMillis > 0) && !process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
				Logger.log("Shell", "timed out: " + command);
				process.destroy();
				return -1;
			}
			reader.join();
			return process.waitFor();
		} catch (IOException | InterruptedException e) {
			Logger.log("Shell", "su failed: " + e.getLocalizedMessage());
			return -1;
		}
	}
}
