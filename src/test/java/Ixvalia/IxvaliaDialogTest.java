/*
 * Opens each IxvaliaDialog requester in a launched app, presses its buttons through Robolectric's
 * latest-dialog handles, and reads back what reached the engine from the values
 * ShadowIxvaliaDialog saves. Each test needs launch first, since the dialogs are set up by
 * IxvaliaApp.onCreate.
 */
package Ixvalia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

public class IxvaliaDialogTest extends IxvaliaTestCase
{
	/**
	 * The idle after the click runs anything the dialog posted before the test asserts.
	 */
	private static void press(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void requesterSendsTheAnswerAndInQuitModeYesFinishes() throws Exception
	{
		IxvaliaApp app = launch();
		IxvaliaDialog.openAlertRequester("Reset", "Reset the game?", "Yes", "No");
		// The positive button sends 0 and the negative button sends 1.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ShadowIxvaliaDialog.requesterAnswer);
		IxvaliaDialog.openAlertRequester("Reset", "Reset the game?", "Yes", "No");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, ShadowIxvaliaDialog.requesterAnswer);

		// Reset to -1 so the end of the test can show that quit mode sends no answer at all.
		ShadowIxvaliaDialog.requesterAnswer = -1;
		IxvaliaDialog.QuitRequester = true;
		IxvaliaDialog.openAlertRequester("Quit", "Leave the game?", "Yes", "No");
		// In quit mode, No only closes the dialog and Yes finishes the Activity; neither press
		// reaches the engine.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(app.isFinishing());
		IxvaliaDialog.openAlertRequester("Quit", "Leave the game?", "Yes", "No");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.isFinishing());
		assertEquals(-1, ShadowIxvaliaDialog.requesterAnswer);
	}

	@Test
	public void nameRequesterSendsTheEditedNameOrNoName() throws Exception
	{
		launch();
		IxvaliaDialog.openNameRequester("Driver", "Your name?", "Player");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Ada");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ada", ShadowIxvaliaDialog.textEntry);

		IxvaliaDialog.openNameRequester("Driver", "Your name?", "Player");
		// Cancelling, rather than pressing a button, sends "No Name" instead of the default name.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertEquals("No Name", ShadowIxvaliaDialog.textEntry);
	}

	@Test
	public void progressDialogOpensAndCloses() throws Exception
	{
		launch();
		IxvaliaDialog.openProgressDialog("Saving", "Please wait");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		IxvaliaDialog.closeProgressDialog();
		assertFalse(progress.isShowing());
		// A second close with no dialog open throws nothing.
		IxvaliaDialog.closeProgressDialog();
		assertTrue(logged("Ixvalia", "<<<< CLOSE_PROGRESS"));
	}
}
