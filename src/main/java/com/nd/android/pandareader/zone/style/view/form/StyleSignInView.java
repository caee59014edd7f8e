/*
 * Builds the daily sign-in card when the first item of a SIGN_IN FormEntity is a StyleForm12.
 * onBind inflates style_sign_in, then sets the message, button caption, login and logout panels
 * and read-detail links according to SessionManager.isLoggedIn. It adds one weighted row per sign
 * item, and for a logged-in user it remembers the item still to be signed. The static helpers act
 * on a passed instance's package-private fields (signAnimation, signedItemView, signView,
 * translateDistance), so the listener, handler and task classes named here can run the sign-in
 * animation, the request, the collapse and the login screen. onShow shows or hides the shell view
 * according to NdDataHelper.needSignIn.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdSignData;

import java.util.ArrayList;

/**
 * 签到样式
 */
public class StyleSignInView extends FormView {

    /**
     * Root of the inflated card; findViewAt searches from it and collapseSignView animates it.
     */
    View signView;

    /**
     * Reloaded from R.anim.sign_anim on every bind, even when no card is built.
     */
    Animation signAnimation;

    /**
     * Set only by signItemView for an UNSIGN item while logged in, and not cleared at the start of
     * a bind.
     */
    View signedItemView = null;
    NdSignData signData;
    FormEntity.StyleForm12 signForm;

    private FormEntity formEntity;

    /**
     * Starts at 0; collapseSignView moves signView up by this many pixels, so at 0 the translation
     * covers no distance.
     */
    int translateDistance = 0;

    public StyleSignInView(Context context) {
        this(context, null);
    }

    public StyleSignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getFormStyle() {
        return NdDataConst.FormStyle.SIGN_IN;
    }

    @Override
    public final <E> void onBind(E data, Bundle params) {
        super.onBind(data, params);
        //动画
        signAnimation = AnimationUtils
                .loadAnimation(getContext(), R.anim.sign_anim);

        View contentView = null;
        // Any data other than a FormEntity leaves contentView null, so setContent gets null.
        if (data != null && data instanceof FormEntity) {
            //formEntity赋值
            formEntity = (FormEntity) data;
            FormEntity studyFormEntity = (FormEntity) data;
            if (studyFormEntity != null && studyFormEntity.style == NdDataConst.FormStyle.SIGN_IN && studyFormEntity.dataItemList != null
                    && !studyFormEntity.dataItemList.isEmpty()) {
                // Only the first list item is checked; a non-StyleForm12 there means no card.
                FormEntity.StyleForm sf = studyFormEntity.dataItemList.get(0);
                if (sf instanceof FormEntity.StyleForm12) {
                    signForm = (FormEntity.StyleForm12) sf;
                    contentView = View.inflate(getContext(), R.layout.style_sign_in, null);
                    signView = contentView;
                    //天数
                    LinearLayout layoutSign = ((LinearLayout) contentView.findViewById(R.id.layout_sign));
                    //快来签到吧
                    TextView signTv = ((TextView) contentView.findViewById(R.id.tv_sign));
                    // When logged out the text view keeps the text from the layout.
                    if (signTv != null && SessionManager.isLoggedIn()) {
                        signTv.setText(signForm.userRewardMessageInfo);
                    }
                    Button signBtn = ((Button) contentView.findViewById(R.id.btn_sign));
                    if (signBtn != null) {
                        // Both branches add the same sign items; only the button caption differs
                        // with login state.
                        if (SessionManager.isLoggedIn()) {
                            signBtn.setText(signForm.userRewardButtonCaption);
                            if (layoutSign != null) {
                                addSignItems(layoutSign, signForm.signItems);
                            }
                        } else {
                            signBtn.setText(R.string.comment_login);
                            if (layoutSign != null) {
                                addSignItems(layoutSign, signForm.signItems);
                            }
                        }
                        signBtn.setOnClickListener(new SignInButtonClickListener(this, signBtn));
                    }
                    addHolder(signBtn, 8);
                    View lay_login = contentView.findViewById(R.id.panel_login);
                    if (lay_login != null) {
                        // The two panels are shown in turn: exactly one is visible for a given
                        // login state.
                        lay_login.setVisibility(SessionManager.isLoggedIn() ? View.VISIBLE : View.GONE);
                        // The link is added to each panel separately, so both panels get their own
                        // TextView.
                        addReadDetailLink(lay_login, signForm);
                    }
                    View lay_logout = contentView.findViewById(R.id.panel_logout);
                    if (lay_logout != null) {
                        lay_logout.setVisibility(SessionManager.isLoggedIn() ? View.GONE : View.VISIBLE);
                        addReadDetailLink(lay_logout, signForm);
                    }
                }

            }
        }
        setContent(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final <E> void onShow(E data, Bundle params) {
        // Evaluated on every show, so the shell follows the current sign-in need, not the state at
        // bind time.
        StyleView styleView = getStyleView();
        if (styleView != null) {
            styleView.setShellViewVisibility(NdDataHelper.needSignIn() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Created when the view is constructed and tied to this instance.
     */
    Handler handler = new SignInHandler(this);

    private void addReadDetailLink(View lay_login, FormEntity.StyleForm12 form) {
        // Needs a non-empty giftDetailHref and a LinearLayout panel; the panel must already have
        // layout params, since they are changed in place.
        if (form != null && !TextUtils.isEmpty(form.giftDetailHref) && lay_login != null && lay_login instanceof LinearLayout) {
            ViewGroup.LayoutParams vg = lay_login.getLayoutParams();
            vg.height = ViewGroup.LayoutParams.MATCH_PARENT;
            vg.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lay_login.setLayoutParams(vg);
            LinearLayout llLogin = (LinearLayout) lay_login;
            Spanned spanned = Html.fromHtml(getResources().getString(R.string.style_sign_read_detail));
            SpannableStringBuilder spannableString = new SpannableStringBuilder(spanned);
            // Drops every span the HTML string produced, then underlines its whole length as plain
            // text.
            spannableString.clearSpans();
            spannableString.setSpan(new UnderlineSpan(), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView readDetail = new TextView(getContext());
            readDetail.setTextSize(12.0F);
            readDetail.setTextColor(getResources().getColor(R.color.uniform_red));
            readDetail.setText(spannableString);
            LinearLayout.LayoutParams readDetailslp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Logged in, a click goes through bindStyleClick with the form; logged out, it goes to
            // SignInRetryClickListener.
            if (SessionManager.isLoggedIn()) {
                bindStyleClick(readDetail, NdDataConst.FormStyle.SIGN_IN, form);
            } else {
                readDetail.setOnClickListener(new SignInRetryClickListener(this));
            }
            llLogin.addView(readDetail, readDetailslp);
        }
    }


    /**
     * Null or empty lists add nothing; each item gets weight 1.0, so spare space in the row is
     * split equally among the added items.
     */
    private void addSignItems(LinearLayout layoutSign, ArrayList<FormEntity.StyleForm12.SignItem> items) {
        if (layoutSign == null || items == null || items.isEmpty()) {
            return;
        }
        for (FormEntity.StyleForm12.SignItem item : items) {
            if (item == null) {
                continue;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            View itemView = signItemView(item);
            if (itemView != null) {
                layoutSign.addView(itemView, lp);
            }
        }
    }

    private View signItemView(FormEntity.StyleForm12.SignItem item) {
        View itemView = null;
        if (item != null) {
           // The day and reward text views are used without null checks, so the item layout must
           // contain both ids.
           itemView = View.inflate(getContext(), R.layout.style_sign_item, null);
            //天数
            TextView dayTv = ((TextView) itemView.findViewById(R.id.day));
            dayTv.setText(item.caption);
            //飘点
            TextView getTv = ((TextView) itemView.findViewById(R.id.get));
            getTv.setText(item.getCoinCount);
            //图标
            if (SessionManager.isLoggedIn()) {
                switch (item.rewardImgType) {
                    case UNSIGN:
                        ImageView iv = ((ImageView) itemView.findViewById(R.id.imgv));
                        if (iv != null) {
                            iv.setImageResource(R.drawable.comment_sign_font);
                        }
                        addHolder(iv, 16);
                        // With several UNSIGN items the last one built is the one remembered.
                        signedItemView = itemView;
                        break;
                    case INIT:
                        break;
                    // A signed item shows both the sign icon and the imgv_right marker.
                    case SIGNED:
                        ImageView iv2 = ((ImageView) itemView.findViewById(R.id.imgv));
                        if (iv2 != null) {
                            iv2.setImageResource(R.drawable.comment_sign_font);
                        }
                        ImageView iv3 = ((ImageView) itemView.findViewById(R.id.imgv_right));
                        if (iv3 != null) {
                            iv3.setVisibility(View.VISIBLE);
                        }
                        addHolder(iv2, 16);
                        break;
                    default:
                        break;
                }
            }
        }
        return itemView;
    }

    /**
     * 在待签到的项上播放签到动画
     */
    static void startSignAnimation(StyleSignInView view) {
        // The listener is attached before the animation starts, so its end is seen; nothing plays
        // without a remembered UNSIGN item.
        if (view.signAnimation != null) {
            view.signAnimation.setAnimationListener(new SignInAnimationListener(view));
        }
        if (view.signedItemView != null) {
            ImageView imageView = (ImageView) view.signedItemView.findViewById(R.id.imgv);
            if (imageView != null) {
                imageView.startAnimation(view.signAnimation);
            }
        }
    }

    /**
     * 记录签到事件并发起签到请求
     */
    static void requestSignIn(StyleSignInView view) {
        // Logs event 50002 with a fixed label, then starts SignInDataTask with no arguments.
        AnalyticsHelper.logEvent(view.getContext(), 50002,
                "\u672c\u5730\u7b7e\u52302\uff08\u9605\u8bfb_\u8bc4\u8bba\uff09");
        new SignInDataTask(view).execute(new String[0]);
    }

    /**
     * 收起签到视图并隐藏外壳视图
     */
    static void collapseSignView(StyleSignInView view) {
        if (view.signView != null) {
            // Slides the card from 0 to -translateDistance on the Y axis over 700 ms; the shell
            // view is hidden at once, not when the slide ends.
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -view.translateDistance);
            animation.setDuration(700L);
            animation.setAnimationListener(new SignTranslateListener(view));
            view.signView.startAnimation(animation);
            StyleView styleView = view.getStyleView();
            if (styleView != null) {
                styleView.setShellViewVisibility(View.GONE);
            }
        }
    }

    /**
     * 签到图标动画结束一秒后，清除其动画
     */
    static void resetSignAnimation(StyleSignInView view) {
        // Does nothing when no UNSIGN item was remembered.
        if (view.signedItemView != null) {
            ImageView imageView = (ImageView) view.signedItemView.findViewById(R.id.imgv);
            if (imageView != null) {
                imageView.clearAnimation();
            }
        }
    }

    /**
     * 打开登录界面
     */
    static void startLogin(StyleSignInView view) {
        // Without a host Activity no login screen opens; 59768 is the request code passed to
        // startActivityForResult.
        Activity activity = view.getActivity();
        if (activity != null) {
            activity.startActivityForResult(new Intent(view.getContext(), UserLoginActivity.class), 59768);
        }
    }

    @Override
    public final View findViewAt(int x, int y) {
        return findDeepestView(signView, x, y);
    }

    private View findDeepestView(View contentView, int x, int y) {
        View touchedView = findTouchedChild(contentView, x, y);
        // Each pass moves one level down and passes the same x and y at every level; the loop ends
        // once the view being searched is null or not a ViewGroup.
        while (contentView != null && contentView instanceof ViewGroup) {
            contentView = touchedView;
            touchedView = findTouchedChild(touchedView, x, y);
        }
        return touchedView;
    }

}
