/*
 * Builds and shows, on the UI thread, an AlertDialog listing commenter names parsed from a JSON
 * array reply. The first array element carries the row count in "satirsayisi". A count below one
 * shows an empty-list message instead of names. The title and message wording depend on whether
 * the parent's flag equals "1", and item taps and the negative button go to
 * UserOptionsClickListener and DismissClickListener.
 */
package welroza;

import android.app.AlertDialog;

import com.pritera.deryaabla.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCommentsDialogTask implements Runnable
{

    public final CommentsResponseHandler parent;
    public final String response;

    public ShowCommentsDialogTask(CommentsResponseHandler commentsresponsehandler, String s)
    {
        parent = commentsresponsehandler;
        response = s;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.activity);
        builder.setIcon(R.drawable.mesaj3);
        if(parent.isBlocked.equals("1"))
            builder.setTitle(parent.fragment.getActivity().getResources().getString(R.string.pylasim_engellenenler));
        else
            builder.setTitle(parent.fragment.getActivity().getResources().getString(R.string.pylasim_yrm_yznlar));
        JSONArray jsonarray = null;
        int rowCount = 0;
        try
        {
            jsonarray = new JSONArray(response);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // An unparseable reply ends the task here, so no dialog appears.
            return;
        }
        JSONObject jsonobject = null;
        try
        {
            jsonobject = (JSONObject)jsonarray.get(0);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            // A JSONException leaves rowCount at 0, which selects the empty-list message below.
            rowCount = Integer.parseInt(jsonobject.getString("satirsayisi"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // With rowCount 0 this is an empty array, so the dialog gets no items.
        String names[] = new String[rowCount];
        if(rowCount < 1)
        {
            if(parent.isBlocked.equals("1"))
                builder.setMessage(parent.fragment.getActivity().getResources().getString(R.string.pylsm_yskli_yk));
            else
                builder.setMessage(parent.fragment.getActivity().getResources().getString(R.string.pylsm_yrm_yok));
        } else
        {
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonObject2 = null;
                try
                {
                    jsonObject2 = (JSONObject)jsonarray.get(i);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                try
                {
                    // Each element's "yorumcu" value fills the slot with the same index, so list
                    // position i maps to array element i.
                    names[i] = jsonObject2.getString("yorumcu");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // The same names array is given to the click listener so it can resolve the tapped entry.
        builder.setItems(names, new UserOptionsClickListener(this, names));
        builder.setNegativeButton("Tamam", new DismissClickListener(this));
        AlertDialog alertdialog = builder.create();
        alertdialog.setOnShowListener(new DialogShowListener(this, alertdialog));
        alertdialog.show();
    }

}
