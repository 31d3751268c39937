/*
 * Watches list scrolling to toggle an image view in the fragment and the task's atBottom flag, and
 * starts loading the next comment page when the list reaches its top row. It reads and writes
 * state on the task held by its CommentsUiUpdater, and on static flags of PaylasimYorumlarAsync.
 * The new task shares the same list, adapter and comment collection.
 */
package ZalsaBex;

import android.view.View;
import android.widget.AbsListView;

import welroza.PaylasimOku_Fragment;

public class InfiniteScrollListener implements AbsListView.OnScrollListener {
    public final CommentsUiUpdater updater;

    public InfiniteScrollListener(CommentsUiUpdater updater) {
        this.updater = updater;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        PaylasimYorumlarAsync task = this.updater.task;
        int lastVisibleItemPos = firstVisibleItem + visibleItemCount;
        // The empty branch covers the top row and the last screenful. Any other position is
        // mid-scroll, so the image view is shown and atBottom is cleared.
        if (firstVisibleItem >= totalItemCount - visibleItemCount || firstVisibleItem == 0) {
        } else {
            if (PaylasimOku_Fragment.getInstance() != null) {
                PaylasimOku_Fragment.getInstance().imageView.setVisibility(View.VISIBLE);
            }
            task.atBottom = false;
        }

        // Once the last visible row reaches the total count, the image view is hidden and atBottom
        // is set.
        if (lastVisibleItemPos >= totalItemCount) {
            if (PaylasimOku_Fragment.getInstance() != null) {
                PaylasimOku_Fragment.getInstance().imageView.setVisibility(View.INVISIBLE);
            }
            task.atBottom = true;
        }

        // Loading starts at the top because each new page is inserted at the top of the list.
        if (firstVisibleItem == 0) {
            if (visibleItemCount != 0 && !PaylasimYorumlarAsync.loadingMore) {
                if (task.loading == 0) {
                    if (task.CommentItems.size() > 0) {
                        // totalPages comes from the server as a string, so the page number is
                        // compared as text: with "3" and page 2 one more load runs, then loading
                        // stops at page 3.
                        if (!task.totalPages.equals(Integer.toString(task.page))) {
                            // Both flags are raised before the request so repeated onScroll calls
                            // cannot start a second load. loading is reset in onPostExecute and
                            // loadingMore by ScrollLockTimer.
                            task.loading = 1;
                            PaylasimYorumlarAsync.loadingMore = true;
                            task.page += 1;
                            // CommentsUiUpdater uses this position, the previous adapter count and
                            // the top offset to keep the same rows in view after the insert.
                            task.savedFirstPosition = task.listView.getFirstVisiblePosition();
                            PaylasimYorumlarAsync.previousCount = task.adapter.getCount();
                            View firstChild = task.listView.getChildAt(0);
                            if (firstChild == null) {
                                task.savedTopOffset = 0;
                            } else {
                                task.savedTopOffset = firstChild.getBottom();
                            }

                            PaylasimYorumlarAsync.setPendingScroll(true);
                            PaylasimYorumlarAsync loadMoreYorumlar = new PaylasimYorumlarAsync(
                                    task.activity,
                                    task.listView,
                                    task.fragmentManager,
                                    this.updater.comments,
                                    task.page,
                                    task.refreshLayout,
                                    task.butYukle,
                                    task.adapter,
                                    null
                            );
                            loadMoreYorumlar.execute(task.shareId, task.ownerId, task.aramaYazisi);
                            if (PaylasimYorumlarAsync.getCommentsOnPage(task) < 10) {
                                task.atBottom = true;
                            } else {
                                task.atBottom = false;
                            }
                        }
                    }
                }
            }
        }
    }
}
