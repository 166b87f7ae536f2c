/*
 * Finds the current process name by reading the first line of /proc/<pid>/cmdline. The name and
 * pid are kept in two static fields, so later calls skip the file. cachedPid is filled from
 * Process.myPid when first needed. processName stays null after a failed read, so the next call
 * tries again. The fields are not synchronized, so concurrent first calls may each read the file.
 */
package common.util;

import android.os.Process;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

import app.common.internal.Preconditions;
import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class ProcessUtils {
	/**
	 * 0 means the pid has not been fetched yet; any other value is reused without asking Process
	 * again.
	 */
	public static int cachedPid;
	@Nullable
	public static String processName;

	/*
	 * Returns the name of the current process, read once from /proc/<pid>/cmdline and cached.
	 */
	@androidx.annotation.Nullable
	@KeepForSdk
	public static String getProcessName() {
		if (processName == null) {
			int processIdTogetProcessName = cachedPid;
			if (processIdTogetProcessName == 0) {
				processIdTogetProcessName = Process.myPid();
				cachedPid = processIdTogetProcessName;
			}
			String processNameCandidate = null;
			if (processIdTogetProcessName > 0) {
				BufferedReader processBufferedReader = null;
				try {
					String formatString = new StringBuilder(25).append("/proc/").append(processIdTogetProcessName).append("/cmdline").toString();
					// The thread's StrictMode policy is relaxed only while the file is opened, and
					// the finally block restores it even if the open throws.
					StrictMode.ThreadPolicy allowThreadDiskReadsPolicy = StrictMode.allowThreadDiskReads();
					try {
						processBufferedReader = new BufferedReader(new FileReader(formatString));
					} finally {
						StrictMode.setThreadPolicy(allowThreadDiskReadsPolicy);
					}
					String readLineString = processBufferedReader.readLine();
					Preconditions.checkNotNull(readLineString);
					// readLine returns null at end of file, and that result goes through
					// Preconditions.checkNotNull first. trim strips characters up to U+0020 at
					// both ends, which drops the trailing NUL bytes cmdline carries while NULs
					// inside the line stay.
					processNameCandidate = readLineString.trim();
				} catch (IOException e) {
					// the name stays null when the file cannot be read
				} finally {
					IoUtils.closeQuietly(processBufferedReader);
				}
			}
			processName = processNameCandidate;
		}
		return processName;
	}
}
