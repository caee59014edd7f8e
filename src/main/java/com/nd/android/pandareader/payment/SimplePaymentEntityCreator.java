/*
 * Rebuilds a SimplePaymentEntity through its Parcel constructor, and allocates empty arrays of the
 * requested size.
 */
package com.nd.android.pandareader.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class SimplePaymentEntityCreator implements Parcelable.Creator< SimplePaymentEntity > {
	
	@Override
	public SimplePaymentEntity createFromParcel( Parcel p )
	{
		return new SimplePaymentEntity( p );
	}
	
	@Override
	public SimplePaymentEntity[] newArray( int size )
	{
		return new SimplePaymentEntity[ size ];
	}
}
