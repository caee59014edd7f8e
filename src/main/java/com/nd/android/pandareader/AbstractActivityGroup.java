/*
 * Hosts child activities inside one container view through the LocalActivityManager, and keeps
 * navigation history as stacks of ActivityEntry (name plus class), one per key 1000 +
 * getStackType(). pushActivityNamed starts a child under a unique name, records it, and swaps or
 * animates its view into the container. popActivity, popToRoot and resumeTopActivity all re-show
 * an entry by feeding it back through pushActivityNamed. A popped child is destroyed only on the
 * next non-animated push, through lastPoppedName. onCreate must run first, because the stack map
 * is created there.
 */
package com.nd.android.pandareader;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.skin.SkinChangeListener;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.wscc.R;

import java.lang.reflect.Method;
import java.util.Stack;

public abstract class AbstractActivityGroup extends ActivityGroup  implements SkinChangeListener
{
	public static int MODE_FIRST = 0;
	public static int MODE_SECOND = 1;
	public static int MODE_THIRD = 2;

	ViewGroup container;
	private LocalActivityManager localActivityManager;

	/**
	 * Set by setPendingAnimation; the next push slides the current child's root view out and then
	 * clears this flag.
	 */
	private boolean pendingOutAnimation = false;
	/**
	 * Set when a push finds the stack already non-empty; that push then layers the new view on top
	 * with a slide-in instead of replacing the container contents.
	 */
	private boolean pendingInAnimation = false;
	protected abstract ViewGroup createContainer();

	private SparseArray<Stack<ActivityEntry>> activityStacks;
	/**
	 * Name of the entry most recently popped; the next push that replaces the container destroys
	 * that child and clears this field.
	 */
	String lastPoppedName;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		activityStacks = new SparseArray<Stack<ActivityEntry>>();
		
		ToastHelper.initHandler();	// 初始化 Toast 处理器
		SkinDrawables.resetSkin();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int reqCode) {
		super.startActivityForResult(intent, reqCode);
	}
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	protected void onPause()
	{
		super.onPause();
		try 
		{
			if( localActivityManager == null )
				localActivityManager = getLocalActivityManager();
			// Forwards the pause to the hosted children, passing whether this group itself is
			// finishing; any exception is dropped.
			localActivityManager.dispatchPause(isFinishing());
		} catch (Exception e) {
		}
	}
	protected void onResume()
	{
		super.onResume();
		try 
		{
			if( localActivityManager == null )
				localActivityManager = getLocalActivityManager();
			
			localActivityManager.dispatchResume();
		} catch (Exception e) {
		}
		
		// 检查皮肤是否发生变更，如果是，注册皮肤变更处理
		if(SkinManager.isSkinChanged(skinId))
		{
			SkinManager.getInstance().addListener(this);
			onSkinChanged(false);
		}
	}

	private String skinId;
	@Override
	public void onSkinChanged(boolean bFirst)
	{
		// 仅记录当前皮肤
		skinId = SkinDrawables.getCurrentSkin();
	}

	/**
	 * 行为被执行后进行的附加事项 
	 * @param stackType 子类自定义的stack type
	 */
	public void onStackChanged(boolean isIncludeBuy,int stackType) {
		
	}

	/**
	 * 用于外插扩展，支持多堆栈
	 */
	public int getStackType() {
		// With the default type 0 the history lives under key 1000; a subclass returning another
		// type switches every push, pop and query to a separate stack.
		return 0;
	}
	
	/**
	 * 用于存储页面回退的记录列表的key
	 */
	private int getStackKey()
	{
		return 1000+getStackType();
	}

	/**
	 * Creates and stores an empty stack the first time a key is requested; returns null only
	 * before onCreate has built the map.
	 */
	public Stack<ActivityEntry> getActivityNameStack(int stackKey)
	{
		Stack<ActivityEntry> stack = null;

		if ( activityStacks != null)
		{
			stack = activityStacks.get(stackKey);
			if (stack == null)
			{
				stack = new Stack<ActivityEntry>();
				activityStacks.put(stackKey, stack);
			}
		}
		return stack;
	}

	public final String pushActivity( Class<? extends Activity> activityClass, final int flags)
	{
		return pushActivityNamed(null, activityClass, null, flags);
	}

	/**
	 * Returns the name the child was started under, or null when activityClass is null, in which
	 * case nothing else happens.
	 */
	public final String pushActivityNamed(String name, Class<? extends Activity> activityClass, Bundle bundle, int flags)
	{
		if (activityClass == null) 
		{
			name = null;
		} 
		else 
		{
			if (TextUtils.isEmpty(name)) 
			{
				name = activityClass.getName();

				// With FLAG_ACTIVITY_NEW_TASK the current time in milliseconds is appended, so
				// each such push gets its own child and stack entry instead of reusing one already
				// recorded.
				if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK)
					name +=  System.currentTimeMillis();

				if (bundle != null)
					bundle.putString("activity_name", name);
			}

			// A name already anywhere in the stack is not pushed again; this is how
			// restoreActivity re-shows an existing entry without growing the history.
			if(!containsActivity(name) && !TextUtils.isEmpty(name))
			{
				Stack<ActivityEntry> nameStack = getActivityNameStack(getStackKey());
				if (nameStack != null)
				{
					ActivityEntry nameEntry = null;
					if (!nameStack.isEmpty())
					{
						pendingInAnimation = true;
						nameEntry = nameStack.firstElement();
					}

					if (nameEntry != null && name.equals(nameEntry.name))
					{
					}else{
						nameStack.push(new ActivityEntry(name, activityClass));
					}					
				}
			}

			if( localActivityManager == null )
				localActivityManager = getLocalActivityManager();

			if( container == null )
				container = createContainer();

			if (pendingOutAnimation)
			{
				Context context = getApplicationContext();
				View v = getRootView(getCurrentActivity());
				if (context != null && v != null)
				{
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
					v.startAnimation(animation);
				}
				pendingOutAnimation = false;
			}

			// The old views stay in the container beneath the new one while it slides in;
			// ClearChildViewsListener receives the animation's callbacks.
			if (pendingInAnimation)
			{
				// StyleActivity is told through its bundle that it was started with this
				// animation.
				if(activityClass.getName().equals(StyleActivity.class.getName())){
					// A missing bundle is created here so the flag can be passed on.
					if (bundle == null)
						bundle = new Bundle();
					bundle.putBoolean("start_with_animation", true);
				}
				View v = loadActivityView(name, activityClass, bundle);
				container.addView(v,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				Context context = getApplicationContext();
				if (context != null && v != null)
				{
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
					animation.setAnimationListener(new ClearChildViewsListener(this));
					v.startAnimation(animation);
				}
				pendingInAnimation = false;
			}
			else
			{
				// Replacement path, used by every restore: with stack [A, B], popActivity records
				// B and restores A; A is already stacked, so this branch clears the container,
				// destroys child B and then shows A.
				container.removeAllViews();

				if (!TextUtils.isEmpty(lastPoppedName))
				{
					removeActivity(lastPoppedName);
					ActivityNavigator.removeLocalActivity(localActivityManager, lastPoppedName);
					lastPoppedName = null;
				}

				View v = loadActivityView(name, activityClass, bundle);

				container.addView(v,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			container.setFocusable(true);
			container.requestFocus();
		}

		return name;
	}

	private View loadActivityView(String name, Class<? extends Activity> activityClass, Bundle bundle)
	{
		Intent intent = ActivityNavigator.buildIntent(this, activityClass, bundle);
		localActivityManager.startActivity(name,intent);

		final Activity child = localActivityManager.getActivity(name);
		// Prefers the result of the child's own public getRootView() when it declares one,
		// otherwise falls back to its window's decor view.
		return hasRootView(child) ? getRootView(child) : child.getWindow().getDecorView();
	}

	private boolean containsActivity(String name)
	{
		if(!TextUtils.isEmpty(name))
		{
			Stack<ActivityEntry> nameStack = getActivityNameStack(getStackKey());
			if(nameStack != null)
			{
				int length = nameStack.size();
				String itemName;
				for(int i = 0; i < length; ++i)
				{
					itemName = nameStack.get(i).name;
					if(name.equals(itemName))
						return true;
				}
			}
		}

		return false;
	}

	private boolean removeActivity(String name)
	{
		final Stack<ActivityEntry> nameStack = getActivityNameStack(getStackKey());
		if(!TextUtils.isEmpty(name) && nameStack != null && !nameStack.isEmpty())
		{
			final int length = nameStack.size();
			ActivityEntry nameEntry;
			for(int i=0; i<length; i++)
			{
				nameEntry = nameStack.get(i);
				if(name.equals(nameEntry.name))
				{
					nameStack.remove(i);
					return false;
				}
			}
		}

		return false;
	}

	private static boolean hasRootView(Activity activity)
	{
		boolean hasView = false;

		if(activity != null)
		{
			final Class<? extends Activity> c = activity.getClass();
			Method method;

			try
			{
				// getMethod finds public methods, inherited ones included; a missing method
				// throws, which is caught and leaves the result false.
				method = c.getMethod("getRootView");
				if(method != null)
					hasView = true;
			}
			catch (Exception e)
			{
			}
		}
		return hasView;
	}

	private static View getRootView(Activity activity)
	{
		View view = null;

		if(activity != null)
		{
			final Class<? extends Activity> c = activity.getClass();
			Method method;

			try
			{
				method = c.getMethod("getRootView");
				if(method != null)
				{
					final Object obj = method.invoke(activity);
					if(obj != null && obj instanceof View)
					{
						view = (View) obj;
					}
				}
			}
			catch (Exception e)
			{
			}
		}

		return view;
	}

	public final void resumeTopActivity()
	{
		final Stack<ActivityEntry> nameStack = getActivityNameStack(getStackKey());
		if (nameStack != null && !nameStack.isEmpty())
		{
			ActivityEntry nameEntry = nameStack.peek();
			restoreActivity(nameEntry);
		}		
	}

	/**
	 * Needs at least two entries, so the root is never popped; the popped child stays alive until
	 * the restore of the new top removes it through lastPoppedName.
	 */
	protected final void popActivity()
	{
		final Stack<ActivityEntry> nameStack = getActivityNameStack(getStackKey());
		if(hasPrevious(nameStack))
		{
			ActivityEntry nameEntry = nameStack.pop();

			if (nameEntry != null)
				lastPoppedName = nameEntry.name;
			
			// 重新load前一个activity
			if(!nameStack.isEmpty())
			{
				nameEntry = nameStack.peek();
				restoreActivity(nameEntry);
			}
		}
	}

	public final void popToRoot()
	{
		final Stack<ActivityEntry> nameStack = getActivityNameStack(getStackKey());

		if(nameStack != null)
		{
			final int length = nameStack.size();
			if(length > 0)
			{
				ActivityEntry entry;
				// Pops all but the bottom entry and destroys each child at once; for example, four
				// entries give three pops, and then the root is re-shown.
				int i = length - 1;
				for(; i>0; --i)
				{
					entry = nameStack.pop();
					if(entry != null)
						ActivityNavigator.removeLocalActivity(localActivityManager, entry.name);
				}

				ActivityEntry nameEntry = nameStack.firstElement();
				restoreActivity(nameEntry);
			}
		}
	}
	
	private void restoreActivity(ActivityEntry nameEntry)
	{		
		if (nameEntry != null)
		{
			// Re-pushes with no bundle and no flags, so the child is started again under its
			// stored name; then the subclass hook is told the stack changed.
			pushActivityNamed(nameEntry.name, nameEntry.activityClass, null, 0);			
			onStackChanged(false,getStackType());
		}		
	}

	public final boolean canGoBack()
	{
		return hasPrevious(getActivityNameStack(getStackKey()));
	}

	private static boolean hasPrevious(Stack<ActivityEntry> nameStack)
	{
		return nameStack != null && nameStack.size() > 1;
	}

	public final void setPendingAnimation(boolean out)
	{
		this.pendingOutAnimation = out;
	}
}
