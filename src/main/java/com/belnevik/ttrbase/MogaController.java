/*
 * Bridges a MOGA gamepad from the com.bda.controller library to the native side of TTR: key
 * presses become PadButton bit codes, the stick becomes PadStick, and connection changes become
 * PadConnected. If construction fails, mogaController is null and the lifecycle methods do
 * nothing. onStateEvent sets isProModel when a controller connects, and onKeyEvent forwards d-pad
 * keys only when it is true.
 */
package com.belnevik.ttrbase;

import android.os.Handler;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

class MogaController implements ControllerListener
{
	void log( String message )
	{
	}

	private Controller mogaController;

	MogaController()
	{
		log( "Create" );

		// step records which of the three setup calls threw, for the failure log.
		String step = "A1";

		try
		{
			mogaController = Controller.getInstance( TTR.getAppContext() );

			step = "A2";

			mogaController.init();

			step = "A3";

			// new Handler() binds to the calling thread's Looper, so construction needs a thread
			// that has one; otherwise the exception is caught and the controller is dropped.
			mogaController.setListener( this, new Handler() );
		}
		catch( Exception e )
		{
			log( "Failed to initialise " + step + ", " + e.getLocalizedMessage() );

			mogaController = null;
		}
	}

	void onPause()
	{
		log( "Pause" );

		if( mogaController != null )
			try
			{
				mogaController.onPause();
			}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	void onResume()
	{
		log( "Resume" );

		if( mogaController != null )
			try
			{
				mogaController.onResume();
			}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	void onDestroy()
	{
		log( "Destroy" );

		if( mogaController != null )
			try
			{
				mogaController.exit();
			}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onKeyEvent( KeyEvent aEvent )
	{
		String s;
		switch( aEvent.getAction() )
		{
		case KeyEvent.ACTION_DOWN:
			s = "down";
			break;
		case KeyEvent.ACTION_UP:
			s = "up";
			break;
		default:
			s = "unknown";
			break;
		}

		log( "key event " + aEvent.getKeyCode() + " - " + s );

		// Presses and releases send different codes: A and B press with 0x0041 and 0x0042 but
		// release with 0x0001 and 0x0002, and X releases the same code as B.
		if( aEvent.getAction() == KeyEvent.ACTION_DOWN )
		{
			switch( aEvent.getKeyCode() )
			{
			case KeyEvent.KEYCODE_BUTTON_X:
				log( "x" );
				TTR.getInstance().getJni().PadButton( 0x0082, true );
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				log( "x, y or start" );
				TTR.getInstance().getJni().PadButton( 0x0280, true );
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_L2:
				log( "Fire left" );
				TTR.getInstance().getJni().PadButton( 0x0004, true );
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_R2:
				log( "Fire right" );
				TTR.getInstance().getJni().PadButton( 0x0008, true );
				break;
			case KeyEvent.KEYCODE_BUTTON_A:
				log( "Accelerate" );
				TTR.getInstance().getJni().PadButton( 0x0041, true );
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				log( "Brake" );
				TTR.getInstance().getJni().PadButton( 0x0042, true );
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				log( "start" );
				TTR.getInstance().getJni().PadButton( 0x0100, true );
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// D-pad keys are forwarded only after a connected state reported product version
				// 1.
				if( isProModel )
					TTR.getInstance().getJni().PadButton( 0x0010, true );
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if( isProModel )
					TTR.getInstance().getJni().PadButton( 0x0020, true );
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if( isProModel )
					TTR.getInstance().getJni().PadButton( 0x0400, true );
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if( isProModel )
					TTR.getInstance().getJni().PadButton( 0x0800, true );
				break;
			}
		}
		else
		{
			// Only X, B, A and the d-pad are handled on release; Y, shoulders and start send
			// nothing here.
			switch( aEvent.getKeyCode() )
			{
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_B:
				log( "Brake" );
				TTR.getInstance().getJni().PadButton( 0x0002, false );
				break;
			case KeyEvent.KEYCODE_BUTTON_A:
				log( "Accelerate" );
				TTR.getInstance().getJni().PadButton( 0x0001, false );
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if( isProModel )
					TTR.getInstance().getJni().PadButton( 0x0010, false );
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if( isProModel )
					TTR.getInstance().getJni().PadButton( 0x0020, false );
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if( isProModel )
					TTR.getInstance().getJni().PadButton( 0x0400, false );
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if( isProModel )
					TTR.getInstance().getJni().PadButton( 0x0800, false );
				break;
			}
		}
	}

	@Override
	public void onMotionEvent( MotionEvent aEvent )
	{
		// AXIS_RZ is used as the stick's vertical value and is negated before PadStick.
		float x = aEvent.getAxisValue( MotionEvent.AXIS_X );
		float y = aEvent.getAxisValue( MotionEvent.AXIS_RZ );

		log( "motion event  ( " + x + ", " + aEvent.getAxisValue( MotionEvent.AXIS_Y ) + " ), ( " + aEvent.getAxisValue( MotionEvent.AXIS_Z ) + y + " )" );

		// E.g. X 0.3 and RZ 0.5 send PadStick(0.3, -0.5).
		TTR.getInstance().getJni().PadStick( x, -y );
	}

	private boolean isProModel;

	@Override
	public void onStateEvent( StateEvent aEvent )
	{
		log( "state event " + aEvent.getState() + " ( " + aEvent.describeContents() + " )" );

		switch( aEvent.getState() )
		{
		// State numbers are matched as literals: 2 connecting, 1 connected, 0 disconnected.
		case 2:
			log( "connecting" );
			break;
		case 1:
		{
			log( "connected" );

			int state = mogaController.getState( Controller.STATE_CURRENT_PRODUCT_VERSION );

			switch( state )
			{
			case 0:
				log( "It's a moga" );
				isProModel = false;

				// For version 0 the two PadButton calls and setConnected happen only when TTR and
				// its Jni exist.
				if( TTR.getInstance() != null && TTR.getInstance().getJni() != null )
				{
					TTR.getInstance().getJni().PadButton( 0x4010, false );
					TTR.getInstance().getJni().PadButton( 0x4020, false );
					setConnected( true );
				}
				break;
			case 1:
				log( "It's a moga pro" );
				isProModel = true;
				setConnected( true );
				break;
			// Unknown versions leave isProModel unchanged and report no connection.
			default:
				log( "It's not a moga" );
				break;
			}
		}
			break;
		case 0:
			log( "disconnected" );
			setConnected( false );
			break;
		}
	}

	/**
	 * Skips the call while TTR or its Jni is not yet available, so an early connection change is
	 * not reported.
	 */
	private void setConnected( boolean connected )
	{
		if( TTR.getInstance() != null && TTR.getInstance().getJni() != null )
			TTR.getInstance().getJni().PadConnected( connected );
	}
}
