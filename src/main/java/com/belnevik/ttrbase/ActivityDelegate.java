/*
 * Wraps the billing controller that TTR hands out once at construction, so activity lifecycle,
 * readiness, purchase and activity-result events can be passed on without callers checking for
 * null.
 */
package com.belnevik.ttrbase;

import android.content.Context;
import android.content.Intent;

/**
 * Forwards lifecycle and purchase calls to the controller from createBilling. When that
 * controller is null, every call is a no-op or a fallback.
 */
public class ActivityDelegate
{
	void log( String message )
	{
	}

	GameCallbacks controller = null;

	public ActivityDelegate( Context appContext )
	{
		log( "Create" );

		// May yield null; the null checks below then turn each call into a no-op or fallback.
		controller = TTR.getInstance().createBilling();
	}

	public void onResume()
	{
		log( "resume" );
		if( controller != null )
			controller.onResume();

	}
	public void onDestroy()
	{
		log( "destroy" );
		if( controller != null )
			controller.onDestroy();
	}

	public boolean isReady()
	{
		if( controller != null )
			return controller.isReady();

		return false;
	}
	public void onStart()
	{
		if( controller != null )
			controller.onStart();
	}
	public void onPause()
	{
		if( controller != null )
			controller.onPause();
	}
	/**
	 * With no controller the native side still gets an answer, Purchased(-2).
	 */
	public void onPurchased( int code )
	{
		if( controller != null )
			controller.onPurchased( code );
		else
			TTR.getInstance().getJni().Purchased( -2 );
	}

	/**
	 * Codes 10001 to 10005 are claimed even with no controller; e.g. 10003 returns true, 10006
	 * returns false so the caller handles it.
	 */
	public boolean onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if( requestCode >= 10001 && requestCode <= 10005 )
		{
			if( controller != null )
				controller.onActivityResult( requestCode, resultCode, data );

			return true;
		}

		return false;
	}
}
