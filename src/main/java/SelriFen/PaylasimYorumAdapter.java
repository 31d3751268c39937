/*
 * Binds a list of CommentItem objects to list rows. getView caches each row's views in a
 * ViewHolder, fills them from the item and attaches click handlers for likes, replies, mentions,
 * the profile, photos and the options menu. Menu choices go to CommentMenuListener. Likes change
 * the item at once, start a PaylasimPopMenuAsync request and refresh the list, and the like-text
 * path also emits a socket event through the PaylasimOku_Fragment singleton. Comment text goes
 * through HTML cleaning, smiley spans and @mention spans, with fallbacks down to plain text. The
 * adapter also hosts the emoji picker dialog.
 */
package SelriFen;

import ZalsaBex.PaylasimPopMenuAsync;
import ZalsaBex.UyeBilgiAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.FotoGoster;
import com.pritera.deryaabla.LikeListActivity;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.RepliesListActivity;
import com.squareup.picasso.Picasso;

import welroza.PaylasimOku_Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.CommentItem;
import unnamed.ConnectionChecker;
import unnamed.EventListener;
import unnamed.HtmlCleaner;
import android.widget.PopupMenu;
import unnamed.MentionSpan;
import androidx.core.content.ContextCompat;
import unnamed.UserInfo;

/**
 * Implements EventListener, but onEvent is empty, so delivered events have no effect here.
 */
public class PaylasimYorumAdapter extends BaseAdapter implements unnamed.EventListener{
	/**
	 * Shared with the menu helpers: RemoveItemRunnable removes from this list by position, and
	 * getCount reads its size.
	 */
	public ArrayList<CommentItem> items;
	public Activity activity;
	public ConnectionChecker networkState;
	public AppHelper utils;
	public String postId;
	public  FragmentManager fragmentManager;
	public LayoutInflater inflater;
	/**
	 * Overwritten by every constructor call, so getInstance returns the most recently built
	 * adapter.
	 */
	public static PaylasimYorumAdapter instance;
	/**
	 * Set each time a row is bound, so it points at the adapter that last ran getView.
	 */
	public static PaylasimYorumAdapter lastBoundAdapter;

	/**
	 * -1 means no row has animated yet; getView stores the position of the last row it slides in.
	 */
	public int lastAnimatedPosition = -1;
	/**
	 * Static flag shared by all adapters; while it is true, every bind of the final row plays the
	 * slide-in animation.
	 */
	public static boolean animateLast;

	/**
	 * Holds the dialog built by showEmojiPicker so the grid's click handler can dismiss it.
	 */
	public AlertDialog emojiDialog;

	public ArrayList<Integer> positions = new ArrayList<Integer>();

	/**
	 * A permit-all policy built once in the constructor; EmojiGonder applies it to its worker
	 * thread.
	 */
	public StrictMode.ThreadPolicy threadPolicy;

	// Metin içinde verilen karakterle başlayan kelimelerin koordinatlarını almak
	public ArrayList<int[]> findMentions(String text, char ch) {
		ArrayList<int[]> positions = new ArrayList<>();
		// The pattern is ch followed by one or more word characters, with ch inserted into the
		// regex as is. For "hi @ali_1 and @x" with '@' the result is [3,9] and [14,16], as start
		// and exclusive end. A bare "@" is not matched, while "mail@host" yields "@host".
		Pattern pattern = Pattern.compile(ch + "\\w+");
		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			positions.add(new int[]{matcher.start(), matcher.end()});
		}

		return positions;
	}

	@Override
	public void onEvent(String s) {

	}


	/**
	 * Builds the helpers that the row handlers depend on: a connection checker for
	 * networkState.status, an AppHelper for dp conversion, messages and smileys, and the inflater
	 * for rows.
	 */
	public PaylasimYorumAdapter(Activity activity, ArrayList<CommentItem> items, FragmentManager fragmanager, String postId) {
		super();
		this.items = items;
		this.activity = activity;
		this.fragmentManager = fragmanager;
		this.threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		this.postId = postId;
		this.networkState = new ConnectionChecker(this.activity);
		this.utils = new AppHelper(this.activity);

		instance = this;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// Every slot counts, including null items; getView skips binding for those.
		return this.items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever an item is removed.
		return position;
	}

	public static PaylasimYorumAdapter getInstance() {
		// Returns null until some adapter has been constructed.
		return instance;
	}


	/**
	 * Turns a timestamp into a short Turkish "time ago" label. It returns null when the time lies
	 * in the future or is not positive.
	 */
	public static String formatTimeAgo(long timestamp, Context context) {
		// Values below 10^12 are taken as seconds and converted to milliseconds; larger ones are
		// already milliseconds.
		if (timestamp < 1000000000000L) timestamp *= 1000;
		Calendar now = Calendar.getInstance();
		long nowTime = now.getTimeInMillis();
		if (timestamp <= nowTime && timestamp > 0) {
			final long diff = nowTime - timestamp;

			// Thresholds are checked in order, and minute, hour and day counts are cut down to
			// whole units. Examples: 45 min gives "45 dk", 75 min gives "1 sa", 100 min gives
			// 100/60 = "1 sa", 5 h gives "5 sa", 30 h gives "dün", and 76 h gives "3 gü".
			if (diff < 60 * 1000L)				  return "şimdi";
			else if (diff < 2 * 60 * 1000L)       return "1 dk";
			else if (diff < 50L * 60L * 1000L)    return diff / (60L * 1000L) + " dk";
			else if (diff < 90L * 60L * 1000L)    return "1 sa";
			else if (diff < 24L * 60L * 60L * 1000L)       return diff / (60L * 60L * 1000L) + " sa";
			else if (diff < 2 * 24L * 60L * 60L * 1000L)   return "dün";
			else                                  return diff / (24L * 60L * 60L * 1000L) + " gü";
		} else {
			return null;
		}
	}
	/**
	 * Binds one row. A recycled view's ViewHolder is read from its tag; otherwise the layout is
	 * inflated and the holder stored. When the list is empty or the item at this position is null,
	 * the view comes back exactly as passed in, without binding. Listeners are attached again on
	 * every bind, so each one captures the item and position bound last.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		if (this.items.size() > 0) {
			if (this.items.get(position) == null) {
			} else {
				final CommentItem item = this.items.get(position);
				// Views are looked up only when a row is first inflated; the holder kept as the
				// tag lets recycled rows skip findViewById.
				if (view == null) {
					view = inflater.inflate(R.layout.adapter_paylasimyorumlar, null);
					// Tanımlamalar
					holder = new ViewHolder();
					holder.senderView = (TextView) view.findViewById(R.id.gonderen);
					holder.likeCount = (TextView) view.findViewById(R.id.begenisayi);
					holder.titleView = (TextView) view.findViewById(R.id.paylasimbaslik);
					holder.infoView = (TextView) view.findViewById(R.id.ekbilgi);
					holder.starIcon = (ImageView) view.findViewById(R.id.yildizli);
					holder.phoneIcon = (ImageView) view.findViewById(R.id.cepbilgi);
					holder.newIcon = (ImageView) view.findViewById(R.id.yeniyorum);
					holder.menuIcon = (ImageView) view.findViewById(R.id.secenekler);
					holder.rankIcon = (ImageView) view.findViewById(R.id.kidemyildiz3);
					holder.photoView = (ImageView) view.findViewById(R.id.pfoto);
					holder.replyIcon = (ImageView) view.findViewById(R.id.reply);
					holder.replyCount = (TextView) view.findViewById(R.id.replyCount);
					holder.callButton = (TextView) view.findViewById(R.id.cagir);
					holder.writerView = (TextView) view.findViewById(R.id.yazankisi);
					holder.likeText = (TextView) view.findViewById(R.id.begenText);
					holder.replyLabel = (TextView) view.findViewById(R.id.yanitlaText);
					holder.moreText = (TextView) view.findViewById(R.id.dahafazlaText);
					holder.commentImage = (ImageView) view.findViewById(R.id.comment_img);
					holder.replyText = (TextView)view.findViewById(R.id.cevaptextadapter);
					holder.bubble = (RelativeLayout)view.findViewById(R.id.yorumbubble);
					holder.handIcon = view.findViewById(R.id.elsalla);

					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				lastBoundAdapter = this;
				// Kişi Resmi
				Picasso.get().load(item.getAvatarUrl()).into(holder.photoView);

				// Arkaplan resmini ayarla (sdk uyumluluk için)
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					// Both branches set the same drawable, the item's background resource loaded
					// through ContextCompat.
					holder.bubble.setBackgroundDrawable(ContextCompat.getDrawable(activity, item.getBackgroundRes()));
				} else {
					holder.bubble.setBackground(ContextCompat.getDrawable(activity, item.getBackgroundRes()));
				}

				holder.handIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The smiley picker opens only while a fragment instance exists; otherwise
						// the tap does nothing.
						if (PaylasimOku_Fragment.getInstance() != null) {
							PaylasimOku_Fragment.getInstance().showSmileyPickerForUser(item.getUserName(), item.getAvatarUrl());
						}
					}
				});

				holder.senderView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Üzerindeki kişinin adına tıklayınca @ atması için
						try {
							// Appends " @name " to the comment box and then moves the cursor to
							// the end. For example "hi" with user "ali" becomes "hi @ali ". Focus
							// and a forced keyboard follow, and any failure, such as a missing
							// fragment instance, is only printed.
							PaylasimOku_Fragment.getInstance().commentEdit.setText(PaylasimOku_Fragment.getInstance().commentEdit.getText().toString() + " " + "@" + item.getUserName() + " ");
							PaylasimOku_Fragment.getInstance().commentEdit.setSelection(PaylasimOku_Fragment.getInstance().commentEdit.getText().length());
							PaylasimOku_Fragment.getInstance().commentEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager)activity.getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				holder.commentImage.setVisibility(item.photoVisibility);
				try {
					// A bitmap already held by the item wins; only without one is the image URL
					// loaded with Glide and its placeholder. Any exception is ignored, leaving the
					// image view as it was.
					if (item.getPhotoBitmap() != null) {
						holder.commentImage.setImageBitmap(item.getPhotoBitmap());
					} else {
						Glide.with(activity)
							.load(item.getImageUrl())
							.placeholder(R.drawable.fotoonizle).into(holder.commentImage);
					}

				}catch (Exception ex) {
				}

				holder.replyText.setVisibility(item.getReplyVisibility());
				holder.replyText.setText(item.getReplyText());
				// The same padding value, converted from dp, goes on all four sides.
				holder.replyText.setPadding(
						utils.convertDpToPx(item.getPadding()),
						utils.convertDpToPx(item.getPadding()),
						utils.convertDpToPx(item.getPadding()),
						utils.convertDpToPx(item.getPadding()));
				ViewGroup.MarginLayoutParams marginLayoutParams =
						(ViewGroup.MarginLayoutParams) holder.replyText.getLayoutParams();
				// The top margin is used as given, with no dp conversion, unlike the padding
				// above.
				marginLayoutParams.topMargin = item.getTopMargin();

				// One listener serves both the "more" text and the three-dot icon; it opens the
				// menu for this item and position.
				View.OnClickListener menuClick = v -> showCommentMenu(item, holder, position, v);

				holder.moreText.setOnClickListener(menuClick);
				// Seçenekler Butonu (Üç Nokta)
				holder.menuIcon.setOnClickListener(menuClick);
				// Shown as label plus count in parentheses, e.g. "Beğen (4)".
				holder.likeText.setText(item.getLikeLabel() + " (" + item.getLikeCount() + ")");
				try {
					holder.likeText.setTextColor(activity.getResources().getColor((item.getLikeColorRes())));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				// Puts the fragment into reply mode for this comment. It shows the keyboard, emoji
				// button and header, sets isReplying, and stores the comment id, author and text
				// on the fragment. If any of that fails, the handler returns before the header is
				// styled. Otherwise the header is rebuilt with smileys and mention spans, retried
				// twice, and finally falls back to the item's plain cleaned reply text.
				holder.callButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Spanned spanned = null;
							try {
								InputMethodManager imm = (InputMethodManager)activity.getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(PaylasimOku_Fragment.getInstance().commentEdit, InputMethodManager.SHOW_IMPLICIT);

								PaylasimOku_Fragment.getInstance().emojiButton.setVisibility(View.VISIBLE);
								PaylasimOku_Fragment.getInstance().headerText.setVisibility(View.VISIBLE);
								PaylasimOku_Fragment.getInstance().commentEdit.requestFocus();
								InputMethodManager imm2 = (InputMethodManager)activity.getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
								PaylasimOku_Fragment.getInstance().isReplying = true;
								PaylasimOku_Fragment.getInstance().replyText = item.getId();
								PaylasimOku_Fragment.getInstance().lastSearch = item.getUserName();
								PaylasimOku_Fragment.getInstance().lastQuery = item.getText();
								// Kept so the styling steps below can render from it; the header
								// is also set right away, so it has text even if styling fails.
								spanned = Html.fromHtml("<b>"+item.getUserName() + "</b>'a cevap yazıyorsunuz <br> \"" +
										item.getText()+"\"");
								PaylasimOku_Fragment.getInstance().headerText.setText(
										Html.fromHtml("<b>"+item.getUserName() + "</b>'a cevap yazıyorsunuz <br> \"" +
												item.getText()+"\""));
							} catch (Exception ex) {
								ex.printStackTrace();
								return;
							}
							try {
								PaylasimOku_Fragment.getInstance().headerText.setMovementMethod(LinkMovementMethod.getInstance());

								// String.valueOf turns the Spanned into plain text, dropping the
								// bold, before cleaning and smiley spans are applied.
								Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(String.valueOf(spanned)), 0);

								ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
								SpannableString ss = new SpannableString(viewText);

								for (int i = 0; i < positions.size(); i++){

									int pos[] = positions.get(i);

									int startpos = pos[0];
									int pos_end = pos[1];

									// The span text includes the leading '@', which is why it is
									// compared with "@" plus the username, ignoring case.
									String usernick = String.valueOf(ss.subSequence(startpos,pos_end));

									if (usernick.equalsIgnoreCase("@"+(new UserInfo(activity)).username)) { // Eğer üzerindeki Mention, kendisinin username'ine eşitse farklı renkte gelsin.
										ss.setSpan(new MentionSpan(activity, fragmentManager, true), startpos, pos_end,0);
									} else {
										ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end,0);
									}
								}


								PaylasimOku_Fragment.getInstance().headerText.setText(ss);
							} catch (Exception ex) {
								ex.printStackTrace();
								// Retry path: builds the same text again, but compares each
								// mention's span text to the bare username with a case-sensitive
								// equals, instead of the '@'-prefixed check above.
								try {
									Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(String.valueOf(spanned)), 0);

									ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
									SpannableString ss = new SpannableString(viewText);

									for (int i = 0; i < positions.size(); i++){

										int pos[] = positions.get(i);

										int startpos = pos[0];
										int pos_end = pos[1];

										if (ss.subSequence(startpos, pos_end).equals((new UserInfo(activity)).username)) {
											ss.setSpan(new MentionSpan(activity, fragmentManager, true), startpos, pos_end,0);
										} else {
											ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end,0);
										}
									}


									PaylasimOku_Fragment.getInstance().headerText.setText(ss);
								} catch (Exception err) {
									try {
										Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(String.valueOf(spanned)), 0);

										ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
										SpannableString ss = new SpannableString(viewText);

										for (int i = 0; i < positions.size(); i++){

											int pos[] = positions.get(i);

											int startpos = pos[0];
											int pos_end = pos[1];

											if (ss.subSequence(startpos, pos_end).equals((new UserInfo(activity)).username)) {
												ss.setSpan(new MentionSpan(activity, fragmentManager, true), startpos, pos_end,0);
											} else {
												ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end,0);
											}
										}


										PaylasimOku_Fragment.getInstance().headerText.setText(ss);
									} catch (Exception err2) {
										try {
											// Last resort: plain cleaned text of the item's reply
											// text, with no spans.
											PaylasimOku_Fragment.getInstance().headerText.setText(HtmlCleaner.clean(String.valueOf(item.getReplyText())));
										} catch (Exception err3) {
											err3.printStackTrace();
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				holder.likeText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Like and unlike are handled only when networkState.status is 1; any other
						// value shows the no-connection toast.
						if (networkState.status == 1) {
							try {
								// An empty username means no one is logged in, so a member-only
								// message is shown instead of liking.
								if ((new UserInfo(activity)).username.equals("")) {
									utils.showMessage(activity.getResources().getString(R.string.must_be_member_of_transaction), "Tamam", 2);
								} else {
									// A comment without an id cannot be liked; a long toast
									// (duration 1) is shown instead.
									if (item.getId().equals("")) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(activity, activity.getResources().getString(R.string.surukle_list), 1).show();
											}
										});
									} else {
										// Liked state "0" means not yet liked. It sends a like
										// ("1") with action code "21", raises the count (e.g. "4"
										// becomes "5"), marks the item liked and colours the label
										// blue. A non-numeric count throws after the request has
										// started; the catch below only prints it, and the item
										// keeps its old state.
										if (item.getLikedState().equals("0")) {
											new PaylasimPopMenuAsync(activity, fragmentManager).execute("paylasimmenuislem", "1", item.getId(), item.getUserName(), "21");
											int likesInt = Integer.parseInt(item.getLikeCount()) + 1;
											item.setLikeCount(Integer.toString(likesInt));
											item.setLikedState("1");
											item.setLikeLabel("Beğen");
											item.setLikeColor(R.color.com_facebook_blue);
											// Because clicks arrive on the UI thread, this runs at
											// once: it emits a "yorumbegen" event, then rebinds
											// the list with the new values.
											activity.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													JSONObject eventData = new JSONObject();
													try {
														eventData.put("kimden", item.getUserName());
														eventData.put("user", (new UserInfo(activity)).username);
														eventData.put("yorum", item.getText());
														eventData.put("kimlik", "yorumbegen");
														eventData.put("pfoto", utils.getProfilePhoto());
														eventData.put("id", postId);
														eventData.put("yenitip", "1");
													} catch (JSONException e) {
														e.printStackTrace();
													}
													try {
														PaylasimOku_Fragment.getInstance().socketClient.emit("forumyeni", eventData);
													} catch (Exception e) {
														e.printStackTrace();
													}
													notifyDataSetChanged();
												}
											});
										} else {
											// Unlike path: sends "0", lowers the count by one,
											// resets the state to "0" and colours the label gray.
											new PaylasimPopMenuAsync(activity, fragmentManager).execute("paylasimmenuislem", "0", item.getId(), item.getUserName(), "21");
											activity.runOnUiThread(new Runnable() {

												@Override
												public void run() {

													// Runs at once on the UI thread, before the fields
													// below change; the later refresh is the one that
													// shows the new count.
													notifyDataSetChanged();
												}
											});
											int likesInt = Integer.parseInt(item.getLikeCount());
											likesInt = likesInt - 1;
											item.setLikeCount(Integer.toString(likesInt));
											item.setLikedState("0");
											item.setLikeLabel("Beğen");
											item.setLikeColor(R.color.gray);
											activity.runOnUiThread(new Runnable() {


												@Override
												public void run() {
													notifyDataSetChanged();
												}
											});
										}
										// Writes the count straight to this row's view as well as
										// relying on the rebind.
										holder.likeCount.setText(item.getLikeCount());
									}
								}
							} catch (NumberFormatException ex) {
								ex.printStackTrace();
							}
						} else {
							// Duration 0 is a short toast.
							Toast.makeText(activity, activity.getResources().getString(R.string.no_int_connect), 0).show();
						}
					}
				});
				holder.photoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tapping the avatar loads this user's profile through UyeBilgiAsync.
						new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", item.getUserName());

					}
				});
				holder.replyLabel.setText("Yanıtla (" + item.getReplyCount() + ")");
				holder.replyLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(activity, RepliesListActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("UserName", item.getUserName());
						activity.startActivity(intent);

					}
				});

				// Kenar For Yorumlar
				view.setPadding(utils.convertDpToPx(2), utils.convertDpToPx(2), utils.convertDpToPx(2), utils.convertDpToPx(2));

				holder.senderView.setText(item.getUserName());
				holder.likeCount.setText(item.getLikeCount());
				// Main comment text: cleaned HTML, smileys, then mention spans. Here every mention
				// gets the false flag, so the current user's own name gets no special style. The
				// two retries repeat the same steps, and the last fallback sets the plain cleaned
				// text.
				try {
					holder.titleView.setMovementMethod(LinkMovementMethod.getInstance());

					Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(item.getText()), 0);

					ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
					SpannableString ss = new SpannableString(viewText);

					for(int i = 0; i < positions.size(); i++){

						int pos[] = positions.get(i);

						int startpos = pos[0];
						int pos_end = pos[1];

						ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end,0);
					}


					holder.titleView.setText(ss);
				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(item.getText()), 0);

						ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
						SpannableString ss = new SpannableString(viewText);

						for(int i = 0; i < positions.size(); i++){

							int pos[] = positions.get(i);

							int startpos = pos[0];
							int pos_end = pos[1];

							ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end,0);
						}


						holder.titleView.setText(ss);
					} catch (Exception err) {
						try {
							Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(item.getText()), 0);

							ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
							SpannableString ss = new SpannableString(viewText);

							for(int i = 0; i < positions.size(); i++){

								int pos[] = positions.get(i);

								int startpos = pos[0];
								int pos_end = pos[1];

								ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end,0);
							}


							holder.titleView.setText(ss);
						} catch (Exception err2) {
							holder.titleView.setText(HtmlCleaner.clean(item.getText()));
						}

					}
				}

				try {
					holder.replyText.setMovementMethod(LinkMovementMethod.getInstance());
					// String.valueOf turns a null reply text into the string "null" rather than
					// throwing.
					Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(String.valueOf(item.getReplyText())), 0);

					ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
					SpannableString ss = new SpannableString(viewText);

					for(int i = 0; i < positions.size(); i++){

						int pos[] = positions.get(i);

						int startpos = pos[0];
						int pos_end = pos[1];

						String username = String.valueOf(ss.subSequence(startpos,pos_end));

						if (username.equalsIgnoreCase("@"+(new UserInfo(activity)).username)) { // Eğer üzerindeki Mention, kendisinin username'ine eşitse farklı renkte gelsin.
							ss.setSpan(new MentionSpan(activity, fragmentManager, true), startpos, pos_end,0);
						} else {
							ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end,0);
						}
					}


					holder.replyText.setText(ss);
				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(String.valueOf(item.getReplyText())), 0);

						ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
						SpannableString ss = new SpannableString(viewText);

						for(int i = 0; i < positions.size(); i++){

							int pos[] = positions.get(i);

							int startpos = pos[0];
							int pos_end = pos[1];

							if (ss.subSequence(startpos, pos_end).equals((new UserInfo(activity)).username)) {
								ss.setSpan(new MentionSpan(activity, fragmentManager, true), startpos, pos_end, 0);
							} else {
								ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end, 0);
							}
						}


						holder.replyText.setText(ss);
					} catch (Exception err) {
						try {
							Spannable viewText = utils.buildSmileySpannable(HtmlCleaner.clean(String.valueOf(item.getReplyText())), 0);

							ArrayList<int[]> positions = findMentions(viewText.toString(),'@');
							SpannableString ss = new SpannableString(viewText);

							for(int i = 0; i < positions.size(); i++){

								int pos[] = positions.get(i);

								int startpos = pos[0];
								int pos_end = pos[1];

								if (ss.subSequence(startpos, pos_end).equals((new UserInfo(activity)).username)) {
									ss.setSpan(new MentionSpan(activity, fragmentManager, true), startpos, pos_end, 0);
								} else {
									ss.setSpan(new MentionSpan(activity, fragmentManager, false), startpos, pos_end, 0);
								}
							}


							holder.replyText.setText(ss);
						} catch (Exception err2) {

							holder.replyText.setText(HtmlCleaner.clean(String.valueOf(item.getReplyText())));
						}
					}
				}


				// Runs after the mention spans are set on titleView; only the font changes, the
				// spans stay.
				utils.applySegoeFont(holder.titleView);

				// A null result (future or non-positive time) makes setText leave the info line
				// empty.
				String ts = formatTimeAgo(item.getTimestamp(),activity);

				holder.infoView.setText(ts);

				try {
					// Each icon loads in its own try, so an exception from one does not stop the
					// others from loading.
					Picasso.get().load(item.getPhoneIconUrl()).into(holder.phoneIcon);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					Picasso.get().load(item.getNewIconUrl()).into(holder.newIcon);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					Picasso.get().load(item.getStarIconUrl()).into(holder.starIcon);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					Picasso.get().load(item.getRankIconUrl()).into(holder.rankIcon);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Final alias used by the rank-icon handler.
				final CommentItem finalItem = item;

				// Toggles the like the same way as the like text. It changes the like icon instead
				// of the label and colour, and it emits no socket event. myLikes keeps the last
				// count this handler computed.
				holder.rankIcon.setOnClickListener(new View.OnClickListener() {
					public int myLikes;

					@Override
					public void onClick(View v) {
						if (networkState.status == 1) {
							if ((new UserInfo(activity)).username.equals("")) {
								utils.showMessage(activity.getResources().getString(R.string.must_be_member_of_transaction), "Tamam", 2);
							} else {
								if (finalItem.getLikedState().equals("0")) {
									new PaylasimPopMenuAsync(activity, fragmentManager).execute("paylasimmenuislem", "1", finalItem.getId(), finalItem.getUserName(), "21");
									int likesInt = Integer.parseInt(finalItem.getLikeCount()) + 1;
									myLikes = likesInt;
									finalItem.setLikeCount(Integer.toString(likesInt));
									finalItem.setLikedState("1");
									finalItem.setLikeIcon(R.drawable.deryaabla_begen);
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											notifyDataSetChanged();
										}
									});
								} else {
									new PaylasimPopMenuAsync(activity, fragmentManager).execute("paylasimmenuislem", "0", finalItem.getId(), finalItem.getUserName(), "21");
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											notifyDataSetChanged();
										}
									});
									int likesInt = Integer.parseInt(finalItem.getLikeCount());
									likesInt = likesInt - 1;
									myLikes = likesInt;
									finalItem.setLikeCount(Integer.toString(likesInt));
									finalItem.setLikedState("0");
									finalItem.setLikeIcon(R.drawable.begen2);
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											notifyDataSetChanged();

										}
									});

								}
								holder.likeCount.setText(finalItem.getLikeCount());
							}
						} else {
							Toast.makeText(activity, activity.getResources().getString(R.string.no_int_connect), 0).show();
						}
					}
				});
				holder.commentImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens the full photo, or shows a toast when the item has no image URL.
						showPhoto(item, v);
					}
				});
				holder.replyCount.setText(item.getReplyCount());
				holder.replyCount.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {


						openReplies(item, v);

					}
				});
				holder.replyIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(activity, RepliesListActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("UserName", item.getUserName());
						activity.startActivity(intent);

					}
				});
				holder.likeCount.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Compares the count string to "0"; only a non-zero count opens the likers
						// screen, with an empty "bolge" extra.
						if (item.getLikeCount().equalsIgnoreCase("0")) { // Kişinin hiç beğenme almamış olma ihtimali
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, activity.getResources().getString(R.string.no_like2), Toast.LENGTH_SHORT).show();
								}
							});
						} else { // Yorumun Beğenmelerini Listeliyecek kısım
							final Intent intent = new Intent(activity, LikeListActivity.class);
							intent.putExtra("id", item.getId());
							intent.putExtra("UserName", item.getUserName());
							intent.putExtra("bolge", "");
							activity.startActivity(intent);
						}

					}
				});

			}
		}
		// Checked for every call, including when binding was skipped, so the final row slides in
		// again on each bind while animateLast is set.
		if (animateLast && position == items.size()-1) {
			Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
			view.startAnimation(animation);
			lastAnimatedPosition = position;
		}

		return view;
	}
	/**
	 * Builds the options popup according to the user's role, as the item (group, id, order)
	 * triples show. Owners and members get delete (17), block (18) and delete-all (19); other
	 * users get delete (20) only on their own comments. Report (11) and the four quick actions are
	 * always present. A logged-out user gets only a message, and no menu. The confirm builder is
	 * handed to CommentMenuListener, which decides whether the dialog is shown.
	 */
	private void showCommentMenu(CommentItem item, ViewHolder holder , int position, View view) { // Yorum seçenekleri menüsü
		final PopupMenu menu = new PopupMenu(activity, view);

		if ((new UserInfo(activity)).username.equals("")) { // Kişinin login olmadığı durum, "Bu işlem için üye olmalısınız"
			utils.showMessage(activity.getResources().getString(R.string.must_be_member_of_transaction), "Tamam", 2);
		} else {
			if (PaylasimOku_Fragment.getInstance().isOwner || PaylasimOku_Fragment.getInstance().isMember) { // Yetkili durum: silme, engelleme ve tüm yorumları silme seçenekleri de geliyor
				menu.getMenu().add(30, 30, 0, activity.getResources().getString(R.string.likers));
				menu.getMenu().add(90, 90, 0, activity.getResources().getString(R.string.call_someone));
				menu.getMenu().add(130, 130, 0, activity.getResources().getString(R.string.send_emoji_2));
				menu.getMenu().add(70, 70, 0, activity.getResources().getString(R.string.copy_text));
				menu.getMenu().add(9, 17, 0, activity.getResources().getString(R.string.dlt_comment));
				menu.getMenu().add(13, 11, 1, activity.getResources().getString(R.string.sikayet_et));
				menu.getMenu().add(10, 18, 2, item.getUserName() + " Paylaşımdan Engelle");
				menu.getMenu().add(11, 19, 3, item.getUserName() + " Tüm Yorumlarını Sil");
			} else { // Normal durum. Yorumu yapan kişinin kendisi ise silme seçeneği ekleniyor
				menu.getMenu().add(30, 30, 0, activity.getResources().getString(R.string.likers));
				menu.getMenu().add(90, 90, 0, activity.getResources().getString(R.string.call_someone));
				menu.getMenu().add(130, 130, 0, activity.getResources().getString(R.string.send_emoji_2));
				menu.getMenu().add(70, 70, 0, activity.getResources().getString(R.string.copy_text));
				menu.getMenu().add(13, 11, 1, activity.getResources().getString(R.string.sikayet_et));
				if (item.getUserName().equals((new UserInfo(activity)).username)) {
					menu.getMenu().add(12, 20, 0, activity.getResources().getString(R.string.dlt_comment));
				}
			}
			// Two fixed usernames also get the panel item 100, which opens a browser page for the
			// comment's author.
			if ((new UserInfo(activity)).username.equals("SITE_OWNER") || (new UserInfo(activity)).username.equals("KVF_ADMIN")) {
				// Yetkili için özel menü
				menu.getMenu().add(100, 100, 0, activity.getResources().getString(R.string.kisi_panel_ac));
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					menu.show();

				}
			});
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Emin Misiniz?");
			// The listener is set after the show call, but the user can only pick an item later,
			// so it is in place before any selection.
			menu.setOnMenuItemClickListener(new CommentMenuListener(this, item, holder, builder, position));
		}
	}

	private void showPhoto(CommentItem item, View v) {
		// Resme tıklayınca çıkan alan
		if (!"".equals(item.getImageUrl())) {
			final Intent intent = new Intent(activity, FotoGoster.class);
			intent.putExtra("tip", "uyefoto");
			intent.putExtra("url", item.getImageUrl());
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.foto_yenile_list), Toast.LENGTH_SHORT).show();
		}
	}

	private void showToast(CommentItem item) {
		// Shows the comment's id string as a long toast.
		Toast.makeText(activity, item.getId(), Toast.LENGTH_LONG).show();
	}

	private void openReplies(CommentItem item, View v) {
		// Shows the comment id toast first, then opens the replies screen for this comment.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showToast(item);

			}
		});
		final Intent intent = new Intent(activity, RepliesListActivity.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("UserName", item.getUserName());
		activity.startActivity(intent);
	}

	/**
	 * View references for one row, filled once when the row is inflated and reused through the
	 * view's tag.
	 */
	public static class ViewHolder {
		public TextView senderView, likeCount, titleView, infoView, replyCount, callButton, writerView, likeText, replyLabel, moreText, replyText;
		public ImageView phoneIcon, newIcon, starIcon, menuIcon, rankIcon, photoView, replyIcon, commentImage, handIcon;
		public RelativeLayout bubble;
	}

	/**
	 * Grid of emoji images for the picker. It is an inner class so it can use the adapter's utils
	 * for dp conversion. getItem returns null and getItemId returns 0. The image is set only when
	 * a cell is first inflated, so a recycled cell is returned as is.
	 */
	public class SmileGridAdapter extends BaseAdapter {
		public Context context;
		public final Integer[] values;

		public SmileGridAdapter(Context context, Integer[] values) {
			this.context = context;
			this.values = values;
		}

		@Override
		public int getCount() {
			return values.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View gridView;

			if (convertView == null) {

				gridView = new View(context);

				gridView = inflater.inflate(R.layout.adapter_smile_simgeler, null);

				ImageView imgURN = (ImageView) gridView
						.findViewById(R.id.burcimge);
				// Each cell's image is forced to an 80 dp square.
				imgURN.getLayoutParams().height = utils.convertDpToPx(80);
				imgURN.getLayoutParams().width = utils.convertDpToPx(80);
				imgURN.setImageResource(values[position]);


			} else {
				gridView = (View) convertView;
			}

			return gridView;
		}
	}

	/**
	 * Posts an emoji notification to the site's paylasim.php endpoint. It expects five strings:
	 * sender, kimlik, post id, emoji id and message, in that order. Too few arguments throw inside
	 * the outer try. The returned list is always empty; the outcome is only visible through hata,
	 * which is set to 1 on any failure.
	 */
	public class EmojiGonder extends AsyncTask<String,Void,ArrayList<String>> {
		public int hata;

		@Override
		public void onPreExecute() {

		}
		@Override
		public ArrayList<String> doInBackground(String... strings) {

			// Applies the adapter's permit-all policy to the worker thread before networking.
			StrictMode.setThreadPolicy(threadPolicy);
			ArrayList<String> answer = new ArrayList<String>();
			try{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("islem", "notificationyorumlar"));
				nameValuePairs.add(new BasicNameValuePair("kullanici", (new UserInfo(activity)).username));
				nameValuePairs.add(new BasicNameValuePair("gonderen", strings[0]));
				nameValuePairs.add(new BasicNameValuePair("kimlik", strings[1]));
				nameValuePairs.add(new BasicNameValuePair("payid", strings[2]));
				nameValuePairs.add(new BasicNameValuePair("emojiid", strings[3]));
				nameValuePairs.add(new BasicNameValuePair("mes",strings[4]));

				InputStream is = null;
				try {
					URL url = new URL(MainActivity.SITE_URL + "/app2/paylasim.php");
					// Wrapped by Firebase Performance so the request is measured; the timeouts
					// come from AppHelper.
					URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
					conn.setReadTimeout(AppHelper.readTimeout /* milliseconds */);
					conn.setConnectTimeout(AppHelper.connectTimeout /* milliseconds */);
					HttpURLConnection httpConn = (HttpURLConnection) conn;
					httpConn.setRequestMethod("POST");
					httpConn.setDoInput(true);
					httpConn.setDoOutput(true);
					OutputStream os = httpConn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					// The form body comes from AppHelper.buildQuery and is written as UTF-8 before
					// connect is called.
					writer.write(AppHelper.buildQuery(nameValuePairs));
					writer.flush();
					writer.close();
					os.close();
					conn.connect();
					is = httpConn.getInputStream();
				} catch (Exception e) {
					// On failure, is stays null, so creating the reader below throws and sets hata
					// again.
					hata = 1;
				}
				BufferedReader reader;
				try {
					reader = new BufferedReader(new InputStreamReader(
							is, "UTF-8"), 8);

					StringBuilder sb = new StringBuilder();
					String line = null;

					// Reads the whole response line by line into sb.
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
				} catch (Exception err) {
					hata = 1;
				}

			}catch(Exception err){
				hata = 1;
			}
			return answer;

		}


		@Override
		public void onPostExecute(ArrayList<String> result) {

		}
	}

	/**
	 * Shows a five-emoji grid dialog for one comment. myValue1 is the author shown in the title
	 * and toast, and myValue4 is the comment text sent as "yorum". A tap dismisses the dialog,
	 * shows a toast, emits a "yorumemoji" event on "forumyeni" and plays a sound.
	 */
	public void showEmojiPicker(String myValue1, String myValue2, String myValue3, String myValue4) {

		final Integer[] smileIds = {R.drawable.y_emoji1, R.drawable.y_emoji2, R.drawable.y_emoji3, R.drawable.y_emoji4, R.drawable.y_emoji5};

		// Reassigns the adapter's shared inflater field before inflating the dialog layout.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.adapter_smile, null);

		GridView gridView = (GridView) dialogView.findViewById(R.id.smilegrid);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// emojiDialog is assigned below before the dialog is shown, so it is set by the
				// time any cell can be tapped.
				emojiDialog.dismiss();
				// Seçili Emoji Göndersin
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, myValue1 + " Emoji Gönderildi", 1).show();

					}
				});

				JSONObject eventData = new JSONObject();
				try {
					eventData.put("kimden", myValue1); // Kişi
					eventData.put("user", (new UserInfo(activity)).username); // Kullanıcı
					eventData.put("yorum", myValue4);
					eventData.put("kimlik", "yorumemoji");
					eventData.put("pfoto", utils.getProfilePhoto());
					eventData.put("id", postId);
					eventData.put("yenitip", "1");
					// Cell indexes start at 0, so the first emoji is sent as "1" and the fifth as
					// "5".
					eventData.put("emojiid",String.valueOf(i+1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					PaylasimOku_Fragment.getInstance().socketClient.emit("forumyeni", eventData);
				} catch (Exception e) {
					e.printStackTrace();
				}


				try {
					MediaPlayer mp = MediaPlayer.create(activity, R.raw.notses);
					mp.start();
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				}


			}
		});

		gridView.setAdapter(new SmileGridAdapter(activity, smileIds));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dialogView);
		builder.setTitle(myValue1 + " bir emoji gönderin");
		// "Kapat" has an empty handler; the button only closes the dialog.
		builder.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});


		emojiDialog = builder.create();
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					emojiDialog.show();
				}
			});
		} catch(Exception err) {
			err.printStackTrace();
		}
	}

	}
