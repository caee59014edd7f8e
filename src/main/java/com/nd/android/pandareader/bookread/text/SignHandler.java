/*
 * Runs the sign-in page's delayed animations on the looper of the thread that built it, chosen by
 * message.what. 9111001 animates today's item in the sign calendar. 9111002 slides the sign table
 * and the recommendation view up by the table's height. Other codes go to the default Handler
 * handling.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.nd.android.wscc.R;

//签到后信息更新提示的Handler类
final class SignHandler extends Handler
{
	SignHandler(SignInPage tempPage)
	{
		super();
		page = tempPage;
	}

	final SignInPage page;

	@Override
    public void handleMessage(Message message) 
	{
		switch(message.what)
		{
		default:
		{
			super.handleMessage(message);
		}
			break;
		// showSignInfo posts this one second after finding today already signed. When no item was
		// marked as today, nothing happens.
		case 9111001:
		{
			View view = page.todayView;
			if(view != null)
			{
				Animation animation = AnimationUtils.loadAnimation(page.activity, R.anim.sign_anim);
				// Unlike SignInPage.updateTodayCoin, no tip is passed, so none can follow the
				// animation.
				animation.setAnimationListener(new SignAnimationListener(page, null, view));
				View imageView = view.findViewById(R.id.imgv);
				if(imageView != null)
				{
					imageView.clearAnimation();
					imageView.startAnimation(animation);
				}
			}
		}
			break;
		case 9111002:
			if(page.signTable != null && page.recommendView != null)
			{
				// measure(0, 0) uses unspecified specs, so the table's full height is used. For
				// example, a 300-pixel table moves both views by -300 over 700 ms.
				page.signTable.measure(0, 0);
				int size = page.signTable.getMeasuredHeight();
				Animation animation1 = new TranslateAnimation(0F, 0F, 0F, -size);
				animation1.setDuration(700L);
				// Only the table's animation carries SignHideAnimationListener, so its end step
				// runs once, not once per view.
				animation1.setAnimationListener(new SignHideAnimationListener(page));
				Animation  animation2 = new TranslateAnimation(0F, 0F, 0F, -size);
				animation2.setDuration(700L);
				page.signTable.setVisibility(View.VISIBLE);
				page.signTable.clearAnimation();
				page.signTable.startAnimation(animation1);
				page.recommendView.clearAnimation();
				page.recommendView.startAnimation(animation2);
			}
			break;
		}
	}
}
