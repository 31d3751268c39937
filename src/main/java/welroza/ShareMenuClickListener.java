/*
 * Click handler for a post's more button that builds and shows the share popup menu for
 * fragment.currentComment. A signed-in user who owns the post or is a member gets rows for phone
 * flag, following, open state, comment and view permission, publish status, categorizing and
 * commenter lists. Anyone else gets phone flag, following, tracking the author, sending,
 * notifications, complaint, the id row and commenters. MenuItemClickListener switches on each
 * row's group and item ids. The popup is stored in fragment.chatService so that listener can close
 * it. With an empty username, only a message is shown.
 */
package welroza;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.pritera.deryaabla.R;

import android.widget.PopupMenu;
import unnamed.UserInfo;

public class ShareMenuClickListener implements View.OnClickListener {
    /**
     * Row holder whose moreIcon and countText MenuItemClickListener updates.
     */
    public final PaylasimOku_Fragment.PostHolder holder;

    public final PaylasimOku_Fragment fragment;

    public ShareMenuClickListener(PaylasimOku_Fragment fragment, PaylasimOku_Fragment.PostHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        UserInfo info = new UserInfo(fragment.activity);

        // An empty username from UserInfo is treated as not signed in.
        if (!info.username.equals("")) {


            ContextThemeWrapper ctw = new ContextThemeWrapper(fragment.activity, R.style.PopupPaylasim);
            // Stored on the fragment, replacing any earlier popup, so MenuItemClickListener can
            // dismiss it.
            fragment.chatService = new PopupMenu(ctw, v);
            if (fragment.currentComment.getUserName().equals(new UserInfo(fragment.activity).username) || fragment.isMember) {
                if (fragment.currentComment.getPhoneFlag().equals("1")) {
                    // Menu.add takes group, item id, order and title. Each row offers the action
                    // that flips the current value, e.g. flag "1" offers item 777 and flag "0"
                    // offers 778.
                    fragment.chatService.getMenu().add(999, 777, 1, fragment.activity.getResources().getString(R.string.no_bild_phone));
                } else {
                    fragment.chatService.getMenu().add(999, 778, 2, fragment.activity.getResources().getString(R.string.bild_phone));

                }

                // Group 0 rows carry item 0 to stop following and item 1 to follow.
                // MenuItemClickListener also adjusts the comment count for this group.
                if (fragment.currentComment.isFollowing().equals("1")) {
                    fragment.chatService.getMenu().add(0, 0, 0, "" + fragment.getResources().getString(R.string.stop_following));
                } else {
                    fragment.chatService.getMenu().add(0, 1, 0, "" + fragment.getResources().getString(R.string.follow_share));
                }

                // Groups 2, 3 and 4 go through the confirmation dialog before any request.
                if (fragment.currentComment.getShareOpen().equals("0")) {
                    fragment.chatService.getMenu().add(2, 3, 1, "" + fragment.getResources().getString(R.string.close_this_share));
                } else {
                    fragment.chatService.getMenu().add(2, 4, 1, "" + fragment.getResources().getString(R.string.open_this_sharing));
                }
                if (fragment.currentComment.getCommentPermission().equals("0")) {
                    fragment.chatService.getMenu().add(3, 5, 2, "" + fragment.getResources().getString(R.string.only_friend_do_comment));
                } else {
                    fragment.chatService.getMenu().add(3, 6, 2, fragment.activity.getResources().getString(R.string.hrks_yorm_can));
                }
                if (fragment.currentComment.getViewPermission().equals("0")) {
                    fragment.chatService.getMenu().add(4, 7, 3, "" + fragment.getResources().getString(R.string.only_frien_see_comment));
                } else {
                    fragment.chatService.getMenu().add(4, 8, 3, fragment.activity.getResources().getString(R.string.hrks_oky_yrm_cn));
                }

                fragment.chatService.getMenu().add(6, 10, 5, "" + fragment.getResources().getString(R.string.send_to_friend));
                // isSharedPost returning 1 offers item 30, and any other value offers item 31.
                // Group 30 is sent without the confirmation dialog.
                if (fragment.isSharedPost(fragment.currentComment.getShareId()) == 1) {
                    fragment.chatService.getMenu().add(30, 30, 30, "" + fragment.getResources().getString(R.string.open_notifications));
                } else {
                    fragment.chatService.getMenu().add(30, 31, 30, "" + fragment.getResources().getString(R.string.close_notification));

                }

                // Group 7 also goes through the confirmation dialog.
                fragment.chatService.getMenu().add(7, 11, 6, "" + fragment.getResources().getString(R.string.complain));


                // Publish status "1" offers item 14, "2" offers items 15 and 16, and "0" offers
                // item 100. Any other value adds no group 8 row.
                if (fragment.currentComment.getPublishStatus().equals("1")) {
                    fragment.chatService.getMenu().add(8, 14, 7, "" + fragment.getResources().getString(R.string.publish_this_share));
                } else if (fragment.currentComment.getPublishStatus().equals("2")) {
                    fragment.chatService.getMenu().add(8, 15, 7, "" + fragment.getResources().getString(R.string.delete_this_share_completely));

                    fragment.chatService.getMenu().add(8, 16, 8, "" + fragment.getResources().getString(R.string.republish_this_share));
                } else if (fragment.currentComment.getPublishStatus().equals("0")) {
                    fragment.chatService.getMenu().add(8, 100, 7, "" + fragment.getResources().getString(R.string.approvel_by_admin));
                }
                // The id row reuses item id 777 under group 990. MenuItemClickListener copies the
                // share id for that group.
                fragment.chatService.getMenu().add(990, 777, 1, "Paylaşımın ID'si " + fragment.postId);
                // Items 898 and 800 sit in groups of the same number, which
                // MenuItemClickListener's group switch does not list, so they only call
                // fetchCommenters.
                fragment.chatService.getMenu().add(898, 898, 1, fragment.activity.getResources().getString(R.string.paylasm_ysk));
                fragment.chatService.getMenu().add(800, 800, 1, fragment.activity.getResources().getString(R.string.pylsm_yrm_ypnlar));

                // isCategorized true offers item 710, which sets it false; false offers item 720,
                // which sets it true. Both are in group 700, which is sent at once.
                if (fragment.currentComment.isCategorized()) {
                    fragment.chatService.getMenu().add(700, 710, 1, fragment.activity.getResources().getString(R.string.ktlnlar_lst_no));
                } else {

                    fragment.chatService.getMenu().add(700, 720, 1, fragment.activity.getResources().getString(R.string.kat_lst));
                }
                    // The listener is attached after show. Clicks are handled later on the main
                    // thread, so none are lost.
                    fragment.chatService.show();
            } else {
                if (fragment.currentComment.getPhoneFlag().equals("1")) {
                    fragment.chatService.getMenu().add(999, 777, 1, fragment.activity.getResources().getString(R.string.no_bild_phone));
                } else {
                    fragment.chatService.getMenu().add(999, 778, 2, fragment.activity.getResources().getString(R.string.bild_phone));
                }
                if (fragment.currentComment.isFollowing().equals("1")) {
                    fragment.chatService.getMenu().add(0, 0, 0, "" + fragment.getResources().getString(R.string.stop_following));
                } else {
                    fragment.chatService.getMenu().add(0, 1, 0, "" + fragment.getResources().getString(R.string.follow_share));
                }
                if (fragment.currentComment.isTracking().equals("1")) {
                    // Tracking rows use group 1, which MenuItemClickListener sends at once when
                    // cacheHelper.status is 1.
                    fragment.chatService.getMenu().add(1, 12, 1, fragment.currentComment.getUserName() + " " + fragment.getResources().getString(R.string.leave_tracking));
                } else {
                    fragment.chatService.getMenu().add(1, 13, 1, fragment.currentComment.getUserName() + " Takip Et");
                }

                fragment.chatService.getMenu().add(6, 10, 5, "" + fragment.getResources().getString(R.string.send_to_friend));
                if (fragment.isSharedPost(fragment.currentComment.getShareId()) == 1) {
                    fragment.chatService.getMenu().add(30, 30, 30, "" + fragment.getResources().getString(R.string.open_notifications));
                } else {
                    fragment.chatService.getMenu().add(30, 31, 30, "" + fragment.getResources().getString(R.string.close_notification));

                }
                fragment.chatService.getMenu().add(7, 11, 6, "" + fragment.getResources().getString(R.string.complain));
                fragment.chatService.getMenu().add(990, 777, 1, "Paylaşımın ID'si " + fragment.postId);

                fragment.chatService.getMenu().add(800, 800, 1, fragment.activity.getResources().getString(R.string.pylsm_yrm_ypnlar));
                fragment.chatService.show();
            }
            // One builder per popup, shared by all its rows. MenuItemClickListener sets the
            // buttons on each click.
            final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setMessage("Emin Misiniz?");

            fragment.chatService.setOnMenuItemClickListener(new MenuItemClickListener(this, builder));
        } else {
            fragment.creditManager.showMessage("" + fragment.getResources().getString(R.string.member_view_option), "Tamam", 2);
        }


    }
}
