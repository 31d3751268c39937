/*
 * Fetches one page of comments for a share on a background thread and turns each JSON object into
 * a CommentItem in a list shared with the adapter. It then hands the list to CommentsUiUpdater on
 * the UI thread. onPreExecute checks connectivity and locks the fragment's comments,
 * doInBackground posts the form and parses the reply, and onPostExecute unlocks and reports empty
 * or error cases before the list update. Static fields carry paging state between successive
 * tasks, the scroll listener and ScrollLockTimer.
 */
package ZalsaBex;

import SelriFen.PaylasimYorumAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.Html;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import welroza.PaylasimOku_Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionListener;
import unnamed.AppHelper;
import unnamed.CommentItem;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class PaylasimYorumlarAsync extends AsyncTask<String,Void, ArrayList> {
    /**
     * errorFlag is set to 1 by any failed step and reset to 0 once the error message is shown.
     * page is the 1-based page number sent as the sira query parameter.
     */
    public int errorFlag=0,page;
    /**
     * A StrictMode policy that permits everything, applied to the worker thread at the start of
     * doInBackground.
     */
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public AppHelper dialogHelper;
    /**
     * aramaYazisi holds the search text from the third execute argument. totalPages is filled from
     * the server's toplamsayfa field and compared as text with the page number by the scroll
     * listener.
     */
    public String yuklemeIcin="",aramaYazisi="",shareId,ownerId,lineCount,totalPages;
    public String infoText="";
    public Activity activity;
    public FragmentManager fragmentManager;
    public SwipyRefreshLayout refreshLayout;
    public Button butYukle;
    public ArrayList<CommentItem> CommentItems;
    public ListView listView;
    public PaylasimYorumAdapter adapter;
    public boolean atBottom=false;
    public int commentsOnPage;

    public ConnectionChecker cd;
    public boolean tamam=false;
    /**
     * These are static so the scroll listener, CommentsUiUpdater and ScrollLockTimer all see one
     * value across task instances. previousCount is the adapter count just before a later page is
     * requested.
     */
    public static boolean pendingScroll = false;
    public static int previousCount = 0;
    public static PaylasimYorumlarAsync current;
    public static int commentCount = 0;
    public static boolean loadingMore = false;
    public int savedFirstPosition = 0;
    public int savedTopOffset = 0;
    public ActionListener listener;
    public int pageLimit=5;
    /**
     * Set to 1 by the scroll listener while a later page is loading, and reset to 0 in
     * onPostExecute.
     */
    public int loading;
    public String currentUser;
    public int progressState;
    public PaylasimYorumlarAsync(final Activity activity, ListView lst, FragmentManager fmr, ArrayList<CommentItem> commentItems, int page, SwipyRefreshLayout refreshLayout, Button butYukle, PaylasimYorumAdapter cmtadp, ActionListener acl) {
        cd=new ConnectionChecker(activity);
        this.activity=activity;
        this.listView=lst;
        this.fragmentManager=fmr;
        this.page=page;
        this.refreshLayout=refreshLayout;
        this.butYukle=butYukle;
        this.CommentItems=commentItems;
        this.listener=acl;
        // When an existing adapter is passed in for a later page, it is reused so the list keeps
        // the same adapter instance.
        if(cmtadp!=null){
            adapter=cmtadp;
            adapter.notifyDataSetChanged();
        }
        dialogHelper=new AppHelper(activity);
        dialogHelper.scheduleTaskTimeout(0, this, 1);
        // The first page empties the shared comment list and resets commentCount, so a reload
        // starts from scratch. Both branches show the same loading text.
        if(page==1) {
            this.CommentItems.clear();
            commentCount = 0;
            progressState = 0;
            yuklemeIcin = activity.getResources().getString(R.string.loading);
        }
        else {
            progressState = 0;
            yuklemeIcin = activity.getResources().getString(R.string.loading);
        }
        // Records the most recently constructed task for getCurrent.
        current=this;
    }


    public static boolean setPendingScroll(boolean pending) {
        pendingScroll = pending;
        return pending;
    }

    public static int getCommentsOnPage(PaylasimYorumlarAsync async) {
        return async.commentsOnPage;
    }

    public static PaylasimYorumlarAsync getCurrent() {
        return current;
    }

    @Override
    public void onPreExecute() {
        // A status of 1 counts as connected: the fragment's comments are locked and a progress
        // dialog is shown. Otherwise the task is cancelled and a no-internet dialog appears.
        if(cd.status==1) {
            PaylasimOku_Fragment.getInstance().commentsLocked = true;
            dialogHelper.handleProgressDialog(1,yuklemeIcin,false,this,0); // Loading
        }
        else{
            cancel(true);
            dialogHelper.showNoInternetDialog(activity);
        }
    }

    @Override
    public ArrayList doInBackground(String... reqParams) {

        try{
            ArrayList<NameValuePair> httpParams;
            String JSONString = null;
            BufferedReader reader;
            JSONArray jArray = null;
            tamam=false;
            StrictMode.setThreadPolicy(policy);
            httpParams = new ArrayList<>();
            shareId=reqParams[0];
            ownerId=reqParams[1];
            currentUser = new UserInfo(activity).username;
            // Pass parameters to http request
            httpParams.add(new BasicNameValuePair("id", reqParams[0]));
            httpParams.add(new BasicNameValuePair("sahip", reqParams[1]));
            httpParams.add(new BasicNameValuePair("cihaz", "0"));
            httpParams.add(new BasicNameValuePair("islem", "dertyorumlari2"));
            // Only a non-empty search text adds the arama parameter. aramaYazisi keeps it for
            // later pages and for the no-result message.
            if(reqParams[2].length()>0) {
                httpParams.add(new BasicNameValuePair("arama", reqParams[2]));
                aramaYazisi=reqParams[2];
            }
            else{
                aramaYazisi="";
            }
            httpParams.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));
            HttpURLConnection httpconn=null;
                try {
                    // The page number goes in the URL query, while the other parameters are
                    // written as a UTF-8 form body.
                    httpconn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.SITE_URL+"/app2/paylasim.php?sira="+page).openConnection());
                    httpconn.setReadTimeout(AppHelper.readTimeout);
                    httpconn.setConnectTimeout(AppHelper.connectTimeout);
                    httpconn.setRequestMethod("POST");
                    httpconn.setDoInput(true);
                    httpconn.setDoOutput(true);
                    OutputStream os = httpconn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    String fl = AppHelper.buildQuery(httpParams);
                    writer.write(fl);
                    writer.flush();
                    writer.close();
                    os.close();
                    httpconn.connect();
                }
                catch (Exception e){
                    errorFlag=1;
                }
                try {
                    reader
                            = new BufferedReader(new InputStreamReader(httpconn.getInputStream(), "UTF-8"), 8);
                    // Response lines are joined with newlines into one string for the JSON parser.
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Read Server Response
                    while ((line = reader.readLine()) != null) {
                        // Append server response
                        sb.append(line + "\n");
                    }

                    // Set JSON Response
                    JSONString = sb.toString();
                }
                catch (Exception e){
                    errorFlag=1;
                }

            try {
                // The response must be a JSON array. A JSONException here, or on any missing key,
                // is swallowed and leaves the items parsed so far in the list.
                jArray = new JSONArray(JSONString);

                for(int i = 0; i < jArray.length(); i++) {
                    JSONObject comment=jArray.getJSONObject(i);
                    final CommentItem CommentItem = new CommentItem();
                    // Every object carries toplamsayfa, so the value from the last object parsed
                    // is the one that remains.
                    totalPages=comment.getString("toplamsayfa");

                    // A non-empty cevapyazilankisi marks a reply: the reply block shows the name
                    // in bold above the quoted text. Otherwise the block is shrunk to 10 px and
                    // hidden, and the item is shifted up by 10 dp.
                    if(!comment.getString("cevapyazilankisi").equals("")) {
                        CommentItem.setTopOffset(0);
                        CommentItem.setReplyPadding(5);
                        // Visibility codes follow android.view.View: 0 is visible, 4 invisible, 8
                        // gone.
                        CommentItem.setReplyVisibility(0);
                        CommentItem.setReplyText(Html.fromHtml("<b>" + comment.getString("cevapyazilankisi") + "</b><br>" + comment.getString("cevapyazilanyorum")));
                        CommentItem.setReplyLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                    }
                    else{
                        CommentItem.setReplyText(Html.fromHtml(""));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, 10);
                        CommentItem.setReplyLayoutParams(params);
                        CommentItem.setTopOffset(-dialogHelper.convertDpToPx(10));
                        CommentItem.setReplyPadding(0);
                        CommentItem.setReplyVisibility(4);
                    }

                    CommentItem.setComment(comment.getString("yorum"));
                    // The JSON key for the answer field is taken from the string resource cevap.
                    CommentItem.setAnswer(comment.getString(activity.getResources().getString(R.string.cevap)));
                    CommentItem.setCommenter(comment.getString("yorumcu"));
                    CommentItem.setCommentId(comment.getString("yorumid"));
                    CommentItem.setCommentImage(comment.getString("commentimage"));

                    if(comment.getString("commentimage").equals("")){
                        CommentItem.setCommentImageVisibility(8);
                    }
                    else{
                        CommentItem.setCommentImageVisibility(0);
                    }

                    // A begenme value of "1" or "0" picks the like label and colour; any other
                    // value leaves them unset.
                    if(comment.getString("begenme").equals("1")){
                        CommentItem.setLikeText("Beğen");
                        CommentItem.setLikeColor(R.color.blue_custom); // blue
                    }
                    else if(comment.getString("begenme").equals("0")){
                        CommentItem.setLikeText(activity.getString(R.string.beoen));
                        CommentItem.setLikeColor(R.color.gray); // gray
                    }

                    if(comment.getString("sahipokudu").equals("0")){
                        CommentItem.setOwnerReadVisibility(4);
                        CommentItem.setOwnerReadIcon(R.drawable.ok2);
                    }
                    else{
                        CommentItem.setOwnerReadVisibility(0);
                        CommentItem.setOwnerReadIcon(R.drawable.ok);
                    }

                    if(comment.getString("yeniyorum").equals("0")){
                        CommentItem.setNewCommentIcon(R.drawable.ok2); // yeni yorum resmi
                        CommentItem.setNewCommentVisibility(4); // yeni yorum resmi görünürlüğü invisible
                    }
                    else{
                        CommentItem.setNewCommentVisibility(0); // yeni yorum resmi görünürlüğü visible
                        CommentItem.setNewCommentIcon(R.drawable.paylasim_yenimesaj); // yeni yorum resmi
                    }

                    comment.getString("arkaplan");
                    // Two commenter names get a distinct bubble background.
                    if(CommentItem.getCommenter().equals("SAMPLE_HOST") || CommentItem.getCommenter().equals("SAMPLE_MOD")) {
                        CommentItem.setBubbleBackground(R.drawable.yorum_buble_derya);
                    }
                    else {
                        CommentItem.setBubbleBackground(R.drawable.yorum_buble);
                    }

                    // time must be an integer string. A NumberFormatException falls to the outer
                    // catch and sets errorFlag.
                    CommentItem.setTime(Integer.parseInt(comment.getString("time")));
                    CommentItem.setPoints(comment.getString("puana"));
                    if(comment.getString("cep").equals("0")){
                        CommentItem.setDeviceIcon(R.drawable.paylasim_pc);
                    }
                    else{
                        CommentItem.setDeviceIcon(R.drawable.paylasim_cep);
                    }
                    // A begenme of "0" gives the begen2 icon, and every other value gives
                    // paylasim_like.
                    if(comment.getString("begenme").equals("0")){
                        CommentItem.setLikeIcon(R.drawable.begen2);
                    }
                    else{
                        CommentItem.setLikeIcon(R.drawable.paylasim_like);
                    }

                    CommentItem.setLikeState(comment.getString("begenme"));
                    CommentItem.setShareDate(comment.getString("derttarih"));
                    CommentItem.setLineCount(comment.getString("satirsayi"));
                    // lineCount keeps the satirsayi of the last object parsed.
                    lineCount=comment.getString("satirsayi");
                    CommentItem.setShareOwner(comment.getString("dertsahibi"));
                    CommentItem.setShareId(comment.getString("payid"));
                    CommentItem.setProfilePhoto(comment.getString("pfoto"));
                    CommentItem.setCommentInfo(comment.getString("yorumbilgi"));
                    CommentItem.setCommentInfo2(comment.getString("yorumbilgi2"));
                    CommentItem.setCommentExtra(null);
                    // The shared list is only changed on the UI thread. Inserting at index 0 puts
                    // each later object above the earlier ones, so the list shows the server's
                    // order reversed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommentItems.add(0,CommentItem);
                        }
                    });
                }

            } catch (JSONException e) {
            }
        }
        catch(Exception e){
            errorFlag=1;
        }
        finally {
            // Returning from finally hands back the shared list in every case, even after an
            // exception, so onPostExecute always receives it.
            return CommentItems;
        }
    }

    @Override
    public void onProgressUpdate(Void... progress) {

    }

    @Override
    public void onPostExecute(final ArrayList result) {
        // Clearing loading lets the scroll listener start the next page, and the lock set in
        // onPreExecute is released here.
        loading = 0;
        tamam=true;
        PaylasimOku_Fragment.getInstance().commentsLocked = false;
        if(cd.status==1){
            try {
                // Hide loading
                dialogHelper.handleProgressDialog(0,"",true,this,0);

                // For an empty list, an extra no-result message appears when a search was active,
                // then the no-comment message, and the refresh indicator stops.
                if (result.size() < 1) {
                    if(aramaYazisi.length()>0) {
                        dialogHelper.showMessage(activity.getResources().getString(R.string.no_result_found), "Tamam",2);
                    }
                    dialogHelper.showMessage(activity.getResources().getString(R.string.no_comment_in_share), "Tamam",2);
                    refreshLayout.setRefreshing(false);

                } else {
                    // The commentInfo flag is read from the first item only; "1" means only
                    // friends may comment.
                    CommentItem CommentItem = (CommentItem) result.get(0);
                    try {
                        if(CommentItem.getCommentInfo().equals("1")){
                            dialogHelper.showAlert(activity.getResources().getString(R.string.just_friends_can_comment), "",2,0,true);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        CommentItem.getCommentInfo2().equals("1");
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // CommentsUiUpdater creates or refreshes the adapter and restores the scroll
                    // position using this task's state.
                    activity.runOnUiThread(new CommentsUiUpdater(this, result));
                    refreshLayout.setRefreshing(false);
                }
            }
            catch (Exception e){
                errorFlag=1;
            }
            // The error message appears once per task, and then errorFlag is cleared.
            if(errorFlag == 1){
                dialogHelper.showMessage(activity.getResources().getString(R.string.paylasim_yorum_yukle_hata), "Tamam",3);
                errorFlag=0;
            }
        }
        else{
            // When not connected, only the progress dialog and the refresh indicator are cleared.
            dialogHelper.handleProgressDialog(0,"",true,this,0);
            refreshLayout.setRefreshing(false);
        }
    }
}
