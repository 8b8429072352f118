/*
 * Reads and writes the system clipboard as plain text for the script side. GetClipboardText reads
 * on the calling thread and returns an empty string when there is no text. SetClipboardText keeps
 * its arguments in static fields and posts the clipboard write and a short toast to the UI thread.
 * It returns its input at once, before the write has happened.
 */
package com.zalsavik.h5.Firebase;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zalsavik.h5.Core;
import com.zalsavik.h5.H5Activity;

/*
	클립보드 사용
 */

public class Clipboard
{
	private final static String PACKAGE = "H5.Firebase.Clipboard";
	private final static String TAG = "H5 Clipboard";

	/**
	 * These fields pass the arguments to the posted Runnable. A second call made before the first
	 * Runnable runs overwrites them, so both writes would use the latest text and toast.
	 */
	private static String m_strSrcText;
	private static String m_strToastmsg;



	public static String GetClipboardText() {
		String strReturnClipboardText = "";
		Log.d(TAG, "GetClipboardText: Start");
		ClipboardManager clipboard = (ClipboardManager) H5Activity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		// An empty clipboard has no primary clip
		if( null == clip || clip.getItemCount() == 0 ) {
			return strReturnClipboardText;
		}
		// Only the first item is read. An item with no text, such as a URI-only clip, yields the
		// empty string.
		ClipData.Item item = clip.getItemAt(0);
		if( null != item && null != item.getText() ) {
			strReturnClipboardText = item.getText().toString();
		}
		return strReturnClipboardText;
	}

	public static String SetClipboardText( String strText, String strToastmsg )
	{
		m_strSrcText = strText;
		m_strToastmsg = strToastmsg;
		Log.d(TAG, "SetClipboardText: "+strText);

		// The clipboard write and the Toast both run on the UI thread, so this method can be
		// called from any thread.
		Core.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard_manager = (ClipboardManager) H5Activity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip's label is "text", and its content is the text stored in the field at
				// the time the Runnable runs.
				ClipData clipData = ClipData.newPlainText("text", m_strSrcText);
				clipboard_manager.setPrimaryClip(clipData);
				Log.d(TAG, "SetClipboardText: Clipboard save complete!!");
				Toast.makeText(H5Activity.getContext(), m_strToastmsg, Toast.LENGTH_SHORT).show();

			}});

		// The input text is returned unchanged, even though the clipboard write may still be
		// pending.
		return strText;
	}

}
