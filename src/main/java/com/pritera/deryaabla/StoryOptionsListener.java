/*
 * Reacts to the story options popup menu, with one instance made for each menu shown. The delete
 * item opens a confirmation dialog whose Yes and No listeners reach back through this instance to
 * the activity and the story position.
 */
package com.pritera.deryaabla;

import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import android.widget.PopupMenu;

public class StoryOptionsListener implements PopupMenu.OnMenuItemClickListener {

    final User_Story_Activity activity;
    /**
     * Index into the activity's storyIdList for the story shown when the menu opened.
     */
    final int position;

    public StoryOptionsListener(User_Story_Activity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.delete_story) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            dialog.setTitle(activity.getResources().getString(R.string.sil_hikaye));
            dialog.setMessage(R.string.hikaye_sil_popup)  ;

            dialog.setPositiveButton(activity.getResources().getString(R.string.yes_title),
                    new DeleteConfirmListener(this));

            dialog.setNegativeButton(android.R.string.no, new DeleteCancelListener(this));

            dialog.show();
        }

        // Every item, including delete, is reported as not handled.
        return false;
    }

}
