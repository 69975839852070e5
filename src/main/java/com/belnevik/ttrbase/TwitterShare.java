/*
 * Shares text through the Twitter app by sending an ACTION_SEND intent addressed to that app's
 * package, after putting the store web link into the text. isTwitterInstalled lets callers check
 * for that package before sharing.
 */
package com.belnevik.ttrbase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TwitterShare
{
     static boolean isTwitterInstalled(final Context context ) { 
    	return PackageChecker.isPackageInstalled( context, "com.twitter.android" );
     }

     public static void shareText(final String _text)
     {	    	
    	// Replace the placeholder token with the store's web link
    	String text = _text.replace("@#@#", TTR.getInstance().getStoreWebLink());
    	
	    try {
		    Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    
		    // Because the intent is restricted to one package, no chooser is shown; if that app is
		    // absent, starting the activity fails and the exception is only logged.
		    shareIntent.setPackage("com.twitter.android");
		    shareIntent.setType("text/*");
		    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		    TTR.getInstance().startActivity(shareIntent);
	    } 
	    catch (Exception ex) {
	    	Log.i("TTR", ex.getLocalizedMessage());
	    }
     }
}
