/*
 * Static helpers that check whether an activity's parent is an AbstractActivityGroup and, if so,
 * hand a push, pop, name record or back query to that group; otherwise they start the activity
 * directly, do nothing, or allow going back. buildIntent builds the stand-alone launch intent.
 * removeLocalActivity destroys an embedded activity in a LocalActivityManager and then prunes it
 * from the manager's private collections by reflection.
 */
package com.nd.android.pandareader;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 活动导航工具类
 *
 */

public final class ActivityNavigator {

  /**
   * 打开新的画面
   * @param activity 活动对象
   * @param className 要启动的类对象
   */
  public static void launchActivity(Activity activity, Class<?extends Activity>  className) {
    // CLEAR_TOP only reaches the group path; outside a group the intent comes from buildIntent,
    // which ignores intentFlags.
    launchActivityInGroup(activity, className, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
  }

  /**
   * 在组中打开新的画面
   * @param activity 活动对象
   * @param className 要启动的类对象
   * @param extras 传入参数
   * @param intentFlags 控制参数
   * @return 在组中打开时返回组的结果，否则返回 null
   */
  public static String launchActivityInGroup(Activity activity, Class<?extends Activity>  className, Bundle extras, int intentFlags) {
    if (activity!=null){
        Activity parent = activity.getParent();
        if (null != parent && parent instanceof AbstractActivityGroup){
            return ((AbstractActivityGroup) parent).pushActivityNamed(null, className, extras, intentFlags);
        }else{
            // Stand-alone path: buildIntent adds SINGLE_TOP and the extras, and null is returned
            // here, as it is for a null activity.
            activity.startActivity(buildIntent(activity, className, extras));
        }
    }
    return null;
  }
  /**
   * 在组中 记录活动的名称
   * @param activity 活动对象
   */
  public static void recordActivityName(Activity activity){
    if (activity !=null){
      String className = activity.getClass().getName();
      Activity parent = activity.getParent();
      // Inside a group the class name from getName() is stored in the group's lastPoppedName;
      // otherwise nothing happens.
      if (null != parent && parent instanceof AbstractActivityGroup){
          ((AbstractActivityGroup) parent).lastPoppedName =  className;
      }
    }
  }
  /**
   * 在组中 设置动画标志并返回上一个画面
   * @param activity 活动对象
   * @param pendingAnimation 待定动画
   */
  public static void setGroupFlag(Activity activity, boolean pendingAnimation){
    if (activity !=null){
      Activity parent = activity.getParent();
      // The pending-animation flag is set before popActivity is called.
      if (null != parent && parent instanceof AbstractActivityGroup){
          ((AbstractActivityGroup) parent).setPendingAnimation(pendingAnimation);
          ((AbstractActivityGroup) parent).popActivity();
      }
    }
  }
  /*是否允许返回*/
  public static boolean isBackAllowed(Activity activity){
    if (activity !=null){
      Activity parent = activity.getParent();
      if (null != parent && parent instanceof AbstractActivityGroup){
          return ((AbstractActivityGroup) parent).canGoBack();
      }
    }
    // A null activity, or one with no AbstractActivityGroup parent, may always go back.
    return true;
  }


  static Intent buildIntent(Activity activity, Class<?extends Activity> className, Bundle bundle){
    if (activity == null || className == null){
        return null;
    }
    // FLAG_ACTIVITY_SINGLE_TOP is added to every intent built here.
    Intent intent = new Intent(activity, className).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    if (bundle != null){
        intent.putExtras(bundle);
    }
    return intent;
  }

  // 通过反射移除本地活动
  public static boolean removeLocalActivity(LocalActivityManager parent, String id){
      // Null manager or empty id returns false untouched; any other call returns true, even when
      // the reflective cleanup throws and is only logged.
      if (parent ==null || TextUtils.isEmpty(id)){
          return false;
      }
      parent.destroyActivity(id, true);

      try {
          Field mActivities = LocalActivityManager.class.getDeclaredField("mActivities") ;
          if (mActivities!=null){
              mActivities.setAccessible(true);
              @SuppressWarnings("unchecked")
              Map<Object, Object> map = (Map<Object, Object>)mActivities.get(parent) ;
              if (map!=null){
                  map.remove(id);
              }
          }
          Field mActivityArray = LocalActivityManager.class.getDeclaredField("mActivityArray");
          if (mActivityArray!=null){
              mActivityArray.setAccessible(true);
              ArrayList<Object> arrayList = (ArrayList<Object>)mActivityArray.get(parent);
              if (arrayList!=null){
                  for(Object ai : arrayList){
                      // Each record is matched by its private id field; if reflection fails here
                      // the exception is logged, and the map removal above stays done.
                      Field aid = ai.getClass().getDeclaredField("id");
                      if (aid!=null){
                          aid.setAccessible(true);
                          if (id.equals((String) aid.get(ai))){
                              // Breaking right after the removal keeps the for-each loop from
                              // calling next on a changed list, which would throw
                              // ConcurrentModificationException; only the first match goes.
                              arrayList.remove(ai);
                              break;
                          }
                      }
                  }
              }
          }

      } catch (Exception ex) {
          Logger.error(ex);
      }

      return true;
  }

}
