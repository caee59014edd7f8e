/*
 * Handles messages for MagazineReader's chapter loader. Once the chapter list arrives, it stores
 * the names and record count, requests the current chapter and prefetches around it. When a
 * chapter page is ready, it builds the intent that opens the text viewer from the reader's shared
 * fields: offsets, open mode, group of 20 names and section index. If a neighbouring chapter name
 * lies outside the loaded group, it starts a separate preload loader for the previous or next
 * section. Error codes toast unless executeType is 1 and hide a BaseActivity's waiting indicator.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

final class ChapterLoaderHandler extends MagazinePageLoader {
  final MagazineReader owner;

  ChapterLoaderHandler(MagazineReader reader) {
    this.owner = reader;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what) {
    default:
      super.handleMessage(message);
      break;
    case 10001:
      // An executeType of 1 suppresses the toast. A null bundle is treated like any other type.
      if ((this.owner.args == null) || (this.owner.args.getInt("executeType", 0) != 1)) {
        int i = NetworkClients.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail;
        ToastHelper.showShort(i);
      }
      if ((this.owner.activity != null) && ((this.owner.activity instanceof BaseActivity)))
        ((BaseActivity) this.owner.activity).hideWaiting();
      break;
    case 10003:
      if ((this.owner.args == null) || (this.owner.args.getInt("executeType", 0) != 1)) {
        int i = NetworkClients.isNetworkAvailable() ? R.string.network_slow : R.string.common_message_netConnectFail;
        ToastHelper.showShort(i);
      }
      if ((this.owner.activity != null) && ((this.owner.activity instanceof BaseActivity)))
        ((BaseActivity) this.owner.activity).hideWaiting();
      break;
    case 10000:
      // The record count is kept as lastChapter, which later marks the final chapter.
      this.owner.lastChapter = getRecordCount();
      this.owner.chapterNames = getChapterNames();
      boolean requested = this.owner.loader.requestPage(this.owner.currentChapter);
      prefetchPages(this.owner.currentChapter, requested);
      break;
    case 10002:
      // The whole open path is skipped when executeType is 1. msg.obj carries the index of the
      // chapter that is ready.
      if ((this.owner.args == null) || (this.owner.args.getInt("executeType", 0) != 1)) {
        int i = ((Integer) message.obj).intValue();
        Bundle args = (this.owner.args != null) ? this.owner.args : new Bundle();
        this.owner.loader.getPageFilePath(i);
        StorageLocation storage = StorageUtils.chooseStorage(this.owner.loader.getPageFilePath(i), 0L);
        // The external copy's path is used when the file exists there, otherwise the internal
        // path.
        String filePath = storage.existsInExternal ? storage.externalPath : storage.internalPath;
        Context context = this.owner.activity.getBaseContext();
        Intent intent = new Intent(context, TextViewerActivity.class);
        intent.putExtra("absolutePath", filePath);
        intent.putExtra("ndb1_online", true);
        intent.putExtra("bookId", this.owner.bookId);
        intent.putExtra("magazineId", this.owner.magazineId);
        intent.putExtra("magazineName", this.owner.magazineName);
        // Open mode 0 restores a saved position when either offset is at least 0; they start at -2
        // and -1. A negative actualOffset falls back to the bundle's value, or 0.
        if ((this.owner.openMode == 0) && ((this.owner.sectOffset >= 0) || (this.owner.actualOffset >= 0))) {
          intent.putExtra("location", this.owner.location);
          intent.putExtra("sectOffset", this.owner.sectOffset);
          if (this.owner.actualOffset < 0) {
            int savedOffset = args.getInt("actualOffset", 0);
            intent.putExtra("actualOffset", savedOffset);
          } else {
            intent.putExtra("actualOffset", this.owner.actualOffset);
          }
        }
        else if ((this.owner.openMode == 1) && (this.owner.currentChapter == i)) {
          intent.putExtra("location", this.owner.location);
          intent.putExtra("sectOffset", this.owner.sectOffset);
        }

        // The current chapter is updated first because the name lookups below index the group by
        // it.
        this.owner.currentChapter = i;
        intent.putExtra("chapterIndex", i);
        // chapter names are held in groups of 20
        int nameIndex = this.owner.currentChapter % 20;
        intent.putExtra("chapterName", this.owner.chapterNames != null && this.owner.chapterNames.size() > nameIndex ? this.owner.chapterNames.get(nameIndex) : null);

        String previousChapter;
        // The first chapter of a group gets no previous name and starts no preload.
        if (this.owner.currentChapter % 20 == 0) {
          previousChapter = null;
        } else {
          int previousIndex = this.owner.currentChapter % 20 - 1;
          if ((this.owner.chapterNames != null) && (this.owner.chapterNames.size() > previousIndex)) {
            previousChapter = this.owner.chapterNames.get(previousIndex);
          } else {
            // When the previous row is missing from the loaded group, a preload of the prior
            // section starts, but only if sectionIndex is above 0. Its message 10004 is posted
            // after 100 ms, and no name is sent.
            if (this.owner.sectionIndex > 0) {
              MagazinePageLoader ldr = new PrevChapterPreloadHandler(this.owner);
              ldr.setPageBase(this.owner.sectionIndex - 1);
              ldr.setEntityId(this.owner.magazineName);
              ldr.setActionUrl(args.getString("key_primeval_url"));
              ldr.startDownload(this.owner.magazineId, 1);
              ldr.sendEmptyMessageDelayed(10004, 100L);
            }
            previousChapter = null;
          }
        }
        intent.putExtra("previous_chapter", previousChapter);
        String nextChapter;
        int nextIndex = this.owner.currentChapter % 20 + 1;
        if ((this.owner.chapterNames != null) && (this.owner.chapterNames.size() > nextIndex)) {
          nextChapter = this.owner.chapterNames.get(nextIndex);
        } else {
          nextChapter = null;
          // The next section is preloaded only while sectionIndex + 1 is below chapterCount.
          if ((this.owner.sectionIndex >= 0) && (this.owner.sectionIndex + 1 < this.owner.chapterCount)) {
            MagazinePageLoader ldr = new NextChapterPreloadHandler(this.owner);
            ldr.setPageBase(this.owner.sectionIndex + 1);
            ldr.setEntityId(this.owner.magazineName);
            ldr.setActionUrl(args.getString("key_primeval_url"));
            ldr.startDownload(this.owner.magazineId, 1);
            ldr.sendEmptyMessageDelayed(10004, 100L);
          }
        }
        intent.putExtra("next_chapter", nextChapter);
        // For example, lastChapter 30 and i 29 mark the last chapter.
        intent.putExtra("isLast", 
          this.owner.lastChapter == i + 1);

        intent.putExtra("key_primeval_url", args.getString("key_primeval_url"));
        intent.putExtra("code_des", this.owner.loader.getDescription());
        intent.putExtra("code_payment_entity", this.owner.loader.createPaymentEntity());
        intent.putExtra("code_destine_relative_directory", this.owner.loader.getBookDir());
        intent.putExtra("code_magazine_index_path", this.owner.loader.getIndexPath());
        intent.putExtra("key_auto_scroll", args.getBoolean("key_auto_scroll", false));

        // The auto playbook value is forwarded from the arguments.
        intent.putExtra("key_auto_playbook", args.getInt("key_auto_playbook", 0));
        intent.putExtra("key_auto_playbook_from_bookshop", args.getInt("key_auto_playbook_from_bookshop", 0));

        // The purchase hint applies to the last chapter of a non-empty list whose price is set and
        // is not "0". In that case the purchase tip text replaces the next-chapter name.
        boolean purchaseHint = (this.owner.chapterNames != null) && (!this.owner.chapterNames.isEmpty()) && (this.owner.lastChapter == i + 1) && (!TextUtils.isEmpty(this.owner.loader.getPrice())) && (!"0".equals(this.owner.loader.getPrice()));
        intent.putExtra("key_purchase_hint", purchaseHint);
        if (purchaseHint)
        {
          String purchaseTip = this.owner.activity.getBaseContext().getString(R.string.purchase_tip);
          intent.putExtra("next_chapter", purchaseTip);
        }
        this.owner.activity.startActivity(intent);

        // Only an NdbType1OnlineActivity host is closed after the viewer starts, and the slide
        // transition is applied afterwards.
        if ((this.owner.activity != null) &&
                ((this.owner.activity instanceof NdbType1OnlineActivity))){ 
        	this.owner.activity.finish();
        }
        this.owner.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // A stored finishTarget is closed one second later by MagazineFinishHandler, which also
        // clears it.
        if (MagazineReader.finishTarget != null)
        	new MagazineFinishHandler(this.owner).sendEmptyMessageDelayed(0, 1000L);
        if ((this.owner.activity instanceof BaseActivity)) {
          ((BaseActivity) this.owner.activity).hideWaiting();
        }
      }
    }
  }
}
