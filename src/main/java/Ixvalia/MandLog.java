/*
 * Writes verbose logs tagged "Ixvalia" only while LoggingEnabled is set. Each message is prefixed
 * with the thread id minus the lowest id seen, and with native heap used/total in whole MB.
 */
package Ixvalia;

import android.os.Debug;
import android.util.Log;

class MandLog
{
	public static boolean LoggingEnabled = false;
	public static int		LowestPID = 100000;
	public static void dbgmsg(String output)
	{
		if ( LoggingEnabled )
		{
			long HeapSize = Debug.getNativeHeapSize()/1048576L;
			long UsedSize = Debug.getNativeHeapAllocatedSize()/1048576L;
	
			int PID = android.os.Process.myTid();
			if ( PID < LowestPID )
				LowestPID = PID;
			Log.v("Ixvalia","{"+(PID-LowestPID)+"} "+UsedSize+"/"+HeapSize+"mb : "+output);
		}
	}
	public static boolean debugMode()
	{
		return LoggingEnabled;
	}
}
