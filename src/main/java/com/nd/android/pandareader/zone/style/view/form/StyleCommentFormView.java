/*
 * Builds the comment section of a styled form: a vertical container holding an optional caption
 * row and one inflated row per StyleForm9 item, each row with optional nested reply rows, star
 * ratings, cover or avatar images, counts and icons. onBind chooses the work from pendingOp: NONE
 * rebuilds the container and hands it to setContent, SET and SHOVE clear the old rows through
 * prepareItems before rebuilding, APPEND adds rows after those already present, and REMOVE calls
 * removeExtraViews. Subtitle and content text are produced by StyleCommentTextTask and
 * TextLoadTask, which rely on the static helpers adjustUserNameWidth and buildContentText and on
 * fields shared with this view such as contentWidth, itemHeights and childHeights. When the server
 * reports more records than were delivered, onBind creates a pagination object that onShow passes
 * to the load-more listener. findViewAt maps a touch point down through the row hierarchy to the
 * view that should react.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.view.ILinearLayout;
import com.nd.android.pandareader.common.view.RaisedImageSpan;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.pandareader.zone.style.view.DataOperation;
import com.nd.android.pandareader.zone.style.view.EdgePosition;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleAvatarView;
import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm9;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.ImgType;

public class StyleCommentFormView extends FormView
{

	public StyleCommentFormView(Context context)
	{
		super(context);
		// Kept so createCommentView can resolve the yuepiao string and the user name color
		// selector.
		this.context = context;
	}

	public StyleCommentFormView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	private Context context;
		
	/**
	 * Dropping pageInfo lets the next bind build fresh pagination, because onBind only creates it
	 * while the field is null.
	 */
	@Override
	public final void clearHolders()
	{
		super.clearHolders();
		pageInfo = null;
	}
	
	@Override
	public final Enum<?> getFormStyle()
	{
		return FormStyle.COMMENT;
	}
	
	/**
	 * Handles two inputs: a whole FormEntity, which builds or updates the container, or a single
	 * StyleForm, which builds one row using the data_index and data_size arguments.
	 */
	@Override
	public final <E> void onBind(E info, Bundle args)
	{
		LinearLayout ll = null;
		super.onBind(info, args);
		
		avatarSize = BitmapUtils.getResourceSize(R.drawable.avater_bg);
		// The inner avatar size is the avatar_bg resource shrunk by 1dp in each dimension.
		avatarInnerSize = new ScreenSize(avatarSize.width - AppUtils.dpToPixels(1.0F), 
				avatarSize.height - AppUtils.dpToPixels(1.0F));
		
		Activity act = getActivity();
		if(null != act)
		{
			// This flag comes from the hosting activity's intent. It enables the empty-state
			// placeholder below and the book detail link in detail rows.
			fromUserGrade = act.getIntent().getBooleanExtra("param_key_from_usergrade", false);			
		}
		contentWidth = ScreenSize.getCurrent().width; 
		// The text width beside the avatar is the screen width minus the inner avatar width and
		// 52dp. For example, a 1080px screen, a 120px avatar and 52dp equal to 156px leave 804px.
		contentWidth = contentWidth - avatarInnerSize.width - AppUtils.dpToPixels(52.0F);

		if (null != info)
		{
			if (info instanceof FormEntity)
			{
				FormEntity entity = (FormEntity) info;
				
				int tabIndex = 0;
				if (null != args)
				{
					// commentType stays 0 when the bundle has no value. Types 1 to 5 each get
					// their own caption icon and row decorations.
					commentType = args.getInt("FrameCommentType");
					tabIndex = args.getInt("item_sub_tab_index", 0);
				}
				
				// A full rebuild starts from a new container, while the other operations keep
				// editing the one already shown.
				if (this.pendingOp == DataOperation.NONE)
					container = null;
				
				if (null == container)
				{
					container = new LinearLayout(getContext());
					container.setOrientation(LinearLayout.VERTICAL);
				}
				
				if (1 == commentType || 2 == commentType || 3 == commentType || 4 == commentType || 5 == commentType)
				{
					// The existing captionView is reused, so hasCaptionView and prepareItems can
					// still recognize it by identity.
					View temp = captionView;
					if (null == captionView)
					{
						temp = View.inflate(getContext(), R.layout.layout_comment_caption, null);
					}
					TextView caption = (TextView) temp.findViewById(R.id.caption);
					caption.setText(entity.caption);
					if (!TextUtils.isEmpty(entity.subCaption))
					{
						TextView subCaption = (TextView) temp.findViewById(R.id.subCaption);
						subCaption.setText(entity.subCaption);
						subCaption.setVisibility(View.VISIBLE);
					}
					TextView tabBtnCaption = (TextView) temp.findViewById(R.id.tabBtnCaption);
					// Type 3 shows the button even with no caption text and replaces its text with
					// caption_note. It gets no icon and, as the check at the end of this block
					// shows, no click listener.
					if (!TextUtils.isEmpty(entity.tabButtonCaption) || 3 == commentType)
					{
						tabBtnCaption.setText(entity.tabButtonCaption);
						Drawable drawable = null;
						
						if (1 == commentType)
							drawable = getResources().getDrawable(R.drawable.caption_comment);
						else if (2 == commentType)
							drawable = getResources().getDrawable(R.drawable.caption_reward);
						else if (3 == commentType)
						{
							tabBtnCaption.setTextColor(getResources().getColorStateList(
									R.color.uniform_light_gray));
							tabBtnCaption.setBackgroundResource(R.drawable.caption_yuepiao_bg);
							tabBtnCaption.setText(R.string.caption_note);
						}
						else if (4 == commentType)
							drawable = getResources().getDrawable(R.drawable.caption_yuepiao);
						else if (5 == commentType)
							drawable = getResources().getDrawable(R.drawable.caption_cuigeng);
						
						if (null != drawable)
						{
							// setCompoundDrawables draws with the bounds already set on the
							// drawable, so the intrinsic size has to be applied first.
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							tabBtnCaption.setCompoundDrawables(drawable, null, null, null);
							tabBtnCaption.setCompoundDrawablePadding(AppUtils.dpToPixels(1.0F));
						}
						if (1 == commentType || 2 == commentType ||4 == commentType || 5 == commentType)
						{
							tabBtnCaption.setOnClickListener(new TabButtonClickListener(this, entity));
						}
					}
					else
					{
						tabBtnCaption.setVisibility(View.GONE);
					}
					
					addHolder(tabBtnCaption, 2);
					captionView = temp;
					
					// The caption is attached only on a full rebuild. For the other operations it
					// is already a child of the container.
					if (this.pendingOp == DataOperation.NONE)
						addItemView(container, captionView);
				}
				
				// Becomes "0" when no StyleLayout is attached, because getStyleValue falls back to
				// 0.
				restype = String.valueOf(getStyleValue("data_old_panda_restype"));
				// Must run before rows are added, or the new rows would be removed together with
				// the old ones on SET or SHOVE.
				prepareItems();
				// 添加未加入的Item
				if (null != entity && entity.style == getFormStyle()
						&& null != entity.dataItemList && !entity.dataItemList.isEmpty())
				{
					int indexBeg;
					int indexEnd = entity.dataItemList.size();
					// One slot per data item. adjustUserNameWidth reads the slot at a row's index
					// when it sizes that row's user name.
					itemHeights = new int[indexEnd];
					
					if (this.pendingOp == DataOperation.REMOVE)
					{
						removeExtraViews(container);
					}
					else
					{
						indexBeg = countAppended(container);
						StyleForm item;
						// In FRIST mode each pass takes item 0 and addItemView inserts it at the
						// top, right after the caption.
						boolean first = this.pendingPos == EdgePosition.FRIST;
						if (this.pendingOp == DataOperation.APPEND)
						{
							if (!first)
								setChildViewDriver(container, indexBeg - 1, R.id.driver, 0);
							// The caption row is not a data item, so one is taken off indexBeg
							// while the caption sits in the container.
							if (hasCaptionView()) indexBeg--;
						}
						for (int i = indexBeg; i < indexEnd; ++i)
						{
							item = entity.dataItemList.get(first ? 0 : i);
							if (item != null && item instanceof StyleForm9)
							{
								StyleForm9 cmntFormData = (StyleForm9) item;
								// In FRIST mode a row counts as last only when the list has
								// exactly one item. Otherwise isLastIndex decides from the
								// position.
								View view = createCommentView(cmntFormData, (first ? indexEnd == 1 : isLastIndex(i, indexEnd)), i);
								// The load-on-click listener is attached only when the row has a
								// motion URL and no reply link. Rows with a reply link get
								// ReplyClickListener inside createCommentView instead.
								if (!TextUtils.isEmpty(cmntFormData.getMotionUrl()) && TextUtils.isEmpty(cmntFormData.replyHref))
								{
									bindClickWithListener(view, entity.style, cmntFormData, new CommentLoadClickListener(this, cmntFormData, view));
								}
								addItemView(container, view);
							}
						}
					}
					
					// 评论数超过一页，则设置页信息，可获取更多评论
					if (entity.recordCount > indexEnd && pageInfo == null)
					{
						pageInfo = new ExtendedPagination();
						pageInfo.tabIndex = tabIndex;
						pageInfo.pageIndex = 1;
						pageInfo.pageSize = indexEnd;
						pageInfo.recordNum = entity.recordCount;
						pageInfo.listButtonAction = entity.listButtonAction;
						pageInfo.formView = this;
					}
					
				}
				else if (fromUserGrade)
				{
					ll = container;
					String caption = entity.caption;
					if (null != ll)
					{
						int screen = getResources().getDisplayMetrics().heightPixels;
						int status = StatusBarUtil.getStatusBarHeight(getActivity());
						
						int noneHeight = BitmapUtils.getResourceSize(R.drawable.meta_none).height;
						// Free height is the screen height minus the status bar, 174dp and the
						// placeholder image height. The image's top margin is a third of that
						// minus 10dp. For example, 1920 − 72 − 522 − 300 = 1026, giving 342 − 30 =
						// 312px at 3x density.
						screen = screen - status - 
								AppUtils.dpToPixels(174.0F) - noneHeight; 
						LinearLayout nonell = new LinearLayout(getContext());
						nonell.setOrientation(LinearLayout.VERTICAL);
						
						ImageView none = new ImageView(getContext());
						none.setImageResource(R.drawable.meta_none);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER;
						lp.topMargin = screen/3 - AppUtils.dpToPixels(10.0F);
						nonell.addView(none, lp);
						
						TextView none2 = new TextView(getContext());
						none2.setText(getResources().getString(R.string.no_content, caption));
						none2.setTextColor(getResources().getColorStateList(
								R.color.uniform_light_gray));
						none2.setTextSize(20);
						lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER;
						lp.topMargin = AppUtils.dpToPixels(20.0F);
						nonell.addView(none2, lp);
						
						ll.addView(nonell, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					}
				}
				// In the StyleForm branch ll stays null, because only this branch assigns it.
				ll = container;
			}
			else if (info instanceof StyleForm)
			{
				StyleForm t = (StyleForm) info;
				// This branch reads args without a null check, so a single-item bind needs a
				// bundle carrying data_index and data_size.
				int index = args.getInt("data_index");
				int count = args.getInt("data_size");
				restype = String.valueOf(getStyleValue("data_old_panda_restype"));
				if (t != null)
				{
					createCommentView((StyleForm9) t, isLastIndex(index, count), 0);
				}
			}
		}
		
		// Only a full rebuild installs the container. The other operations change a container that
		// is already on screen.
		if (this.pendingOp == DataOperation.NONE)
			setContent(ll, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Runs only for a full bind on the current tab. It hands pageInfo to the view-level listener
	 * when hasNext is set and to the layout-level listener otherwise, and reports refreshing
	 * exactly when pagination exists.
	 */
	@Override
	public final <E> void onShow(E obj, Bundle b)
	{
		if (this.pendingOp == DataOperation.NONE && tabIndex == curTabIndex)
		{
			if (hasNext)
			{
				if (null != styleViewMoreListener)
				{
					styleViewMoreListener.onStateChanged(pageInfo);
					styleViewMoreListener.onRefreshing(pageInfo == null ? false : true);
				}
			}
			else
			{
				if (null != styleLayoutMoreListener)
				{
					styleLayoutMoreListener.onStateChanged(pageInfo);
					styleLayoutMoreListener.onRefreshing(pageInfo == null ? false : true);
				}
			}
		}
	}
	
	@Override
	public final void onReset()
	{
		// Removes the callback registered under requestKey before the base reset runs.
		BundleCallbackRegistry.getInstance().unregisterCallback(requestKey);
		super.onReset();
	}
	
	String restype;
	private ScreenSize avatarSize;
	private ScreenSize avatarInnerSize;
	private ExtendedPagination pageInfo;
	/**
	 * Width in pixels left for text beside the avatar, set in onBind and read by
	 * adjustUserNameWidth.
	 */
	int contentWidth;
	private boolean fromUserGrade;
	/**
	 * 0 to 5, taken from the FrameCommentType argument. It selects the caption icon, which counts
	 * and icons appear, and how content text is split.
	 */
	int commentType;
	private View captionView;
	int[] itemHeights;
	/**
	 * Replaced for each parent comment that has replies, and indexed by the reply's position in
	 * childList.
	 */
	int[] childHeights;
	/**
	 * The vertical list of caption and rows. findViewAt walks it to resolve touches.
	 */
	LinearLayout container;
	String requestKey;
	ReaduserdoDataListener actionListener = new CommentActionCallback(this);
	
	/**
	 * Only positive values are written, both to the model and to the matching TextView. A zero or
	 * negative value leaves both unchanged.
	 */
	static void updateCommentCounts(StyleForm9 form, View view, int upCount, int rewardCoin)
	{
		if (null != form)
		{
			if (upCount > 0)
			{
				form.upCount = upCount;
				setCountText(view, R.id.upCount, upCount);
			}
			if (rewardCoin > 0)
			{
				form.rewardCoin = rewardCoin;
				setCountText(view, R.id.rewardCount, rewardCoin);
			}
		}
	}
	
	private boolean hasCaptionView()
	{
		// The caption counts only while it is attached, since prepareItems and rebuilds can leave
		// a caption that is no longer a child.
		return captionView != null && container.indexOfChild(captionView) != -1;
	}
	
	/**
	 * Before the rows are rebuilt for replaced data (SET or SHOVE), drops the rows shown so far;
	 * the caption stays.
	 */
	private void prepareItems()
	{
		if (null != container && (this.pendingOp == DataOperation.SET || this.pendingOp == DataOperation.SHOVE))
		{
			// Walks backwards so each removal does not shift the indices of children still to be
			// visited.
			for (int i = container.getChildCount() - 1; i >= 0; --i)
			{
				if (container.getChildAt(i) != captionView)
					container.removeViewAt(i);
			}
		}
	}
	
	private void addItemView(LinearLayout container, View view)
	{
		if (null != container && null != view)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// A prepended row goes to index 1 when the caption is present, keeping the caption on
			// top, and to index 0 otherwise.
			if (pendingPos == EdgePosition.FRIST)
				container.addView(view, hasCaptionView() ? 1 : 0, lp);
			else
				container.addView(view, lp);
		}
	}
	
	/**
	 * Inflates style_comment and fills it from the model. It chooses the image kind by imgType,
	 * adds reply rows to the info panel, and shows counts and icons by commentType. lastView hides
	 * the bottom divider.
	 */
	private View createCommentView(StyleForm9 cmntFormData, boolean lastView, int index)
	{
		View view = null;
		if (null != cmntFormData)
		{
			if (cmntFormData.isCommentDetail)
			{
				// Detail rows publish their up-vote state to the StyleLayout under
				// data_comment_has_up_vote.
				boolean should = cmntFormData.hasUpVote;
				StyleLayout styleLayout = getStyleLayout();
				if (null != styleLayout)
				{
					styleLayout.putBooleanValue("data_comment_has_up_vote", should);
				}
			}
			
			view = View.inflate(getContext(), R.layout.style_comment, null);
			ILinearLayout main = (ILinearLayout) view.findViewById(R.id.panel_info);
			bindStyleClick(main, FormStyle.COMMENT, cmntFormData);
			main.setOnInterceptTouchListener(new CommentViewListener(this));
			main.setOnTouchListener(new PressTouchListener(this, view));
			
			// The top strip stays as inflated unless it has a name, subtitle, club mark or reward
			// to show.
			if (!TextUtils.isEmpty(cmntFormData.userName)
					|| !TextUtils.isEmpty(cmntFormData.subTitle)
							|| cmntFormData.isClub || cmntFormData.rewardCoin > 0)
			{
				addHolder(view.findViewById(R.id.userName), 2);
				view.findViewById(R.id.top).setVisibility(View.VISIBLE);
			}
			
			if (!TextUtils.isEmpty(cmntFormData.statInfo)
					|| cmntFormData.msgCount > 0 || cmntFormData.upCount > 0 || cmntFormData.isUp)
			{
				view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
			}
			
			if (cmntFormData.imgType == ImgType.BOOK_COVER)
			{
				// A book cover is shown only for non-detail rows that link to a book. Every other
				// BOOK_COVER row shows the avatar instead.
				if (!TextUtils.isEmpty(cmntFormData.bookHref) && !cmntFormData.isCommentDetail)
				{
					String img = cmntFormData.img;
					String bookHref = cmntFormData.bookHref;
					if (null != view)
					{
						StyleBookCoverView coverView = (StyleBookCoverView) view.findViewById(R.id.cover);
						coverView.setDrawablePullover(drawablePuller);
						coverView.setImageUrl(img);
						coverView.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(bookHref))
							coverView.setOnClickListener(new CommentLinkClickListener(this, bookHref));
					}
				}
				else
				{
					String img = cmntFormData.img;
					String userNameHref = cmntFormData.userNameHref;
					boolean isCommentDetail = cmntFormData.isCommentDetail;
					if (null != view)
					{
						StyleAvatarView avatarView = (StyleAvatarView) view.findViewById(R.id.avatar);
						if (null != avatarView)
						{
							avatarView.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(img) && null != drawablePuller)
							{
								avatarView.setDrawablePullover(drawablePuller);
								avatarView.setDrawableObserver(styleDrawableObserver);
								avatarView.setAvatarUrl(img);
								// The avatar is clickable only outside detail mode and when a
								// profile link exists. Otherwise its selector is cleared so it
								// shows no pressed state.
								if (!isCommentDetail && !TextUtils.isEmpty(userNameHref))
									avatarView.setOnAvatarClickListener(new CommentLinkClickListener(this, userNameHref));
								else
									avatarView.setAvatarSelector(null);
							}
							else
							{
								avatarView.setAvatarSelector(null);
							}
						}
					}
				}
			}
			else if (cmntFormData.imgType == ImgType.APP_LOGO)
			{
				String img = cmntFormData.img;
				String bookHref = cmntFormData.bookHref;
				if (null != view)
				{
					ImageView appCover = (ImageView) view.findViewById(R.id.app_cover);
					if (null != appCover && !TextUtils.isEmpty(img))
					{
						boolean loaded = false;
						// A usable cached drawable is cross-faded in from the app_bg_1 placeholder
						// right away. Otherwise the image is requested through drawablePuller with
						// a callback that fills the view later.
						if (null != styleDrawableObserver)
						{
							BitmapDrawable drawable = styleDrawableObserver.get(img);
							if (!BitmapUtils.isDrawableUnusable(drawable))
							{
								loaded = true;
								AppUtils.crossfadeImage(appCover, getResources().getDrawable(R.drawable.app_bg_1), drawable);
							}
						}
						if (!loaded && null != drawablePuller)
							drawablePuller.submit(img, 0, new CommentImageCallback(this, appCover, img));
						appCover.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(bookHref))
							appCover.setOnClickListener(new CommentCoverClickListener(this, bookHref));
					}
				}
			}
			else if (cmntFormData.imgType == ImgType.NEWS_COVER)
			{
				String img = cmntFormData.img;
				String bookHref = cmntFormData.bookHref;
				if (null != view)
				{
					ImageView newsCover = (ImageView) view.findViewById(R.id.news_cover);
					if (null != newsCover && !TextUtils.isEmpty(img))
					{
						boolean loaded = false;
						// Same cache-then-load sequence as the app logo, using the news_bg_1
						// placeholder and the news callbacks.
						if (null != styleDrawableObserver)
						{
							BitmapDrawable drawable = styleDrawableObserver.get(img);
							if (!BitmapUtils.isDrawableUnusable(drawable))
							{
								loaded = true;
								AppUtils.crossfadeImage(newsCover, getResources().getDrawable(R.drawable.news_bg_1), drawable);
							}
						}
						if (!loaded && null != drawablePuller)
							drawablePuller.submit(img, 0, new StyleCommentImageCallback(this, newsCover, img));
						newsCover.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(bookHref))
							newsCover.setOnClickListener(new StyleCommentClickListener(this, bookHref));
					}
				}
			}
			
			// The book detail link is offered only on detail rows when the screen was opened from
			// the user grade flow.
			if (!TextUtils.isEmpty(cmntFormData.bookHref)
					&& cmntFormData.isCommentDetail && fromUserGrade)
			{
				String bookHref = cmntFormData.bookHref;
				if (null != view)
				{
					TextView tv = (TextView) view.findViewById(R.id.bookDetail);
					if (!TextUtils.isEmpty(bookHref) && null != tv)
					{
						tv.setVisibility(View.VISIBLE);
						tv.setOnClickListener(new CommentStyleClickListener(this, bookHref));
					}
					addHolder(tv, 10);
				}
			}
			
			setHtmlText(view, R.id.userName, cmntFormData.userName);
			// The subtitle is filled asynchronously. The task receives the row index and the user
			// name id, and adjustUserNameWidth uses them with itemHeights to size the name.
			bindContentAsync(view, R.id.subTitle, cmntFormData.subTitle, index, false, R.id.userName, cmntFormData);
			setHtmlText(view, R.id.commentTitle, cmntFormData.commentTitle);
			
			String content = cmntFormData.content;
			int maxRows = cmntFormData.maxRows;
			int score = cmntFormData.score;
			String link = cmntFormData.href;

			TextView contentView = this.bindContent(view, R.id.content, content, maxRows, score);
			
			// Reply rows are added inside the parent's info panel. childHeights is replaced for
			// each parent comment; each reply's text task keeps its own parent's array.
			if (null != cmntFormData.childList && cmntFormData.childList.size() > 0)
			{
				// ek is incremented before the null check, so it always equals the reply's
				// position in childList even when an entry is skipped.
				int ek = -1;
				childHeights = new int[cmntFormData.childList.size()];
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = AppUtils.dpToPixels(8.0F);
				layoutParams.bottomMargin = AppUtils.dpToPixels(12.0F);
				for (StyleForm9 frm9 : cmntFormData.childList)
				{
					++ek;
					View childView = null;
					if (null == frm9) continue;
					childView = View.inflate(getContext(), R.layout.layout_child_comment, null);
					
					if (!TextUtils.isEmpty(frm9.userName)
							|| !TextUtils.isEmpty(frm9.subTitle)
									|| frm9.isClub || frm9.rewardCoin > 0)
					{
						childView.findViewById(R.id.c_top).setVisibility(View.VISIBLE);
					}
					
					if (!TextUtils.isEmpty(frm9.statInfo) || frm9.msgCount > 0
							|| frm9.upCount > 0 || frm9.isUp)
					{
						childView.findViewById(R.id.c_bottom).setVisibility(View.VISIBLE);
					}
					
					setHtmlText(childView, R.id.c_userName, frm9.userName);
					bindContentAsync(childView, R.id.c_subTitle, frm9.subTitle, ek, true, R.id.c_userName, frm9);
					setHtmlText(childView, R.id.c_commentTitle, frm9.commentTitle);
					
					String cn = frm9.content;
					int count = frm9.score;
					String ux = frm9.href;

					// Reply content is capped at three lines with an ellipsis.
					this.bindContent(childView, R.id.c_content, cn, 3, count);
					
					setHtmlText(childView, R.id.c_statInfo, frm9.statInfo);
					
					if (!TextUtils.isEmpty(frm9.rightInfo))
					{
						setHtmlText(childView, R.id.c_rightInfo, frm9.rightInfo);
					}
					
					if (frm9.isCommentDetail)
					{
						showIcon(childView, R.id.c_isClub, frm9.isClub);
						showIcon(childView, R.id.c_isUp, frm9.isUp);
					}
					
					// Type 1 shows the club and up icons on replies, just as detail mode does.
					if (1 == commentType)
					{
						showIcon(childView, R.id.c_isClub, frm9.isClub);
						showIcon(childView, R.id.c_isUp, frm9.isUp);
					}

					main.addView(childView, layoutParams);
				}
			}
			
			if (cmntFormData.isCommentDetail)
			{
				// 展开处理
				String content1 = cmntFormData.content;
				int maxRows0 = cmntFormData.maxRows;
				int score0 = cmntFormData.score;
				// The expand control appears only when the content was limited to maxRows lines by
				// bindContent.
				if (maxRows0 > 0 && null != view)
				{
					TextView t = (TextView) view.findViewById(R.id.extend);
					t.setVisibility(View.VISIBLE);
					t.setOnClickListener(new ExpandClickListener(this, contentView, t));
				}
				
				showIcon(view, R.id.isClub, cmntFormData.isClub);
				showIcon(view, R.id.isUp, cmntFormData.isUp);
			}
			
			// With right-side info present, statInfo shrinks to wrap content so both fit on one
			// line. Without it, the counts are shown only on non-detail rows of types 0 and 1.
			if (!TextUtils.isEmpty(cmntFormData.rightInfo))
			{
				setHtmlText(view, R.id.rightInfo, cmntFormData.rightInfo);
				if (null != view)
				{
					TextView countInfo = (TextView) view.findViewById(R.id.statInfo);
					if (null != countInfo)
						countInfo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
			}
			else if (!cmntFormData.isCommentDetail && 2 != commentType && 3 != commentType && 4 != commentType && 5 != commentType)
			{
				setCountText(view, R.id.msgCount, cmntFormData.msgCount);
				setCountText(view, R.id.upCount, cmntFormData.upCount);
				setCountText(view, R.id.rewardCount, cmntFormData.rewardCoin);
			}
			
			
			setHtmlText(view, R.id.statInfo, cmntFormData.statInfo);
			
			if (1 == commentType)
			{
				showIcon(view, R.id.isClub, cmntFormData.isClub);
				showIcon(view, R.id.isUp, cmntFormData.isUp);
			}
			else if (2 == commentType)
			{
				// Type 2 shows the reward panel only for a positive coin amount. Type 4 puts the
				// same amount into the yuepiao string.
				int value = cmntFormData.rewardCoin;
				if (null != view && value > 0)
				{
					LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.reward);
					((TextView)linearLayout.findViewById(R.id.rewardCoin)).setText(String.valueOf(value));
					linearLayout.setVisibility(View.VISIBLE);
				}
			}
			else if (4 == commentType)
			{
				int value = cmntFormData.rewardCoin;
				if (null != view)
				{
					TextView yuepiaoView = (TextView) view.findViewById(R.id.yuepiao);
					if (value > 0 && null != yuepiaoView)
					{
						yuepiaoView.setText(context.getString(R.string.yuepiao, value));
						yuepiaoView.setVisibility(View.VISIBLE);
					}
				}
			}
			
			boolean isClub = cmntFormData.isClub;
			boolean isUp = cmntFormData.isUp;
			
			if (null != view)
			{
				ImageView isClubView = (ImageView) view.findViewById(R.id.isClub);
				ImageView isUpView = (ImageView) view.findViewById(R.id.isUp);
				
				if (isClub)
				{
					// The club icon is moved to the right edge when it stands alone, that is, when
					// the row is not up-voted or its up icon stays hidden.
					if (null != isClubView
							&& (isUp ? 
							(null != isUpView && isUpView.getVisibility() == View.GONE) : true))
					{
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						isClubView.setLayoutParams(layoutParams);
					}
				}
				addHolder(isClubView, 16);
			}
			
			// Hides the divider under the final row so the list has no trailing line.
			if (lastView)
			{
				view.findViewById(R.id.driver).setVisibility(View.GONE);
			}
			
			// Non-detail rows with a link get the pressed-state background, and the name turns red
			// when pressed.
			if (!cmntFormData.isCommentDetail && (!TextUtils.isEmpty(cmntFormData.href) || !TextUtils.isEmpty(cmntFormData.replyHref)))
			{
				view.setBackgroundResource(R.drawable.bg_style_item_selector);
				TextView userName = (TextView) view.findViewById(R.id.userName);
				userName.setTextColor(context.getResources()
						.getColorStateList(R.color.uniform_red_black_selector));
			}
			
			 if (!TextUtils.isEmpty(cmntFormData.replyHref))
				 view.setOnClickListener(new ReplyClickListener(this, cmntFormData));
		}
		
		return view;
	}
	
	/**
	 * Lists book detail and confirm when a book link exists, and only confirm otherwise.
	 * CommentDialogClickListener receives bookHref and so sees the same item order.
	 */
	static void showOptionDialog(StyleCommentFormView formView, String href, String bookHref, String replyHref, View itemView)
	{
		// The book detail entry is offered only when the comment links to a book
		String[] items = !TextUtils.isEmpty(bookHref)
				? new String[] { formView.getContext().getString(R.string.book_detail_btn),
						formView.getContext().getString(R.string.comment_confirm) }
				: new String[] { formView.getContext().getString(R.string.comment_confirm) };
		new DialogBuilder(formView.getContext()).setTitle(R.string.fileoperationtitle)
				.setNegativeButton(R.string.cancel, new CancelDialogListener(formView))
				.setItems(items, new CommentDialogClickListener(formView, bookHref, itemView, href, replyHref))
				.create().show();
	}
	
	/**
	 * A zero or negative value leaves the view in its inflated state rather than showing 0.
	 */
	static void setCountText(View root, int resId, int value)
	{
		if (null == root || resId == 0) return;
		TextView composeView = (TextView) root.findViewById(resId);
		if (value > 0 && null != composeView)
		{
			composeView.setText(String.valueOf(value));
			composeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The icon is registered as a holder even when it stays hidden.
	 */
	private void showIcon(View root, int resId, boolean value)
	{
		if (null == root || resId == 0) return;
		ImageView isComposeView = (ImageView) root.findViewById(resId);
		if (value && null != isComposeView)
			isComposeView.setVisibility(View.VISIBLE);
		addHolder(isComposeView, 16);
	}
	
	/**
	 * Text is parsed as HTML. An empty string leaves the view as inflated, but the view is still
	 * registered as a holder.
	 */
	private void setHtmlText(View root, int resId, String text)
	{
		if (null == root || resId == 0)
			return;
		TextView textView = (TextView) root.findViewById(resId);
		if (!TextUtils.isEmpty(text) && null != textView)
		{
			textView.setText(Html.fromHtml(text));
			textView.setVisibility(View.VISIBLE);
		}
		addHolder(textView, 2);
	}
	
	private void bindContentAsync(View root, int resId, String text, int index, boolean abs, int resId0, StyleForm9 entity)
	{
		new StyleCommentTextTask(this, text, root, resId, resId0, index, abs, entity).execute();
	}
	
	/**
	 * Limits the user name's width so it leaves room for the subtitle and any icons. The index
	 * selects the slot in childHeights for reply rows or in itemHeights for top-level rows.
	 */
	static void adjustUserNameWidth(StyleCommentFormView formView, View root, int resId, int index, int[] childHeights, StyleForm9 form)
	{
		if (null == root)
			return;
		TextView nameView = (TextView) root.findViewById(resId);
		int width = formView.contentWidth;
		// Leave room for the club and up icons shown beside the name
		if (1 == formView.commentType || form.isCommentDetail)
		{
			if (form.isClub)
			{
				width = width - BitmapUtils.getResourceSize(R.drawable.comment_club).width
						- AppUtils.dpToPixels(5.0F);
			}
			if (form.isUp)
			{
				width = width - BitmapUtils.getResourceSize(R.drawable.comment_up).width
						- AppUtils.dpToPixels(5.0F);
			}
		}
		int maxWidth;
		if (null != childHeights)
			maxWidth = width - childHeights[index] - AppUtils.dpToPixels(24.0F);
		else
			maxWidth = width - formView.itemHeights[index];
		if (!TextUtils.isEmpty(form.userName) && (int) Layout.getDesiredWidth(form.userName, nameView.getPaint()) > maxWidth)
		{
			nameView.setWidth(maxWidth);
		}
		formView.addHolder(formView.findViewById(R.id.userName), 2);
	}

	/**
	 * Returns null when there is neither text nor a score. Otherwise it returns the TextView that
	 * TextLoadTask will fill, optionally limited to maxRows lines with an ellipsis.
	 */
	private TextView bindContent(View root, int resId, String text, int maxRows, int score)
	{
		if (null == root || resId == 0)
			return null;
		TextView contentTextView = null;
		if (!TextUtils.isEmpty(text) || score > 0)
		{
			if (!TextUtils.isEmpty(text) && 3 == commentType)
			{
				// For type 3, content holding exactly one carriage return is split: the first part
				// stays as the body and the trimmed second part is shown in the note view.
				String[] texts = text.split("\\\r");
				if (null != texts && texts.length == 2)
				{
					text = texts[0];
					String retval = StyleHelper.trimLineBreaks(texts[1]);
					if (!TextUtils.isEmpty(retval))
					{
						TextView note = (TextView) root.findViewById(R.id.note);
						note.setText(getContext().getString(R.string.note, retval));
						note.setVisibility(View.VISIBLE);
					}
				}
			}
			contentTextView = (TextView) root.findViewById(resId);
			if (maxRows > 0)
			{
				contentTextView.setMaxLines(maxRows);
				contentTextView.setEllipsize(TextUtils.TruncateAt.END);
			}
			
			new TextLoadTask(this, contentTextView, score, text).execute();
		}
		return contentTextView;
	}
	
	/**
	 * A score of 3 gives three full stars, two empty stars, two non-breaking spaces and the text.
	 * A score of 0 or less gives the text alone, and a score above 5 still caps the full stars at
	 * five.
	 */
	static SpannableStringBuilder buildContentText(StyleCommentFormView formView, int score, String text)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Star rating icons, at most five, in front of the text
		if (score > 0)
		{
			for (int i = 0; i < score && i < 5; i++)
			{
				SpannableString star = new SpannableString("star_full");
				Drawable drawable = formView.getResources().getDrawable(R.drawable.rating_star_full_s);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				// The image span covers all 9 characters of the placeholder word. The flag value
				// 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
				star.setSpan(new RaisedImageSpan(drawable), 0, 9, 17);
				builder.append(star);
			}
			for (int i = 0; i < 5 - score; i++)
			{
				SpannableString star = new SpannableString("star_empty");
				Drawable drawable = formView.getResources().getDrawable(R.drawable.rating_star_empty_s);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				star.setSpan(new RaisedImageSpan(drawable), 0, 10, 17);
				builder.append(star);
			}
			builder.append(Html.fromHtml("&nbsp;&nbsp;"));
		}
		builder.append(StyleHelper.toHtmlText(text, formView.drawablePuller, formView.styleDrawableObserver));
		return builder;
	}

	private int getStyleValue(String name)
	{
		StyleLayout styleLayout = getStyleLayout();
		// Falls back to 0 when no StyleLayout is attached.
		return null != styleLayout ? styleLayout.getIntValue(name) : 0;
	}

	/**
	 * Descends level by level, converting the point into each child's coordinates. It returns a
	 * control in the left panel, the book detail or expand view it hits, or, for types 0 and 1,
	 * the whole row.
	 */
	@Override
	public final View findViewAt(int x, int y)
	{
		View view = null;
		
		view = findTouchedChild(container, x, y);
		if (null == view) return null;
		
		if (view == captionView)
		{
			// Touches on the caption are resolved inside its top panel without any coordinate
			// conversion.
			view = view.findViewById(R.id.panel_top_caption);
			if (null == view) return null;
			else return findTouchedChild(view, x, y);
		}
		
		if (null != this.captionView && this.captionView.getVisibility() != View.GONE)
			y -= captionView.getTop();
		
		x -= view.getLeft();
		y -= view.getTop();
		
		View target = findTouchedChild(view, x, y);
		if (null == target) 
			return null;
		// Only a container can hold the panels searched next, so a plain view ends the search.
		if (!(target instanceof ViewGroup))
			return null;
		
		x -= target.getLeft();
		y -= target.getTop();
					
		target = findTouchedChild(target, x, y);
		if (null == target) 
			return null;
		if (target.getId() == R.id.panel_left)
		{
			return findTouchedChild(target, x, y);
		}
		
		View bookDetailView = target.findViewById(R.id.bookDetail);
		View extendView = target.findViewById(R.id.extend);
		if (hitTestView(bookDetailView, x, y))
			return bookDetailView;
		else if (hitTestView(extendView, x, y))
			return extendView;
		
		if (commentType == 0 || 1 == commentType)
			return view;
		
		return null;
	}

}
