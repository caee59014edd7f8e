/*
 * Holds reward-related state: content and hint text, a checked flag, a coin amount, a
 * DownloadResult entry, a loading flag, and a three-way decision state. The state starts at 0,
 * meaning neither accepted nor rejected. The setters only move it to 1 or -1, and none sets it
 * back to 0.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.chapterdownload.DownloadResult;

/**
 * 打赏相关状态
 */
public final class ReWardState
{
    private String content = null;
    private String hint = null;
    private boolean checked = false;
    private int coinAmount = 0;
    private DownloadResult entry = null;
    /**
     * The value is 0 while undecided, 1 when accepted and -1 when rejected, so isAccepted and
     * isRejected both return false until a setter runs.
     */
    private int state = 0;
    private boolean loading = false;

    public final boolean isAccepted()
    {
        return state == 1;
    }

    public final boolean isRejected()
    {
        return state == -1;
    }

    public final boolean isLoading()
    {
        return loading;
    }

    public final void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    /**
     * Calling this after setRejected, or the reverse, simply overwrites the state; the last call
     * wins.
     */
    public final void setAccepted()
    {
        this.state = 1;
    }

    public final void setRejected()
    {
        this.state = -1;
    }

    public final String getContent()
    {
        return content;
    }

    public final void setContent(String content)
    {
        this.content = content;
    }

    public final boolean isChecked()
    {
        return checked;
    }

    public final void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public final DownloadResult getEntry()
    {
        return entry;
    }

    public final void setEntry(DownloadResult entry)
    {
        this.entry = entry;
    }

    public final String getHint()
    {
        return hint;
    }

    public final void setHint(String hint)
    {
        this.hint = hint;
    }

    public final int getCoinAmount()
    {
        return coinAmount;
    }

    public final void setCoinAmount(int coinAmount)
    {
        this.coinAmount = coinAmount;
    }
}
