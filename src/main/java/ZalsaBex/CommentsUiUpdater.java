/*
 * Pushes a finished page of comments into the list on the UI thread. The first page gets a fresh
 * adapter. Later pages refresh the existing adapter and restore the scroll position. Each run then
 * installs a new infinite-scroll listener.
 */
package ZalsaBex;

import SelriFen.PaylasimYorumAdapter;

import java.util.ArrayList;

public class CommentsUiUpdater implements Runnable {
    public final PaylasimYorumlarAsync task;
    public final ArrayList comments;
    public CommentsUiUpdater(PaylasimYorumlarAsync task, ArrayList comments) {
        this.task = task;
        this.comments = comments;
    }

    public void run() {
        PaylasimYorumlarAsync task = this.task;
        if (task.page == 1) {
            task.adapter = new PaylasimYorumAdapter(task.activity, comments, task.fragmentManager, task.shareId);
            task.listView.setAdapter(task.adapter);
            task.adapter.notifyDataSetChanged();
        }
        else {
            PaylasimYorumlarAsync.setPendingScroll(false);
            task.adapter.notifyDataSetChanged();
            task.listView.clearFocus();
            task.listView.setFocusable(true);
            // Later pages insert their comments above the existing ones, so the saved position is
            // shifted by how much the list grew: saved position 0, previousCount 20 and a new
            // count of 30 select row 10 at the saved top offset.
            task.listView.setSelectionFromTop(task.savedFirstPosition + (task.adapter.getCount() - PaylasimYorumlarAsync.previousCount), task.savedTopOffset);
            // The timer clears PaylasimYorumlarAsync.loadingMore after 500 ms, so no further page
            // is requested until the restored position has settled.
            new ScrollLockTimer(this, 500, 500).start();
        }
        task.listView.setOnScrollListener(new InfiniteScrollListener(this));
    }

}
