/*
 * Connects the viewer to its page service: on connect it wraps the binder and registers the
 * viewer's pageListener as a client, and on disconnect it clears the reference.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareaderlib.log.Logger;

final class ServiceConnectionListener implements ServiceConnection
	{
		final VipImage vipImage;

		ServiceConnectionListener(final VipImage parent)
		{
			vipImage = parent;
		}


		@Override
		public final void onServiceConnected(final ComponentName name,
		                                     final IBinder service)
		{
			// asInterface returns the local object when the service runs in the same process, and
			// a TestServiceProxy otherwise.
			vipImage.serviceBinder = TestServiceStub.asInterface(service);
			try
			{
				// A failed registration is only logged; serviceBinder stays set.
				vipImage.serviceBinder.registerClient(vipImage.pageListener);
			}
			catch (final Exception localException)
			{
				Logger.error(localException);
			}
		}


		@Override
		public final void onServiceDisconnected(final ComponentName name)
		{
			// Code that uses serviceBinder must allow for null after a disconnect.
			vipImage.serviceBinder = null;
		}
	}
