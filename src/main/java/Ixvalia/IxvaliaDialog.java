/*
 * Shows modal dialogs for native code on the one activity stored by initDialogs, which must run
 * before any open method. Answers go back through the two native methods. QuitRequester changes
 * the yes/no dialog so that "yes" finishes the activity instead of reporting an answer. Each
 * dialog kind is held in its own static field, and a newer dialog of that kind replaces the older
 * one there.
 */
package Ixvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class IxvaliaDialog
{
	private static Activity 	mActiv		= null;
	private static AlertDialog 	mDialog 	= null;
	private static EditText		mEditText 	= null;
	private static ProgressDialog		mProgress 	= null;
	/**
	 * When true, the positive button finishes the activity, and neither button reports to native
	 * code.
	 */
	public static Boolean	QuitRequester = false;	
	
	// Resource ids
	// ------------------
	public static int Resource_icon 		= -1;
	
	// Functions
	// -----------------------------------------------------------------------------

	public void initDialogs (Activity Activ)
	{
		mActiv = Activ;
		
		// Crear defaults
		QuitRequester = false;
	}		
	
	/**
	 * The positive button reports 0 and the negative button reports 1. Because
	 * setCancelable(false), the back key cannot dismiss the dialog without an answer.
	 */
	public static void openAlertRequester(String title, String question, String possitive, String negative)
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mActiv);
		alt_bld.setMessage(question);
		alt_bld.setCancelable(false);
		alt_bld.setPositiveButton(possitive, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id)
			{
				MandLog.dbgmsg("User Pressed Yes.");
				if ( QuitRequester )
				{
					MandLog.dbgmsg("Quit Requester.. finish()");
					mActiv.finish();
				}
				else
				{
					nativeGotRequesterAnswer(0);
				}
			}
		});

		alt_bld.setNegativeButton(negative, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				MandLog.dbgmsg("User Pressed No.");
				if ( !QuitRequester )
				{
					nativeGotRequesterAnswer(1);
				}
				dialog.cancel();
			}
		});

		mDialog = alt_bld.create();
		mDialog.setTitle(title);
		// Resource_icon stays -1 until it is set from outside.
		mDialog.setIcon(Resource_icon);
		mDialog.show();
	}
	/**
	 * The builder stays cancelable, so back or an outside touch goes to onCancel, which reports
	 * "No Name". OK reports the field's text, even when it is empty.
	 */
	public static void openNameRequester ( String title, String question, String text )
	{
		AlertDialog.Builder name_bld = new AlertDialog.Builder(mActiv);
		name_bld.setTitle(title);
		name_bld.setMessage(question);
		// mEditText is static and is read by the OK handler, so opening another name requester
		// replaces the field it reads.
		mEditText = new EditText(mActiv);
		mEditText.setText(text);
		mEditText.setSingleLine(true);
		mEditText.setMaxLines(1);
		mEditText.setMaxWidth(200);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		name_bld.setView(mEditText);
		
		name_bld.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String newname = mEditText.getText().toString();
				MandLog.dbgmsg("GotTextEntry (OK): '"+newname+"'");
				nativeGotTextEntry ( newname );
			}
		});
		name_bld.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
            public void onCancel(DialogInterface dialog) 
            {
				MandLog.dbgmsg("OnCancel!");
				nativeGotTextEntry ( "No Name" );
            }
		});
		name_bld.show();
	}
	public static void openProgressDialog(String title,String message)
	{
		mProgress = new ProgressDialog(mActiv);
		mProgress.setTitle(title);
		mProgress.setMessage(message);
		
		// Don't take focus, so the keyboard stays hidden.
		mProgress.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
								       WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		mProgress.show();
	}
	public static void closeProgressDialog()
	{
		if ( mProgress != null )
		{
			MandLog.dbgmsg("mProgress.dismiss()");
			mProgress.dismiss();
			// Setting it to null makes a second close do nothing.
			mProgress = null;
			MandLog.dbgmsg("********** <<<< CLOSE_PROGRESS");
		}
	}
	// entry point to the native 
	// -----------------------------------------------------------------------------
	private static native void nativeGotTextEntry(String newname);
	private static native void nativeGotRequesterAnswer(int answer);
}
