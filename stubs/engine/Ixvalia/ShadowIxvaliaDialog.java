/*
 * Stand-in for the game's native engine, which is not part of this project: a Robolectric shadow whose
 * native answers keep the last value they got and log it.
 */
package Ixvalia;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IxvaliaDialog.class)
public class ShadowIxvaliaDialog {
	public static String textEntry = null;
	public static int requesterAnswer = -1;

	@Implementation
	protected static void nativeGotTextEntry(String newname) {
		textEntry = newname;
		Log.i("Engine", "nativeGotTextEntry(" + newname + ")");
	}

	@Implementation
	protected static void nativeGotRequesterAnswer(int answer) {
		requesterAnswer = answer;
		Log.i("Engine", "nativeGotRequesterAnswer(" + answer + ")");
	}
}
