/*
 * Backs a message list (NdMessageData.Entry), showing for each entry the other party's nickname
 * and round avatar, the formatted send time, the content and an unread badge. The constructor
 * stores the current userId and the default_avatar bitmap size. getView compares that userId with
 * each entry's sendId to choose between the sender and recipient fields. Avatars come from the
 * inherited mDrawablePullover cache, then are scaled to the default avatar size and rounded
 * through BitmapUtils. On a miss, default_avatar is shown and, unless the list is flinging, the
 * holder goes to bindHolder.
 */
package com.nd.android.pandareader.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.zone.style.view.StyleAvatarView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdMessageData;

import java.util.ArrayList;

public class MessageAdapter extends SuperAdapter
{
    private Activity                        activity;
    private ArrayList<NdMessageData.Entry>  entryList;

    /**
     * Id of the current user. When it is null or empty, every row shows the sender's name and
     * avatar.
     */
    private String                          userId;
    /**
     * Pixel size of the default_avatar bitmap. Cached avatars are scaled to it, and each holder's
     * imageShape carries it.
     */
    private int                             avatarWidth;
    private int                             avatarHeight;

    public MessageAdapter(Activity activity, String userId)
    {
        this.activity           = activity;
        this.userId             = userId;

        // Assumes default_avatar is a bitmap resource; the cast throws otherwise.
        BitmapDrawable avatarDrawable   = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_avatar);
        Bitmap avatarBitmap             = avatarDrawable.getBitmap();
        avatarWidth                     = avatarBitmap.getWidth();
        avatarHeight                    = avatarBitmap.getHeight();
    }

    public void setEntryList(ArrayList<NdMessageData.Entry> entryList)
    {
        // Stored by reference; null makes getCount return 0.
        this.entryList = entryList;
    }

    @Override
    public int getCount()
    {
        return (entryList != null ? entryList.size() : 0);
    }

    @Override
    public NdMessageData.Entry getItem(int index)
    {
        // Narrows the return type to the entry class. An out-of-range index throws when the list
        // is non-null.
        return (entryList != null ? entryList.get(index) : null);
    }

    @Override
    public long getItemId(int index)
    {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent)
    {
        MessageViewHolder holder = null;
        if (view == null)
        {
            view = View.inflate(activity, R.layout.meta_message_item, null);
            view.setBackgroundResource(R.drawable.list_selector);

            holder = new MessageViewHolder();
            view.setTag(holder);

            // Clears the StyleAvatarView's own drawable and selector, and uses its inner image
            // view as the holder's imageView.
            StyleAvatarView avatar = (StyleAvatarView) view.findViewById(R.id.avatar);
            avatar.setAvatarDrawable(null);
            avatar.setAvatarSelector(null);

            holder.imageView        = avatar.getAvatarView();
            // imageType 1001 and imageShape are set once per inflated row and stay on the holder
            // for reused rows.
            holder.imageType        = 1001;
            holder.imageShape       = new ScreenSize(avatarWidth, avatarHeight);
            holder.name             = (TextView) view.findViewById(R.id.name);
            holder.time             = (TextView) view.findViewById(R.id.time);
            holder.content          = (TextView) view.findViewById(R.id.content);
            holder.num              = (TextView) view.findViewById(R.id.num);
            holder.more             = view.findViewById(R.id.more);
        }
        else
        {
            // Reused row: the holder is read back from the tag set at inflation.
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof ViewHolder))
                tag = null;

            holder = (MessageViewHolder) tag;
        }

        // Reassigned on every call, since a recycled holder may still belong to another row.
        holder.position     = index;
        holder.absListView  = (AbsListView) parent;

        // Reads entryList directly, relying on getCount having been non-zero, which requires a
        // non-null list.
        NdMessageData.Entry entry = entryList.get(index);
        if (entry != null)
        {
            holder.entry    = entry;
            // Starts with the sender side. For example, with userId "42" and sendId "42" the check
            // below switches to recNickName and recHeadImg; any other sendId keeps the sender's
            // fields.
            String nickName = entry.sendNickName;
            String headImg  = entry.sendHeadImg;

            // Show the other party when the current user sent the message
            if (!TextUtils.isEmpty(userId) && userId.equals(entry.sendId))
            {
                nickName    = entry.recNickName;
                headImg     = entry.recHeadImg;
            }

            // The chosen avatar URL is the key for the cache lookup and for bindHolder.
            holder.imageUrl = headImg;

            if (mDrawablePullover != null)
            {
                Drawable drawable = mDrawablePullover.getCachedDrawable(holder.imageUrl);

                if (drawable != null)
                {
                    // Assumes the cached drawable is a BitmapDrawable. Its bitmap is scaled with
                    // filtering to the default avatar size and then rounded; for example, with a
                    // 60x60 default avatar, a 200x150 cached image becomes 60x60 before rounding.
                    Bitmap scaledBitmap = ((BitmapDrawable) drawable).getBitmap();
                    scaledBitmap        = Bitmap.createScaledBitmap(scaledBitmap, avatarWidth, avatarHeight, true);
                    Bitmap roundBitmap  = BitmapUtils.toRoundedBitmap(scaledBitmap);

                    holder.imageView.setImageBitmap(roundBitmap);
                    holder.isDrawableShowed = true;
                }
                else
                {
                    // Miss: default_avatar is shown and isDrawableShowed cleared. bindHolder runs
                    // unless the list is in SCROLL_STATE_FLING.
                    holder.imageView.setImageResource(R.drawable.default_avatar);
                    holder.isDrawableShowed = false;

                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        mDrawablePullover.bindHolder(null, holder);
                }
            }

            holder.name.setText(nickName);
            // sendTime is formatted through SynchroManager.formatSyncTime.
            holder.time.setText(SynchroManager.formatSyncTime(entry.sendTime));
            holder.content.setText(entry.content);

            // An unread count of 0 hides the badge with GONE, so it takes no space. Any other
            // value, negative ones included, is shown as a decimal string; for example, 5 becomes
            // "5".
            if (entry.noReadCount == 0)
            {
                holder.num.setVisibility(View.GONE);
            }
            else
            {
                holder.num.setVisibility(View.VISIBLE);
                holder.num.setText(Integer.toString(entry.noReadCount));
            }

            // Shown on every bound row, whatever the entry holds.
            holder.more.setVisibility(View.VISIBLE);
        }

        return view;
    }

	/**
	 * Adds the message row's text views, the more indicator and the bound entry to the inherited
	 * ViewHolder fields.
	 */
	public static class MessageViewHolder extends ViewHolder {
	    public TextView                 name;
	    public TextView                 time;
	    public TextView                 content;
	    public TextView                 num;
	
	    public View                     more;
	
	    public NdMessageData.Entry      entry;
	
	    public MessageViewHolder()
	    {
	    }
	}
}
