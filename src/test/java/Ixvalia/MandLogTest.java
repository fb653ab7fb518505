/*
 * Checks MandLog's two rules. Nothing is logged unless LoggingEnabled is on. Each line starts with
 * the thread id minus LowestPID in braces, and a thread below the stored lowest becomes the new
 * lowest.
 */
package Ixvalia;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MandLogTest extends IxvaliaTestCase
{
	@Test
	public void logsWithTheThreadIdRelativeToTheLowestSeenOnlyInDebugMode()
	{
		MandLog.LoggingEnabled = false;
		MandLog.dbgmsg("hidden");
		assertFalse(MandLog.debugMode());
		assertTrue(ShadowLog.getLogsForTag("Ixvalia").isEmpty());

		MandLog.LoggingEnabled = true;
		// This thread's id minus the lowest gives {10}; setting 100000, above this id, makes this
		// thread the lowest, which gives {0}.
		MandLog.LowestPID = android.os.Process.myTid() - 10;
		MandLog.dbgmsg("later thread");
		MandLog.LowestPID = 100000;
		MandLog.dbgmsg("lowest thread");
		assertTrue(MandLog.debugMode());
		assertTrue(ShadowLog.getLogsForTag("Ixvalia").get(0).msg.matches("\\{10\\} \\d+/\\d+mb : later thread"));
		assertTrue(ShadowLog.getLogsForTag("Ixvalia").get(1).msg.matches("\\{0\\} \\d+/\\d+mb : lowest thread"));
	}
}
