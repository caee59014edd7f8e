/*
 * Connects the shelf's drag-and-drop controller to BookShelfActivity's list of book files. Drag
 * positions arrive relative to the current page and become list indices by adding
 * getCurrentPageStartIndex(). Moves change both the list and the files on disk through
 * BookFileHelper, and then re-page the activity. Dropping a book on a book makes a new folder that
 * holds both, dropping on a folder moves the book into it, and indexOfFile moves a file out of its
 * folder one level up. Picking up an item opens the activity's edit panel, which endDrag hides.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.Toast;

import com.nd.android.wscc.R;

import java.io.File;

final class ShelfDragHandler implements ShelfController {
    final BookShelfActivity activity;

    ShelfDragHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isEditMode() {
        return activity.isAtLibraryRoot();
    }

    @Override
    public final void notifyDataChanged() {
        this.activity.refreshPages();
    }

    @Override
    public final void moveItem(int fromPosition, int toPosition) {
        // Swaps the two entries only when both indices are within the list; otherwise nothing
        // changes.
        if (activity.bookFiles.size() > fromPosition && activity.bookFiles.size() > toPosition) {
            File fromFile = this.activity.bookFiles.get(fromPosition);
            this.activity.bookFiles.set(fromPosition, this.activity.bookFiles.get(toPosition));
            this.activity.bookFiles.set(toPosition, fromFile);

        }
    }

    /**
     * Moves one entry from index startPosition to index endPosition, shifting the entries between
     * them.
     */
    @Override
    public final void setPosition(int startPosition, int endPosition) {
        // e.g. [A, B, C, D] with 0 and 2 removes A, giving [B, C, D], then inserts it at 2, giving
        // [B, C, A, D]; an out-of-range index leaves the list untouched.
        if (activity.bookFiles.size() > startPosition && activity.bookFiles.size() > endPosition) {
            File movedFile = this.activity.bookFiles.get(startPosition);
            this.activity.bookFiles.remove(startPosition);
            this.activity.bookFiles.add(endPosition, movedFile);

        }
    }

    @Override
    public final BookShelfTableLayout getTableLayout() {
        // Null when there is no current page view or it is not a shelf table.
        View v = this.activity.pagerAdapter.getCurrentPageView();
        if (v != null && v instanceof BookShelfTableLayout) {
            return (BookShelfTableLayout) v;

        }

        return null;
    }

    @Override
    public final boolean canSwap(int from, int to) {
        // e.g. with the page starting at 9, from 1 and to 3 check list entries 10 and 12.
        int sourceIndex = this.activity.getCurrentPageStartIndex() + from;
        int targetIndex = this.activity.getCurrentPageStartIndex() + to;
        if (activity.bookFiles.size() > sourceIndex && activity.bookFiles.size() > targetIndex) {
            File source = activity.bookFiles.get(sourceIndex);
            File target = activity.bookFiles.get(targetIndex);
            if (source.exists() && target.exists()) {
                // A drop onto a folder is refused, with a message, if the folder already holds an
                // entry of the same name; a drop onto a book passes here because swapPosition
                // makes a new folder for it.
                if (target.isDirectory()) {
                    String path = target.getAbsolutePath() + "/" + source.getName();
                    File newFile = new File(path);
                    if (newFile.exists()) {
                        Toast.makeText(activity.activityRef, R.string.move_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

            } else
                return false;
        } else
            return false;

        return true;
    }

    @Override
    public final void swapPosition(int startPosition, int endPosition) {

        // Drops are ignored while the shelf is searching.
        if (activity.isSearching) {
            return;

        }

        int sourceIndex = startPosition + this.activity.getCurrentPageStartIndex();
        int targetIndex = endPosition + this.activity.getCurrentPageStartIndex();

        if (activity.bookFiles.size() > sourceIndex && activity.bookFiles.size() > targetIndex) {
            File source = activity.bookFiles.get(sourceIndex);
            File target = activity.bookFiles.get(targetIndex);

            if (!source.exists() || !target.exists()) {
                return;

            }

            if (!target.isDirectory()) {
                // 拖到书籍上：新建一个不重名的文件夹，把两本书移进去
                String folderPath = activity.currentFolder.getAbsolutePath() + "/" + activity.getString(R.string.pad_create_folder);
                // Tries the bare name first, then appends 1, 2 and so on until no existing entry
                // has that name.
                int inc = 0;
                File folder;
                do {
                    folder = new File(folderPath + ((inc > 0) ? (inc + "") : ""));
                    inc++;

                } while (folder.exists());

                int to = 0;
                folder.mkdirs();

                // Moves both books on disk into the new folder; their list entries are removed
                // below and replaced by the folder.
                BookFileHelper.moveFileInList(activity.bookFiles, sourceIndex,
                        folder.getAbsolutePath() + "/" + source.getName(), activity.helperList);
                BookFileHelper.moveFileInList(activity.bookFiles, targetIndex,
                        folder.getAbsolutePath() + "/" + target.getName(), activity.helperList);

                if (folder.isDirectory()) {
                    BookshelfCache.refreshFile(folder);
                }

                // 先移除下标较大的一项，文件夹放在较小的下标处
                if (sourceIndex > targetIndex) {
                    // Removing the higher index first keeps the lower index pointing at the same
                    // entry; e.g. source 5 and target 2 remove 5, then 2, and the folder goes in
                    // at 2.
                    BookFileHelper.removeFromList(activity.bookFiles, sourceIndex, activity.coversDb);
                    BookFileHelper.removeFromList(activity.bookFiles, targetIndex, activity.coversDb);
                    to = targetIndex;

                } else {
                    BookFileHelper.removeFromList(activity.bookFiles, targetIndex, activity.coversDb);
                    BookFileHelper.removeFromList(activity.bookFiles, sourceIndex, activity.coversDb);
                    to = sourceIndex;

                }
                activity.bookFiles.add(to, folder);

            } else {
                // Dropping onto a folder: a same-named entry inside stops the move with a message;
                // otherwise the book moves in and its entry leaves this list.
                String path = target.getAbsolutePath() + "/" + source.getName();
                File newFile = new File(path);
                if (newFile.exists()) {
                    Toast.makeText(activity.activityRef, R.string.move_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                BookFileHelper.moveFileInList(activity.bookFiles, sourceIndex, path, activity.helperList);
                activity.bookFiles.remove(sourceIndex);

                // The cache refresh applies only when the moved entry was itself a folder.
                if (newFile.isDirectory()) {
                    BookshelfCache.refreshFile(newFile);
                }

            }

            if (activity.needsNewPage(activity.bookFiles.size() + 1)) {
                // Steps back one page when the current item is not below the adapter's page count,
                // e.g. item 2 when only 2 pages are left.
                if (activity.viewPager.getCurrentItem() > 0 &&
                        activity.viewPager.getCurrentItem() >=  activity.pagerAdapter.getCount() ) {
                    activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1);
                }

            }

            // Re-pages and redraws so the pages show the updated list.
            this.activity.setPage(activity.viewPager.getCurrentItem());
            this.activity.refreshPages();
        }

    }

    @Override
    public final void addItemView(View v) {
        // Opens the edit panel only when it is not already visible; the panel is sized from the
        // layout metrics and anchored to the picked-up view.
        if (!activity.editPanel.isEditVisible()) {
            View iconImg = v.findViewById(R.id.shelf_cover);
            BookTag tag = (BookTag) iconImg.getTag();
            activity.editPanel.setColumnCount(this.activity.layoutMetrics.spanCount);
            activity.editPanel.setPanelHeight(this.activity.layoutMetrics.itemWidth);
            activity.editPanel.showBookEdit(tag.getFile().getAbsolutePath(),
                    v);

            File file = tag.getFile();
            if (file != null) {
                if (file.isDirectory()) {
                    // For a folder, the folder guide appears 300 ms later through a
                    // FolderGuideHandler message.
                    new FolderGuideHandler(this).sendEmptyMessageDelayed(0, 300);
                }
            }
        }

    }

    @Override
    public final View getDraggedView() {
        return activity.findViewById(R.id.shelf_edit_main_view);
    }

    @Override
    public final int indexOfFile(File file) {
        if (file != null) {

            // Moves the file one level up, out of its folder, e.g. /books/F/a.txt to /books/a.txt;
            // a same-named entry there stops the move with a message.
            final String newFilePath = file.getParentFile().getParent() + "/" + file.getName();

            File parentFile = file.getParentFile();
            File newFile = new File(newFilePath);

            if (file.exists()) {
                if (!newFile.exists()) {

                    if (BookFileHelper.moveFile(file, newFilePath, activity.helperList) == BookFileHelper.RESULT_MOVED) {
                        int index;

                        // 文件夹已空时用移出的文件替换该文件夹
                        if (parentFile.listFiles().length == 0) {

                            // If the folder is now empty, the moved file takes its slot in the
                            // list and the folder is deleted; otherwise the file is inserted at
                            // the start of the current page.
                            index = this.findAndReplaceFile(parentFile, newFile);
                            parentFile.delete();
                            this.activity.refreshPages();
                        } else {
                            index = this.activity.getCurrentPageStartIndex();
                            activity.bookFiles.add(index, newFile);
                            this.activity.setPage(activity.viewPager.getCurrentItem());
                        }
                        // Returns the new position relative to the current page; 0 is returned
                        // when nothing was moved.
                        return index - this.activity.getCurrentPageStartIndex();
                    }

                } else {
                    Toast.makeText(activity.activityRef, R.string.move_out_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
                }

            }
        }
        return 0;
    }

    @Override
    public final void endDrag() {
        activity.editPanel.hideBookEdit();
    }

    @Override
    public final int getItemWidth() {
        return activity.layoutMetrics.getRowCount() * activity.layoutMetrics.getColumnCount();
    }

    private int findAndReplaceFile(File oldfile, File newfile) {
        // Linear search by File equality; the match is replaced, and the cover view's parent is
        // rebound to index i and redrawn. Returns 0 when the folder is not in the list.
        for (int i = 0, size = this.activity.bookFiles.size(); i < size; i++) {
            if (activity.bookFiles.get(i).equals(oldfile)) {
                activity.bookFiles.set(i, newfile);
                final View cview = activity.editPanel.getCoverView();
                this.activity.bindItem((View) cview.getParent(), i);
                cview.invalidate();
                return i;
            }
        }
        return 0;
    }

}
