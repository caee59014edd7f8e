/*
 * Builds the speech box by inflating the "speechbox" tree into this layout through ViewBuilder and
 * putting a SpeechEditBox first in the "box" container. The title, box and link are styled with
 * ResourceHelper sizes, margins and colours, and the link shows catalog text 0 as HTML, formatted
 * with device info. Afterwards showHelp swaps the edit box for a scrolling help text and hideHelp
 * swaps it back. getProgressView inflates the progress view into the box the first time it is
 * asked for. Whenever a view is added, the link is moved back to the end of its parent.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.iflytek.cloud.common.util.HtmlFormatter;
import com.iflytek.cloud.resource.TextCatalog;
import com.iflytek.cloud.device.DeviceInfo;

public class SpeechBoxLayout extends LinearLayout
{

	  private TextView titleView;
	  private TextView helpView;
	  private TextView linkView;
	  public SpeechEditBox editBox;
	  private LinearLayout.LayoutParams layoutParams;
	  private LinearLayout boxLayout;

	  public View getProgressView()
	  {
	    // The progress view is found by tag, so it is inflated only once and later calls reuse it.
	    View view = findViewWithTag("progress");
	    
	    if (null == view)
	    {
	        try
	        {
	          Context context = getContext();
	          // Needs boxLayout from initViews as the parent to inflate into.
	          ViewBuilder.extractView(context, "progress", boxLayout);
	          view = findViewWithTag("progress");
	          ProgressBar progressbar = (ProgressBar)findViewWithTag("progressbar");
	          progressbar.setProgressDrawable(ViewBuilder.getDrawableXml(context, "progress_horizontal.xml"));
	          // The link's parent is a LinearLayout (its params are cast to that type), so
	          // bringToFront moves the link to the last position, below the view just added.
	          linkView.bringToFront();
	        }
	        catch (Exception exception)
	        {
	          // On failure, whatever view was found so far is returned, which may be null.
	          exception.printStackTrace();
	        }
	      
	    }
	    
	    
	    return view;
	  }

	  public SpeechBoxLayout(Context context, CharSequence [] textArray)
	  {
	    super(context);
	    initViews(textArray);
	  }

	  public SpeechBoxLayout(Context context, AttributeSet attributeset)
	  {
	    super(context, attributeset);
	    // The XML constructor has no text array to pass, so it passes null.
	    initViews((CharSequence[])null);
	  }

	  public void setTitle(CharSequence csq)
	  {
	    titleView.setText(csq);
	  }

	  public void setContentHidden(boolean hide)
	  {
	    // GONE also frees the space, unlike INVISIBLE.
	    if (hide)
	    	boxLayout.setVisibility(View.GONE);
	    else
	    	boxLayout.setVisibility(View.VISIBLE);
	  }

	  /**
	   * Builds the title, then the box, then the link. An exception stops the remaining steps and
	   * leaves their fields null.
	   */
	  public void initViews(CharSequence[] vec)
	  {
	        try
	        {
	            setOrientation(1);
	            setGravity(17);
	        
	            Context context = getContext();
	            View view = ViewBuilder.extractView(context, "speechbox", this);
	            // The same "box" container that is assigned to boxLayout below.
	            LinearLayout linearlayout = (LinearLayout)findViewWithTag("box");
	            editBox = new SpeechEditBox(context);
	            editBox.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(getContext(), "drawableeditbox"));
	            // Index 0 puts the edit box before the other children of the box. Zero height with
	            // weight 1 makes it fill the box's leftover space.
	            linearlayout.addView(editBox, 0, new LinearLayout.LayoutParams(-1, 0, 1.0F));
	            titleView = (TextView)view.findViewWithTag("title");
	            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, ResourceHelper.getInstance().getHeight(getContext(),"heighttitle"));
	            layoutparams.setMargins(ResourceHelper.getInstance().getTitleMargin(getContext(), "titlemarginleft"), ResourceHelper.getInstance().getTitleMargin(getContext(), "titlemargintop"), ResourceHelper.getInstance().getTitleMargin(getContext(), "titlemarginright"), ResourceHelper.getInstance().getTitleMargin(getContext(), "titlemarginbottom"));
	            titleView.setLayoutParams(layoutparams);
	            titleView.setTextColor(ResourceHelper.getInstance().getColor("fontcolortitle"));
	            titleView.setTextSize(ResourceHelper.getInstance().getFontSize(getContext(), "fontsizetitle"));
	            boxLayout = (LinearLayout)view.findViewWithTag("box");
	            // The layoutParams field first holds the box's params and is then overwritten with
	            // the link's params below.
	            layoutParams = (LinearLayout.LayoutParams)boxLayout.getLayoutParams();
	            layoutParams.setMargins(ResourceHelper.getInstance().getSpeechBoxMargin(getContext(), "speechboxmarginleft"), ResourceHelper.getInstance().getSpeechBoxMargin(getContext(), "speechboxmargintop"), ResourceHelper.getInstance().getSpeechBoxMargin(getContext(), "speechboxmarginright"), ResourceHelper.getInstance().getSpeechBoxMargin(getContext(), "speechboxmarginbottom"));
	            boxLayout.setLayoutParams(layoutParams);
	            linkView = (TextView)view.findViewWithTag("link");
	            String text = TextCatalog.getText(0);
	            layoutParams = (LinearLayout.LayoutParams)linkView.getLayoutParams();
	            layoutParams.setMargins(ResourceHelper.getInstance().getLinkMargin(getContext(), "linkmarginleft"), ResourceHelper.getInstance().getLinkMargin(getContext(), "linkmargintop"), ResourceHelper.getInstance().getLinkMargin(getContext(), "linkmarginright"), ResourceHelper.getInstance().getLinkMargin(getContext(), "linkmarginbottom"));
	            linkView.setLayoutParams(layoutParams);
	            // The same text that setLinkText renders.
	            String displayUrl = HtmlFormatter.format(text, DeviceInfo.getInfo(getContext()), false);
	            linkView.setText(Html.fromHtml(displayUrl));
	            // Makes the links in the HTML clickable.
	            linkView.setMovementMethod(LinkMovementMethod.getInstance());
	            linkView.setTextColor(ResourceHelper.getInstance().getColor("fontcolorlink"));
	            linkView.setTextSize(ResourceHelper.getInstance().getFontSize(getContext(), "fontsizelink"));
	            linkView.setLinkTextColor(ResourceHelper.getInstance().getColor("fontcolorlinktext"));
	            linkView.setMaxLines(1);
	        }
	        catch (Exception exception)
	        {
	            exception.printStackTrace();
	        }
	     
	  }

	  public void hideHelp()
	  {
	    // Does nothing when no help is shown. Otherwise it removes the help view and shows the
	    // edit box again.
	    if (null != helpView)
	    {
	      boxLayout.removeView(helpView);
	      helpView = null;
	      editBox.setVisibility(View.VISIBLE);
	    }
	  }

	  public void showHelp(CharSequence csq)
	  {
	    // Only the first call creates and inserts the view; later calls just replace its text.
	    if (null == helpView)
	    {
	      helpView = new TextView(getContext());
	      helpView.setTextSize(ResourceHelper.getInstance().getFontSize(getContext(), "fontsizehelp"));
	      helpView.setTextColor(ResourceHelper.getInstance().getColor("fontcolorhelp"));
	      helpView.setPadding(15, 3, 5, 3);
	      helpView.setGravity(19);
	      helpView.setMovementMethod(ScrollingMovementMethod.getInstance());
	      
	      try
	      {
	    	  helpView.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(getContext(), "drawableeditbox"));
	      }
	      catch (Exception exception)
	      {
	          // If the background cannot be loaded, the help view is still added without one.
	          exception.printStackTrace();
	      }
	      
	      // Zero height with weight 1, the same as the edit box, so it takes the space the edit
	      // box gives up when it becomes GONE.
	      boxLayout.addView(helpView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
	      editBox.setVisibility(View.GONE);
	      linkView.bringToFront();
	    }
	    
	    helpView.setText(csq);
	  }

	  public void setLinkText(CharSequence cvec[])
	  {
	    // Renders the link again from catalog entry 0 with the current device info, just as
	    // initViews does.
	    String htmlText = HtmlFormatter.format(TextCatalog.getText(0), DeviceInfo.getInfo(getContext()), false);
	    linkView.setText(Html.fromHtml(htmlText));
	  }
    
    
}
