/*
 * Handles a click on the share popup menu built by ShareMenuClickListener. It first binds the
 * shared confirmation builder to the clicked item. It then updates fields of
 * fragment.currentComment by item id, with a wider set of ids for the post owner or a member than
 * for others, and closes the popup. A second switch on the group id decides what reaches the
 * server: some groups send PaylasimPopMenuAsync at once, group 990 copies the share id, and groups
 * 2, 3, 4, 7 and 8 open the confirmation dialog so that ConfirmClickListener sends the request.
 * Groups not listed there, such as 800 and 898, get only the first switch.
 */
package welroza;

import ZalsaBex.PaylasimPopMenuAsync;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.pritera.deryaabla.ArkadasListe;
import com.pritera.deryaabla.R;

import android.widget.PopupMenu;
import unnamed.UserInfo;

public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ShareMenuClickListener shareMenu;
    /**
     * One builder is shared by every click on a popup. ShareMenuClickListener sets its message,
     * and this class sets its buttons.
     */
    public final AlertDialog.Builder builder;

    public MenuItemClickListener(ShareMenuClickListener shareMenu, AlertDialog.Builder builder) {
        this.shareMenu = shareMenu;
        this.builder = builder;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Rebinding on each click makes the dialog confirm the item just chosen, not an earlier
        // one.
        builder.setPositiveButton("Evet", new ConfirmClickListener(this, item));
        builder.setNegativeButton("" + shareMenu.fragment.getActivity().getResources().getString(R.string.not), new CancelClickListener(this));
        // Same owner-or-member test that ShareMenuClickListener uses to pick menu rows, so each
        // branch handles the ids its menu can offer.
        if (shareMenu.fragment.currentComment.getUserName().equals(new UserInfo(shareMenu.fragment.activity).username) || shareMenu.fragment.isMember) {

            // These local changes happen before any confirmation. For dialog groups they are
            // already in place whether the user presses Evet or the negative button.
            switch (item.getItemId()) {
                case 3:
                    shareMenu.fragment.currentComment.setShareOpen("1");
                    break;
                case 4:
                    shareMenu.fragment.currentComment.setShareOpen("0");
                    break;
                case 5:
                    shareMenu.fragment.currentComment.setCommentPermission("1");
                    break;
                case 6:
                    shareMenu.fragment.currentComment.setCommentPermission("0");
                    break;
                case 7:
                    shareMenu.fragment.currentComment.setViewPermission("1");
                    break;
                case 8:
                    shareMenu.fragment.currentComment.setViewPermission("0");
                    break;

                case 10:
                    // The extra is the share id prefixed by 1, e.g. share id 42 gives "142".
                    Intent gonder = new Intent(shareMenu.fragment.activity, ArkadasListe.class);
                    gonder.putExtra("title", "" + shareMenu.fragment.getActivity().getResources().getString(R.string.select_friend_to_send));
                    gonder.putExtra("verigonder", "1" + shareMenu.fragment.currentComment.getShareId());
                    shareMenu.fragment.activity.startActivity(gonder);
                    break;
                case 0:
                    shareMenu.fragment.currentComment.setFollowing("1");
                    break;
                case 1:
                    shareMenu.fragment.currentComment.setFollowing("0");
                    break;

                case 14:
                    shareMenu.fragment.currentComment.setPublishStatus("2");
                    break;
                case 710:
                    shareMenu.fragment.currentComment.setCategorized(false);
                    break;
                case 720:
                    shareMenu.fragment.currentComment.setCategorized(true);
                    break;
                case 777:
                    shareMenu.fragment.currentComment.setPhoneFlag("0");
                    shareMenu.fragment.closeIcon.setVisibility(View.INVISIBLE);
                    break;
                case 778:
                    shareMenu.fragment.currentComment.setPhoneFlag("1");
                    shareMenu.fragment.closeIcon.setVisibility(View.VISIBLE);
                    break;
                case 800:
                    shareMenu.fragment.fetchCommenters("0");
                    break;
                case 898:
                    shareMenu.fragment.fetchCommenters("1");
                    break;
            }

        } else {

            switch (item.getItemId()) {
                case 10:
                    Intent gonder = new Intent(shareMenu.fragment.activity, ArkadasListe.class);
                    gonder.putExtra("title", "" + shareMenu.fragment.getActivity().getResources().getString(R.string.select_friend_to_send));
                    gonder.putExtra("verigonder", "1" + shareMenu.fragment.currentComment.getShareId());
                    shareMenu.fragment.activity.startActivity(gonder);
                    break;
                case 0:
                    shareMenu.fragment.currentComment.setFollowing("1");
                    break;
                case 1:
                    shareMenu.fragment.currentComment.setFollowing("0");
                    break;
                // Tracking ids 12 and 13 appear only in the non-owner menu.
                case 12:
                    shareMenu.fragment.currentComment.setTracking("1");
                    break;
                case 13:
                    shareMenu.fragment.currentComment.setTracking("0");
                    break;

                case 778:
                    shareMenu.fragment.currentComment.setPhoneFlag("1");
                    shareMenu.fragment.closeIcon.setVisibility(View.VISIBLE);
                    break;
                case 777:
                    shareMenu.fragment.currentComment.setPhoneFlag("0");
                    shareMenu.fragment.closeIcon.setVisibility(View.INVISIBLE);
                    break;

                case 800:
                    shareMenu.fragment.fetchCommenters("0");
                    break;

            }

        }
        // chatService holds the PopupMenu created in ShareMenuClickListener. It is closed before
        // the group handling below.
        shareMenu.fragment.chatService.dismiss();
        switch (item.getGroupId()) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 30:
            case 700:
            case 999:
                // Group 30 toggles the local notification mark for the share. It then always sends
                // the request, with no cacheHelper.status check.
                if (item.getGroupId() == 30) {


                        // Item 30 is offered when isSharedPost returned 1. It calls
                        // rememberSharedPost and hides moreIcon, while item 31 calls saveShareId
                        // and shows it.
                        if (item.getItemId() == 30) {
                            shareMenu.fragment.rememberSharedPost(shareMenu.fragment.currentComment.getShareId());
                            shareMenu.holder.moreIcon.setVisibility(View.INVISIBLE);
                        } else {
                            shareMenu.fragment.saveShareId(shareMenu.fragment.currentComment.getShareId());
                            shareMenu.holder.moreIcon.setVisibility(View.VISIBLE);


                    }
                    new PaylasimPopMenuAsync(shareMenu.fragment.activity, shareMenu.fragment.fragmentManager).execute("paylasimmenuislem", Integer.toString(item.getItemId()), shareMenu.fragment.currentComment.getShareId(),
                            shareMenu.fragment.currentComment.getUserName(), Integer.toString(item.getGroupId()));
                } else {

                    // Group 0 runs after the first switch, so the following value set here is the
                    // one that stays. The count is parsed as an int and moves by one, e.g. "5"
                    // becomes "4" for item 0 and "6" for item 1. A non-numeric count makes
                    // parseInt throw NumberFormatException.
                    if (item.getGroupId() == 0) {
                        if (item.getItemId() == 0) {
                            shareMenu.fragment.currentComment.setFollowing("0");
                            shareMenu.fragment.currentComment.setCommentCount(String.valueOf(Integer.parseInt(shareMenu.fragment.currentComment.getCommentCount()) - 1));
                            shareMenu.holder.countText.setText(shareMenu.fragment.currentComment.getCommentCount());
                        } else {
                            shareMenu.fragment.currentComment.setFollowing("1");
                            shareMenu.fragment.currentComment.setCommentCount(String.valueOf(Integer.parseInt(shareMenu.fragment.currentComment.getCommentCount()) + 1));
                            shareMenu.holder.countText.setText(shareMenu.fragment.currentComment.getCommentCount());
                        }
                    }


                    if (shareMenu.fragment.cacheHelper.status == 1) {
                        // Item 10 already started the friend list activity above, so no request is
                        // sent for it.
                        if (item.getItemId() != 10) {
                            new PaylasimPopMenuAsync(shareMenu.fragment.activity, shareMenu.fragment.fragmentManager).execute("paylasimmenuislem", Integer.toString(item.getItemId()), shareMenu.fragment.currentComment.getShareId(),
                                    shareMenu.fragment.currentComment.getUserName(), Integer.toString(item.getGroupId()));
                        }



                } else {
                        Toast.makeText(shareMenu.fragment.getActivity(), "" + shareMenu.fragment.getActivity().getResources().getString(R.string.internet_connection), Toast.LENGTH_LONG).show();

                    }


            }


                break;
            // Copies currentComment's share id as plain text, labelled with the py_id string.
            case 990:
                Toast.makeText(shareMenu.fragment.getActivity(), shareMenu.fragment.getActivity().getResources().getString(R.string.paylasim_id_copy), Toast.LENGTH_SHORT).show();
                ClipboardManager clipManager = (ClipboardManager) shareMenu.fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(shareMenu.fragment.getActivity().getResources().getString(R.string.py_id), shareMenu.fragment.currentComment.getShareId());
                clipManager.setPrimaryClip(clipData);
                break;

            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                // create builds a new dialog from the builder each time, carrying the
                // ConfirmClickListener bound to this item.
                AlertDialog alert11 = builder.create();
                alert11.show();
                break;

        }
        // Returning false tells PopupMenu the click was not consumed.
        return false;
    }
}
