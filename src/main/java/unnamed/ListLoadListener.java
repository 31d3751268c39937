/*
 * Callback that hands back a finished list of likers together with the ListView they are to be
 * shown in.
 */
package unnamed;

import android.widget.ListView;

import java.util.ArrayList;

/**
 * Receives the first page of a liker list that ReplyLikeListAsyncler loaded.
 */
public interface ListLoadListener {
    void onListLoaded(ArrayList<LikerItem> items, ListView listView);
}
