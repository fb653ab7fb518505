/*
 * Stand-in for the game's native engine, which is not part of this project: a Robolectric shadow whose
 * nativeReserveAdSpace keeps the last height it got and logs it.
 */
package Ixvalia;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IxvaliaAds.class)
public class ShadowIxvaliaAds {
	public static int reservedAdSpace = -1;

	@Implementation
	protected static void nativeReserveAdSpace(int height) {
		reservedAdSpace = height;
		Log.i("Engine", "nativeReserveAdSpace(" + height + ")");
	}
}
