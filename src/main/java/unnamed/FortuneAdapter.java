/*
 * Backs a list of fortune results. getView inflates one of two row layouts, depending on viewType,
 * and binds each FortuneResult through a per-type bind method. It also wires the share, delete and
 * yes/no buttons. Row 1 can be given to a banner ad; the constructor reserves it by inserting a
 * null item. For voice fortunes, all rows share one MediaPlayer. The play button set up in
 * setupPlayControls starts an audio part, and onCompletion passes each finished track to
 * playFalAudio, which picks the next part, a question track, a yes/no reply or the end. Playback
 * state lives in adapter fields that every row shares.
 */
package unnamed;

import ZalsaBex.PaylasimPopMenuAsync;
import ZalsaBex.ProfilVeriDuzeltAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pritera.deryaabla.FalSonuclari;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import fallar.Ozel_Fal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import android.widget.PopupMenu;

@SuppressLint("NewApi")
public class FortuneAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener {
	/**
	 * Holds FortuneResult objects, except index 1, which is null when the ad row has been
	 * inserted. The list is the caller's own, so the constructor's insert changes it.
	 */
	public ArrayList items;
	public LayoutInflater inflater;
	public Context context;
	public Activity activity;
	public AdHelper helper;
	public String title;
	public int viewType;
	public ConnectionChecker network;
	public TextView statusText;
	public LinearLayout controlLayout;
	public Button yesButton, noButton, playButton, stopButton;
	/**
	 * The item whose play button was pressed last. onCompletion and playFalAudio read its audio
	 * parts, ids and control flags.
	 */
	public FortuneResult currentItem;
	public AppHelper prefs;
	public ShareLinkContent shareContent;
	public ShareDialog shareDialog;
	/**
	 * Random suffix for the yes/no reply file name, 1 to 2 or 1 to 3 depending on the question id.
	 */
	public int audioVariant;
	public RelativeLayout genelLayout;
	public RelativeLayout sectionLayout;
	public LinearLayout bahtLayout;
	/**
	 * These three are copied from the row whose play button was pressed. playFalAudio reads
	 * soundFlag and answerState to decide whether to play the question track, and questionId to
	 * name it.
	 */
	public String questionId;
	public String answerState;
	public String soundFlag;
	public String screenName;
	/**
	 * Both are assigned by AnswerClickListener. The answer timer's onFinish starts delayTimer, so
	 * delayTimer has to exist before the answer timer ends; the listener ensures this by creating
	 * it first.
	 */
	public CountDownTimer answerTimer;
	public CountDownTimer delayTimer;
	public CallbackManager callbackManager;
	public final ArrayList<String> islemKeys = new ArrayList<>();
	public final ArrayList<String> questionKeys = new ArrayList<>();
	/**
	 * Index of the audio part now playing. It starts at 0, playFalAudio advances it, and it goes
	 * back to 0 on stop, at the end of the fortune and on loss of connection.
	 */
	public int questionIndex;
	public int pendingFlag = 0;
	public String[] fortuneParts;
	public MediaPlayer mediaPlayer;
	/**
	 * 1 means the track now playing is the question, so its completion shows the yes/no controls
	 * instead of moving to the next part.
	 */
	public int playState = 0;
	/**
	 * Offset in ms to seek to when a prepared track starts. A pause saves it, and it is set to 0
	 * before a new part.
	 */
	public int playPosition = 0;
	public Random random = new Random();
	/**
	 * A permitAll policy. It is installed before remote audio sources are set, so StrictMode
	 * checks do not apply on that thread.
	 */
	public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();

	/**
	 * The MediaPlayer and CallbackManager come from the caller and are used directly. Because the
	 * items list is not copied, the caller sees the inserted ad slot too.
	 */
	public FortuneAdapter(Activity activity, int viewType, ArrayList items,
			String title, MediaPlayer mediaPlayer,
			CallbackManager callbackManager) {
		this.activity = activity;
		context = this.activity;

		helper = new AdHelper(activity, activity);
		this.callbackManager = callbackManager;
		shareDialog = new ShareDialog(this.activity);

		this.mediaPlayer = mediaPlayer;
		this.items = items;
		this.title = title;
		this.viewType = viewType;

		this.islemKeys.add("islem");
		this.questionKeys.add("falsoru");
		this.questionKeys.add("id");

		network = new ConnectionChecker(this.activity);
		prefs = new AppHelper(this.activity);
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Position 1 is reserved for an ad row
		try {
			// An empty list turns the static ad flag off, since there is no first item to place
			// the ad after. getView reads the same flag again for row 1.
			if (items.size() < 1)
				MainActivity.featureEnabled = false;

			// add(1, null) pushes the old item 1 and the rest down by one. For example, [A, B, C]
			// becomes [A, null, B, C], and a one-item list [A] becomes [A, null].
			if (MainActivity.featureEnabled)
				items.add(1, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// The count includes the null ad slot when it was inserted.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call. Any state that must
		// survive a redraw is therefore kept in FortuneResult flags or adapter fields, as the
		// visibility getters and setupPlayControls do.
		ViewHolder holder = null;
		View rowView = null;
		// viewType 6 uses the layout with five image and result pairs; every other type shares the
		// general result layout.
		if (viewType == 6) {
			rowView = this.inflater
					.inflate(R.layout.adapter_bahtfali, null);
			sectionLayout = (RelativeLayout) rowView
					.findViewById(R.id.bolumrelative);
			bahtLayout = (LinearLayout) rowView.findViewById(R.id.bahtLinear);

			// Row 1 becomes an ad only while the static flag is on and a MainActivity instance
			// exists; otherwise it is bound like any other item. In the ad branch no holder is
			// created.
			if (position == 1 && MainActivity.featureEnabled
					&& MainActivity.getInstance() != null) {
				sectionLayout.setVisibility(View.VISIBLE);
				bahtLayout.setVisibility(View.GONE);
				bahtLayout.setBackground(null);
				showBannerAd(sectionLayout, this.activity);
			} else {
				holder = new ViewHolder();
				sectionLayout.setVisibility(View.GONE);
				bahtLayout.setVisibility(View.VISIBLE);
				bahtLayout
						.setBackground(this.activity.getResources()
								.getDrawable(
										R.drawable.activity_rounded_shape_golge_fal));
				holder.fortuneLayout = (LinearLayout) rowView
						.findViewById(R.id.bahtfaliLinear);
				holder.newYearTree = (ImageView) rowView
						.findViewById(R.id.newYearTree);
				holder.newYearIce = (ImageView) rowView
						.findViewById(R.id.new_year_ice_img);
				holder.settingsButton = (Button) rowView
						.findViewById(R.id.ayarlar);
				holder.image1 = (ImageView) rowView.findViewById(R.id.resim1);
				holder.image2 = (ImageView) rowView.findViewById(R.id.resim2);
				holder.image3 = (ImageView) rowView.findViewById(R.id.resim3);
				holder.image4 = (ImageView) rowView.findViewById(R.id.resim4);
				holder.image5 = (ImageView) rowView.findViewById(R.id.resim5);
				holder.result1 = (TextView) rowView.findViewById(R.id.falsonuc1);
				holder.result2 = (TextView) rowView.findViewById(R.id.falsonuc2);
				holder.result3 = (TextView) rowView.findViewById(R.id.falsonuc3);
				holder.result4 = (TextView) rowView.findViewById(R.id.falsonuc4);
				holder.result5 = (TextView) rowView.findViewById(R.id.falsonuc5);
				holder.readStatusText = (TextView) rowView
						.findViewById(R.id.okunmusmu);
				holder.extraInfoText = (TextView) rowView
						.findViewById(R.id.ekbilgi);
				holder.bahtTableLayout = (LinearLayout) rowView
						.findViewById(R.id.bahtfalitablo);
				holder.bahtTableLayout2 = (LinearLayout) rowView
						.findViewById(R.id.bahtfalitablo2);
				holder.falCountText = (TextView) rowView
						.findViewById(R.id.falsayi);
				this.prefs.applySegoeFont(holder.result1, holder.result2, holder.result3,
						holder.result4, holder.result5, holder.extraInfoText);

				// A non-empty "yeniyil" preference switches the row to the new-year look: a themed
				// background, visible tree and ice images, and white text.
				if (!this.prefs.getPrefOrEmpty("yeniyil").equals("")) {
					holder.fortuneLayout.setBackground(this.activity
							.getResources().getDrawable(
									R.drawable.yeni_yil_ozel_fal_sonuc_bg));
					holder.newYearIce.setVisibility(View.VISIBLE);
					holder.newYearTree.setVisibility(View.VISIBLE);
					holder.result1
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.result2
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.result3
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.result4
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.result5
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.readStatusText
							.setTextColor(this.activity.getResources()
									.getColor(R.color.white));
					holder.extraInfoText
							.setTextColor(this.activity.getResources()
									.getColor(R.color.white));
				}
			}
		} else {
			rowView = this.inflater.inflate(R.layout.adapter_falsonuclari, null);
			genelLayout = (RelativeLayout) rowView.findViewById(R.id.genel);
			sectionLayout = (RelativeLayout) rowView
					.findViewById(R.id.bolumrelative);

			if (position == 1 && MainActivity.featureEnabled
					&& MainActivity.getInstance() != null) {
				// In this layout the ad is loaded into genelLayout, the row's root, and the
				// content section is hidden.
				sectionLayout.setVisibility(View.GONE);
				genelLayout.setBackground(null);
				showBannerAd(genelLayout, this.activity);
			} else {
				holder = new ViewHolder();
				// The content section is shown explicitly and the rounded background set, since ad
				// rows change both.
				sectionLayout.setVisibility(View.VISIBLE);
				genelLayout
						.setBackground(this.activity.getResources()
								.getDrawable(
										R.drawable.activity_rounded_shape_cevap_golge_white_arka_2));
				holder.settingsButton = (Button) rowView
						.findViewById(R.id.ayarlar);
				holder.instaLink = (TextView) rowView
						.findViewById(R.id.link_insta);
				holder.instaIcon = (ImageView) rowView
						.findViewById(R.id.insta_icon);
				holder.newYearIce = (ImageView) rowView
						.findViewById(R.id.new_year_ice_img);
				holder.newYearTree = (ImageView) rowView
						.findViewById(R.id.newYearTree);
				holder.ozelFalLink = (TextView) rowView
						.findViewById(R.id.ozelfalac);
				holder.ozelFalLink.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(FortuneAdapter.this.activity,
								Ozel_Fal.class);
						FortuneAdapter.this.activity.startActivity(i);
					}
				});
				holder.falImage = (ImageView) rowView
						.findViewById(R.id.falfotosu);
				holder.resultTitle1 = (TextView) rowView
						.findViewById(R.id.falsonucyazi1);
				holder.detailsText = (TextView) rowView
						.findViewById(R.id.bilgiler);
				holder.resultTitle2 = (TextView) rowView
						.findViewById(R.id.falsonucyazi2);
				holder.hintText = (TextView) rowView
						.findViewById(R.id.hazirfalbilgi);
				holder.yesButton = (Button) rowView.findViewById(R.id.evetdugme);
				holder.noButton = (Button) rowView.findViewById(R.id.hayirdugme);
				holder.questionText = (TextView) rowView
						.findViewById(R.id.soru);
				holder.answerText = (TextView) rowView
						.findViewById(R.id.cevap);
				holder.mainLayout = (LinearLayout) rowView
						.findViewById(R.id.linearLayout1);
				holder.readStatusText = (TextView) rowView
						.findViewById(R.id.okunmusmu);
				holder.extraInfoText = (TextView) rowView
						.findViewById(R.id.ekbilgi);
				holder.leftImage = (ImageView) rowView
						.findViewById(R.id.solkolonresim);
				holder.fortuneTitle = (TextView) rowView
						.findViewById(R.id.falbaslik);
				holder.secondaryLayout = (LinearLayout) rowView
						.findViewById(R.id.linearLayout2);
				holder.adContainer = (RelativeLayout) rowView
						.findViewById(R.id.adViewContainer);
				holder.readingText = (TextView) rowView
						.findViewById(R.id.falokunuyormu);
				holder.playButton = (Button) rowView.findViewById(R.id.play);
				holder.stopButton = (Button) rowView.findViewById(R.id.stop);
				holder.voiceLayout = (LinearLayout) rowView
						.findViewById(R.id.seslifallayout);
				holder.voiceButtonsLayout = (LinearLayout) rowView
						.findViewById(R.id.sesdugmelerlayout);
				holder.yesVoiceButton = (Button) rowView
						.findViewById(R.id.sesevetbuton);
				holder.noVoiceButton = (Button) rowView
						.findViewById(R.id.seshayirbuton);
				holder.shareButton = (ImageView) rowView
						.findViewById(R.id.paylasbutton);
				this.prefs.applySegoeFont(holder.resultTitle1, holder.resultTitle2,
						holder.questionText, holder.answerText,
						holder.readStatusText, holder.extraInfoText,
						holder.fortuneTitle, holder.yesVoiceButton,
						holder.noVoiceButton);

				// The same new-year theming as in the other layout, applied to this layout's text
				// views.
				if (!this.prefs.getPrefOrEmpty("yeniyil").equals("")) {
					genelLayout.setBackground(this.activity.getResources()
							.getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
					holder.newYearIce.setVisibility(View.VISIBLE);
					holder.newYearTree.setVisibility(View.VISIBLE);
					holder.resultTitle1
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.detailsText
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.readingText
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.fortuneTitle
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.extraInfoText
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.readStatusText
							.setTextColor(this.activity.getResources()
									.getColor(R.color.white));
					holder.answerText
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.questionText
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.hintText
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
					holder.resultTitle2
							.setTextColor(this.activity.getResources().getColor(
									R.color.white));
				}
			}

			// falCountText is looked up in both layout branches.
			try {
				holder.falCountText = (TextView) rowView
						.findViewById(R.id.falsayi);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (this.prefs.getPrefOrEmpty("yeniyil").equals("")) {
			}
		}
		try {
			// The element at position is cast directly; every field read below comes from this
			// FortuneResult.
			final FortuneResult result = (FortuneResult) this.items.get(position);
			if (viewType != 6) {
				// Only the general layout has resultTitle1; viewType 6 rows skip it.
				holder.resultTitle1.setVisibility(result.getTextVisibility());
			}
			// A result count of "0" hides the detail tables or section and instead shows one
			// message built from this.title.
			if (result.getResultCount().equals("0")) {
				if (viewType == 6) {
					holder.bahtTableLayout.setVisibility(View.GONE);
					holder.bahtTableLayout2.setVisibility(View.GONE);
				} else {
					holder.secondaryLayout.setVisibility(View.GONE);
				}
				holder.falCountText.setVisibility(View.VISIBLE);
				holder.falCountText.setText(this.title + " İle İlgili Hiç Fal Sonucunuz Yok.");
			} else {
				// Read status and extra info are set for every type before the per-type binding.
				holder.readStatusText.setText(result.getReadStatus());
				holder.extraInfoText.setText(result.getExtraInfo());
				// screenName is set for each type and later sent with the delete request. viewType
				// is not changed in this class after construction, so every row of one adapter
				// sends the same name.
				switch (viewType) {
					case 1:
						// Case 1 takes every visibility from flags on the result. That way, hidden
						// answer buttons or a revealed answer persist when the row is redrawn.
						holder.voiceLayout.setVisibility(result.getVoiceVisibility());
						holder.yesButton.setVisibility(result.getAnswerButtonsVisibility());
						holder.noButton.setVisibility(result.getAnswerButtonsVisibility());
						holder.questionText.setVisibility(result.getQuestionVisibility());
						holder.answerText.setVisibility(result.getAnswerVisibility());
						holder.resultTitle2.setVisibility(result.getSecondTextVisibility());
						this.screenName = "olay";
						bindFal(rowView, holder, result);
						break;
					case 2:
						this.screenName = "tarotfaligercek";
						bindTarot(rowView, holder, result);
						break;
					case 3:
						this.screenName = "yildiznamegercek";
						bindYildizname(rowView, holder, result);
						break;
					case 4:
						this.screenName = "iskambilfaligercek";
						bindIskambil(rowView, holder, result);
						break;
					case 5:
						this.screenName = "melekfali";
						bindMelek(rowView, holder, result);
						break;
					case 6:
						this.screenName = "falbaktiranlar";
						bindBahtFali(rowView, holder, result);
						break;
					case 7:
						this.screenName = "uyum";
						bindCompatibility(rowView, holder, result);
						break;
				}

				// Only the general layout assigns shareButton. For viewType 6 it is null, and the
				// NullPointerException is caught so the settings menu is still wired.
				try {
					holder.shareButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder shareConfirm = new AlertDialog.Builder(FortuneAdapter.this.activity);
							shareConfirm.setTitle(FortuneAdapter.this.activity.getResources().getString(R.string.fb_share_10kft));
							shareConfirm.setMessage(FortuneAdapter.this.activity.getResources().getString(R.string.fb_share_10kft_soru));
							shareConfirm.setNegativeButton(FortuneAdapter.this.activity.getResources().getString(R.string.no_string), null);
							// On confirmation, a share callback is registered on the shared
							// ShareDialog. If link content can be shown, the quote is a resource
							// title plus the result text, and the link is the site URL.
							shareConfirm.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FortuneAdapter.this.shareDialog.registerCallback(FortuneAdapter.this.callbackManager, new FacebookCallback<Sharer.Result>() {
										@Override
										public void onError(FacebookException e) {
											Toast.makeText(FortuneAdapter.this.activity, FortuneAdapter.this.activity.getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
										}

										@Override
										public void onCancel() {
										}

										@Override
										public void onSuccess(Sharer.Result shareResult) {
											// After a successful share, the request gets the key
											// list islem and id, with the arguments
											// "paylasilanfalios" and this result's id.
											ArrayList updateKeys = new ArrayList();
											updateKeys.add("islem");
											updateKeys.add("id");
											new ProfilVeriDuzeltAsync(FortuneAdapter.this.activity, null, updateKeys, 1).execute("paylasilanfalios", result.getId());
										}
									});

									if (ShareDialog.canShow(ShareLinkContent.class)) {
										FortuneAdapter.this.shareContent = new ShareLinkContent.Builder()
												.setQuote(FortuneAdapter.this.activity.getResources().getString(R.string.title_derya_abla_ne_dediyse) + " " + result.getResultText())
												.setContentUrl(Uri.parse(MainActivity.SITE_URL)).build();
										// Show the share dialog after a short delay
										new CountDownTimer(1000, 1000) {
											@Override
											public void onFinish() {
												FortuneAdapter.this.shareDialog.show(FortuneAdapter.this.shareContent);
											}

											@Override
											public void onTick(long millisUntilFinished) {
											}
										}.start();
									}
								}
							});
							AlertDialog shareDialog = shareConfirm.create();
							shareDialog.show();
						}
					});
				} catch (NullPointerException e) {
				}

				// The popup has one item with group 50 and id 0. The delete request therefore
				// carries "0" and "50" as strings, together with the result id and screenName.
				holder.settingsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupMenu menu = new PopupMenu(FortuneAdapter.this.activity, v);
						menu.getMenu().add(50, 0, 0, "Bu Falı Sil");
						menu.show();
						menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// The request goes out only when network.status is 1. The toast is
								// shown as soon as the async task is started, not after it
								// completes.
								if (FortuneAdapter.this.network.status == 1) {
									new PaylasimPopMenuAsync(FortuneAdapter.this.activity, null).execute(
											"falsil",
											Integer.toString(item.getItemId()),
											result.getId(),
											FortuneAdapter.this.screenName,
											Integer.toString(item.getGroupId()));

									Toast.makeText(FortuneAdapter.this.activity,
											FortuneAdapter.this.activity.getResources().getString(R.string.fal_yorum_silindi),
											Toast.LENGTH_LONG).show();
									FortuneAdapter.this.activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
										}
									});
								} else {
									Toast.makeText(FortuneAdapter.this.activity,
											FortuneAdapter.this.activity.getResources().getString(R.string.no_int_connect),
											Toast.LENGTH_SHORT).show();
								}
								return false;
							}
						});
					}
				});
				holder.instaLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/_u/sampleprofile"));
						FortuneAdapter.this.activity.startActivity(i);
					}
				});
				holder.instaIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/_u/sampleprofile"));
						FortuneAdapter.this.activity.startActivity(i);
					}
				});
				// The theming is applied again after binding, this time covering the fields of
				// both layouts.
				if (!this.prefs.getPrefOrEmpty("yeniyil").equals("")) {
					genelLayout.setBackground(this.activity.getResources().getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
					holder.newYearIce.setVisibility(View.VISIBLE);
					holder.newYearTree.setVisibility(View.VISIBLE);
					holder.extraInfoText.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.detailsText.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.extraText2.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.readingText.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.ozelFalLink.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.resultTitle1.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.resultTitle2.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.questionText.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.answerText.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.fortuneTitle.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.falCountText.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.detailsText.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.result1.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.result2.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.result3.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.result4.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.result5.setTextColor(this.activity.getResources().getColor(R.color.white));
					holder.hintText.setTextColor(this.activity.getResources().getColor(R.color.white));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}

	/**
	 * A new AdHelper is created for each call rather than reusing the helper field, so each ad row
	 * does its own load into the given container.
	 */
	public final void showBannerAd(RelativeLayout adContainer, Activity activity) {
		new AdHelper(activity, activity).load(adContainer);
	}

	/**
	 * Prepares the player without blocking and starts playback from the one-shot prepared
	 * callback. The player must already have a data source, and callers set the completion
	 * listener first, so the finished track reaches onCompletion.
	 */
	private void startWhenPrepared() {
		this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Cleared first so that this listener runs once per startWhenPrepared call. It
				// then seeks to playPosition, which is 0 for a new part or the saved offset after
				// a pause.
				mp.setOnPreparedListener(null);
				mp.seekTo(FortuneAdapter.this.playPosition);
				mp.start();
			}
		});
		this.mediaPlayer.prepareAsync();
	}

	/**
	 * For example, a first info of "Ali", a second info of "Ayşe" and a fourth result of "80" give
	 * the title "Ali ile Ayşe uyumu: 80". The heart image is scaled to 303 by 303.
	 */
	public void bindCompatibility(View rowView, ViewHolder holder,
			FortuneResult result) {
		holder.mainLayout.setVisibility(View.VISIBLE);
		Picasso.get().load(R.drawable.kalp).resize(303, 303)
				.into(holder.leftImage);
		holder.fortuneTitle.setVisibility(View.VISIBLE);
		holder.resultTitle1.setText(result.getResultText());
		holder.fortuneTitle.setText(result.getFirstInfo() + " ile " + result.getSecondInfo() + " uyumu: " + result.getFourthResult());
	}

	/**
	 * The card image is the first result's file name under the iskambil folder of SITE_URL, and
	 * the second result becomes the title.
	 */
	public void bindIskambil(View rowView, ViewHolder holder,
			FortuneResult result) {
		holder.mainLayout.setVisibility(View.VISIBLE);
		Picasso.get().load(MainActivity.SITE_URL+ "/resimler/fallar/iskambil/" + result.getFirstResult()).resize(303, 303).into(holder.leftImage);
		holder.fortuneTitle.setVisibility(View.VISIBLE);
		holder.resultTitle1.setText(result.getResultText());
		holder.fortuneTitle.setText(result.getSecondResult());
	}

	/**
	 * Tarot shows the card image from the tarot folder, named by the first result, without a title
	 * line.
	 */
	public void bindTarot(View rowView, ViewHolder holder,
			FortuneResult result) {
		holder.mainLayout.setVisibility(View.VISIBLE);
		Picasso.get().load(MainActivity.SITE_URL+ "/resimler/fallar/tarot/" + result.getFirstResult()).resize(303, 303).into(holder.leftImage);
		holder.resultTitle1.setText(result.getResultText());
	}

	/**
	 * The title is the question id and the fourth info, joined by a space.
	 */
	public void bindYildizname(View rowView, ViewHolder holder,
			FortuneResult result) {
		holder.fortuneTitle.setVisibility(View.VISIBLE);
		holder.resultTitle1.setText(result.getResultText());
		holder.fortuneTitle.setText(result.getQuestionId() + " " + result.getFourthInfo());
	}

	public void bindMelek(View rowView, ViewHolder holder,
			FortuneResult result) {
		holder.fortuneTitle.setVisibility(View.VISIBLE);
		holder.resultTitle1.setText(result.getResultText());
		holder.fortuneTitle.setText(result.getQuestionId());
	}

	public void bindFal(View rowView, final ViewHolder holder,
			final FortuneResult result) {
		// The reward is credited only while it is pending and its state is "0". Clearing the
		// pending flag afterwards stops a redraw of the same row from crediting again. For
		// example, 5 credits plus a reward of "3" gives 6+2=8. A non-numeric amount throws and
		// ends the binding through getView's catch.
		if (result.isRewardPending() && result.getRewardState().equals("0")) {
			FalSonuclari.getInstance().showCreditReward(result.getRewardAmount());
			this.prefs.setCredits(this.prefs.getCreditCount() + Integer.parseInt(result.getRewardAmount()));
			result.setRewardPending(false);
		}

		// The parse and valueOf pair turns the second info into a plain number, for example "07"
		// into "7". A non-numeric value throws and ends the binding.
		holder.detailsText.setText(result.getFirstInfo() + " "
				+ String.valueOf(Integer.parseInt(result.getSecondInfo())) + " "
				+ result.getThirdInfo() + "\n" + result.getDetails());
		// A voice flag of "1" marks an audio fortune. The play controls are wired only when
		// network.status is 1; otherwise an alert is shown instead.
		if (result.getVoiceFlag().equals("1")) {
			holder.resultTitle1.setText(result.getResultText());
			if (this.network.status == 1) {
				setupPlayControls(holder.playButton, holder.yesVoiceButton, holder.noVoiceButton, holder.stopButton,
						holder.voiceButtonsLayout, result.getAudioParts(), result.getFifthResult(), holder.readingText,
						result.getThirdResult(), result.getQuestionId(), result);
			} else {
				this.prefs.showAlert(this.activity.getResources().getString(R.string.couldnt_read_fal), "", 2, 0, false);
			}
			// Parts of the last bound voice row. onCompletion walks the playing row's parts.
			this.fortuneParts = result.getAudioParts();
		} else {
			// For source type 0 the image field is loaded as given. Otherwise the URL is built as
			// SITE_URL/resimler/fincan/<folder>/<image>.
			if (result.getSourceType() == 0) {
				Picasso.get().load(result.getImage()).into(holder.falImage);
			} else {
				Picasso.get().load(MainActivity.SITE_URL+ "/resimler/fincan/" + result.getImageFolder() + "/" + result.getImage()).into(holder.falImage);
			}

			// A fifth result of "1" marks a row with a yes/no question. The buttons are tagged "1"
			// and "2", and AnswerClickListener treats tag "1" as yes and any other tag as no.
			if (result.getFifthResult().equals("1")) {
				holder.resultTitle1.setText(result.getResultText());
				holder.questionText.setText(result.getFirstResult());
				holder.yesButton.setText("Evet");
				holder.yesButton.setTag("1");
				// sourceType is passed directly as a View visibility value, so sourceType 0 makes
				// the hint visible.
				holder.hintText.setVisibility(result.getSourceType());
				holder.noButton.setText("Hayır");
				holder.noButton.setTag("2");

				// updateKeys lists four names: islem, falid, evethayir and soruid. The answer
				// timers pass four matching arguments: "sorucevabi", the result id, "1" or "2",
				// and the question id. responseKeys names the reply field, cevap.
				ArrayList updateKeys = new ArrayList();
				ArrayList responseKeys = new ArrayList();
				ArrayList islemKeys = new ArrayList();
				ArrayList questionKeys = new ArrayList();
				islemKeys.add("islem");
				questionKeys.add("falsoru");
				questionKeys.add("id");
				updateKeys.add("islem");
				updateKeys.add("falid");
				updateKeys.add("evethayir");
				updateKeys.add("soruid");
				responseKeys.add("cevap");

				// One listener serves both buttons and tells them apart by their tags.
				AnswerClickListener answerClickListener = new AnswerClickListener(this, result, updateKeys, responseKeys, holder);
				holder.yesButton.setOnClickListener(answerClickListener);
				holder.noButton.setOnClickListener(answerClickListener);
				holder.resultTitle2.setText(result.getSecondResult());
			} else {
				holder.resultTitle1.setText(result.getResultText());
				holder.hintText.setVisibility(result.getSourceType());
				this.pendingFlag = 1;
			}
		}
	}

	/**
	 * The five images are .gif files from the baht folder. They are named by the first to fourth
	 * info and by the result text. Images 1, 2, 3 and 5 show the hourglass placeholder while
	 * loading.
	 */
	public void bindBahtFali(View rowView, ViewHolder holder, FortuneResult result) {
		Picasso.get().load(MainActivity.SITE_URL
				+ "/resimler/fallar/baht/" + result.getFirstInfo() + ".gif").placeholder(R.drawable.kumsaati).into(holder.image1);
		Picasso.get().load(MainActivity.SITE_URL
				+ "/resimler/fallar/baht/" + result.getSecondInfo() + ".gif").placeholder(R.drawable.kumsaati).into(holder.image2);
		Picasso.get().load(MainActivity.SITE_URL
				+ "/resimler/fallar/baht/" + result.getThirdInfo() + ".gif").placeholder(R.drawable.kumsaati).into(holder.image3);
		Picasso.get().load(MainActivity.SITE_URL
				+ "/resimler/fallar/baht/" + result.getFourthInfo() + ".gif").into(holder.image4);
		Picasso.get().load(MainActivity.SITE_URL
				+ "/resimler/fallar/baht/" + result.getResultText() + ".gif").placeholder(R.drawable.kumsaati).into(holder.image5);
		// The five result texts pair with the five images in order.
		holder.result1.setText(result.getFirstResult());
		holder.result2.setText(result.getSecondResult());
		holder.result3.setText(result.getThirdResult());
		holder.result4.setText(result.getFourthResult());
		holder.result5.setText(result.getFifthResult());
	}

	/**
	 * Wires play and stop for one voice row. The listeners keep this row's views and data.
	 * Pressing play copies them into adapter fields, so onCompletion and playFalAudio work on the
	 * row that is actually playing.
	 */
	public void setupPlayControls(final Button playButton, final Button yesButton,
			final Button noButton, final Button stopButton, final LinearLayout controlLayout,
			final String[] answerParts, final String soundFlag, final TextView statusText,
			final String answerState, final String questionId, final FortuneResult current) {

		// soundFlag "1" together with answerState "1" means the question has already been asked,
		// so a status message says so.
		if (soundFlag.equals("1") && answerState.equals("1")) {
			statusText.setText(this.activity.getResources().getString(R.string.fal_soru_sorulmus));
			this.prefs.applySegoeFont(statusText);
		}

		// A rebuilt row of the item being played takes over the adapter's view references.
		if (current == this.currentItem) {
			// The redrawn row copies the tag, icon, clickability and stop visibility from the old
			// views, so it shows the current play or pause state.
			playButton.setTag(this.playButton.getTag());
			playButton.setBackgroundDrawable(this.playButton.getBackground());
			playButton.setClickable(this.playButton.isClickable());
			stopButton.setVisibility(this.stopButton.getVisibility());
			this.playButton = playButton;
			this.yesButton = yesButton;
			this.noButton = noButton;
			this.stopButton = stopButton;
			this.controlLayout = controlLayout;
			this.statusText = statusText;
		}

		// Acts only while audio is playing. It resets the index and offset, so the next play
		// starts from the first part.
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FortuneAdapter.this.mediaPlayer.isPlaying()) {
					FortuneAdapter.this.mediaPlayer.stop();
					FortuneAdapter.this.mediaPlayer.reset();
					statusText.setText("");
					playButton.setTag("play");
					playButton.setBackgroundDrawable(FortuneAdapter.this.activity.getResources().getDrawable(R.drawable.play));
					FortuneAdapter.this.questionIndex = 0;
					FortuneAdapter.this.playPosition = 0;
				}
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FortuneAdapter.this.yesButton = yesButton;
				FortuneAdapter.this.noButton = noButton;
				FortuneAdapter.this.playButton = playButton;
				FortuneAdapter.this.stopButton = stopButton;
				FortuneAdapter.this.soundFlag = soundFlag;
				FortuneAdapter.this.answerState = answerState;
				FortuneAdapter.this.questionId = questionId;
				FortuneAdapter.this.controlLayout = controlLayout;
				FortuneAdapter.this.currentItem = current;
				FortuneAdapter.this.statusText = statusText;

				// A "pause" tag means a track is playing or being prepared.
				if (FortuneAdapter.this.playButton.getTag().equals("pause")) {
					playButton.setTag("play");
					playButton.setBackgroundDrawable(FortuneAdapter.this.activity.getResources().getDrawable(R.drawable.play));
					statusText.setText("");
					// While playing, it pauses and saves the offset. While still preparing, it
					// drops the pending start listener and resets, so the track never starts.
					if (FortuneAdapter.this.mediaPlayer.isPlaying()) {
						FortuneAdapter.this.mediaPlayer.pause();
						FortuneAdapter.this.playPosition = FortuneAdapter.this.mediaPlayer.getCurrentPosition();
					} else {
						FortuneAdapter.this.mediaPlayer.setOnPreparedListener(null);
						FortuneAdapter.this.mediaPlayer.reset();
					}
				} else {
					// Stop and reset bring the shared player back to the idle state before
					// setDataSource. After a pause, questionIndex and playPosition are kept. For
					// example, part 1 paused at 12000 ms resumes at 12000 ms in part 1.
					playButton.setTag("pause");
					playButton.setBackgroundDrawable(FortuneAdapter.this.activity.getResources().getDrawable(R.drawable.pause));
					FortuneAdapter.this.mediaPlayer.stop();
					FortuneAdapter.this.mediaPlayer.reset();

					FortuneAdapter.this.prefs.applySegoeFont(statusText);

					// Playback is prepared asynchronously and started from the prepared callback
					StrictMode.setThreadPolicy(FortuneAdapter.this.threadPolicy);
					try {
						// For example, a part value of "12" gives SITE_URL/falsesleri/fal12.mp3.
						FortuneAdapter.this.mediaPlayer.setDataSource(MainActivity.SITE_URL + "/falsesleri/fal" + answerParts[FortuneAdapter.this.questionIndex].toString() + ".mp3");
						FortuneAdapter.this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// The adapter itself is the completion listener, so the end of each track
						// reaches playFalAudio through onCompletion.
						FortuneAdapter.this.mediaPlayer.setOnCompletionListener(FortuneAdapter.this);
						FortuneAdapter.this.startWhenPrepared();
						statusText.setText("Falınız okunuyor...");
						FortuneAdapter.this.prefs.applySegoeFont(statusText);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Runs after each track ends. If playState is 1, the question just ended and the yes/no
	 * controls are shown. Otherwise questionIndex is advanced and the next part is played, or the
	 * fortune ends after the last part.
	 */
	public void playFalAudio(final Button playButton, final Button yesButton,
			final Button noButton, String soundFlag, String[] answerParts,
			TextView statusText) {
		final ArrayList updateKeys = new ArrayList();
		updateKeys.add("islem");
		updateKeys.add("falid");
		if (this.playState == 1) {
			// The controls' visibility comes from the current item's flag, so it matches what a
			// redraw would show.
			this.controlLayout.setVisibility(this.currentItem.getControlsVisibility());
			yesButton.setText("Evet");
			noButton.setText("Hayır");
			this.prefs.applySegoeFont(yesButton, noButton);
			// The tap reports "sorusoruldu" with the item id, using the keys islem and falid. It
			// hides the controls on the item so redraws keep them hidden, then waits 7 seconds
			// before playing the yes reply.
			yesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ProfilVeriDuzeltAsync(FortuneAdapter.this.activity, null, updateKeys, 0)
							.execute("sorusoruldu", FortuneAdapter.this.currentItem.getId());
					FortuneAdapter.this.currentItem.setControlsVisibility(View.GONE);
					FortuneAdapter.this.controlLayout.setVisibility(FortuneAdapter.this.currentItem.getControlsVisibility());
					FortuneAdapter.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FortuneAdapter.this.notifyDataSetChanged();
						}
					});
					FortuneAdapter.this.prefs.handleProgressDialog(1, FortuneAdapter.this.activity.getResources().getString(R.string.d_abla_cevap_bekle), false, null, 0);
					// With the interval equal to the total time, no tick arrives before onFinish,
					// which runs once after 7000 ms.
					new CountDownTimer(7000, 7000) {
						@Override
						public void onFinish() {
							try {
								FortuneAdapter.this.prefs.handleProgressDialog(0, "", false, null, 0);

								FortuneAdapter.this.mediaPlayer.reset();
								// Question id "1" picks variant 1 or 2, and any other id picks 1
								// to 3. For example, question "4" and nextInt(3) returning 2 give
								// variant 3 and the file evet4-3.mp3.
								if (FortuneAdapter.this.currentItem.getQuestionId()
										.equals("1")) {
									FortuneAdapter.this.audioVariant = (1 + FortuneAdapter.this.random
											.nextInt(2));
								} else {
									FortuneAdapter.this.audioVariant = (1 + FortuneAdapter.this.random
											.nextInt(3));
								}

								FortuneAdapter.this.mediaPlayer.setDataSource(MainActivity.SITE_URL + "/falsesleri/sorular/evet"
										+ FortuneAdapter.this.currentItem.getQuestionId() + "-"
										+ FortuneAdapter.this.audioVariant
										+ ".mp3");
								// Here prepare runs synchronously inside the timer callback,
								// unlike startWhenPrepared.
								FortuneAdapter.this.mediaPlayer.prepare();

								FortuneAdapter.this.mediaPlayer.seekTo(FortuneAdapter.this.playPosition);
								// playState is set to 1 and back to 0 around start, so it is 0
								// when this reply ends and the next completion moves on to the
								// next part.
								FortuneAdapter.this.playState = 1;
								FortuneAdapter.this.mediaPlayer
										.setOnCompletionListener(FortuneAdapter.this);
								FortuneAdapter.this.mediaPlayer.start();
								FortuneAdapter.this.playState = 0;
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onTick(long millisUntilFinished) {
						}
					}.start();
				}
			});
			// Same flow as the yes button, except that the reply file name starts with hayir.
			noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ProfilVeriDuzeltAsync(FortuneAdapter.this.activity, null, updateKeys, 0)
							.execute("sorusoruldu", FortuneAdapter.this.currentItem.getId());
					FortuneAdapter.this.currentItem.setControlsVisibility(View.GONE);
					FortuneAdapter.this.controlLayout.setVisibility(FortuneAdapter.this.currentItem.getControlsVisibility());
					FortuneAdapter.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FortuneAdapter.this.notifyDataSetChanged();
						}
					});
					FortuneAdapter.this.prefs.handleProgressDialog(1, FortuneAdapter.this.activity.getResources().getString(R.string.d_abla_cevap_bekle), false, null, 0);
					new CountDownTimer(7000, 7000) {
						@Override
						public void onFinish() {
							try {
								FortuneAdapter.this.prefs.handleProgressDialog(0, "", false, null, 0);
								FortuneAdapter.this.mediaPlayer.reset();
								if (FortuneAdapter.this.currentItem.getQuestionId()
										.equals("1")) {
									FortuneAdapter.this.audioVariant = (1 + FortuneAdapter.this.random
											.nextInt(2));
								} else {
									FortuneAdapter.this.audioVariant = (1 + FortuneAdapter.this.random
											.nextInt(3));
								}
								FortuneAdapter.this.mediaPlayer.setDataSource(MainActivity.SITE_URL + "/falsesleri/sorular/hayir"
										+ FortuneAdapter.this.currentItem.getQuestionId() + "-"
										+ FortuneAdapter.this.audioVariant
										+ ".mp3");
								FortuneAdapter.this.mediaPlayer.prepare();

								FortuneAdapter.this.mediaPlayer.seekTo(FortuneAdapter.this.playPosition);
								FortuneAdapter.this.playState = 1;
								FortuneAdapter.this.mediaPlayer
										.setOnCompletionListener(FortuneAdapter.this);
								FortuneAdapter.this.mediaPlayer.start();
								FortuneAdapter.this.playState = 0;
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onTick(long millisUntilFinished) {
						}
					}.start();
				}
			});
		} else {
			// For example, with parts [a, b, c, d], soundFlag "1" and answerState "0", the order
			// is: fal a, fal b, the question track in place of c, the yes/no reply, fal d, then
			// the end.
			this.questionIndex += 1;
			if (this.questionIndex < answerParts.length) {
				// The question track is used only at index 2, and only when a question is offered
				// and not yet asked.
				if (soundFlag.equals("1") && this.questionIndex == 2
						&& this.answerState.equals("0")) {
					try {
						this.mediaPlayer.reset();

						this.mediaPlayer.setDataSource(MainActivity.SITE_URL + "/falsesleri/sorular/soru"
								+ this.questionId + ".mp3");
						// playState 1 makes the completion of this track show the yes/no controls
						// instead of advancing.
						this.playState = 1;
						this.mediaPlayer.setOnCompletionListener(this);
						this.startWhenPrepared();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					this.mediaPlayer.reset();

					StrictMode.setThreadPolicy(this.threadPolicy);
					try {
						// Each new part starts from its beginning.
						this.playPosition = 0;

						this.mediaPlayer.setDataSource(MainActivity.SITE_URL + "/falsesleri/fal"
								+ answerParts[this.questionIndex].toString() + ".mp3");
						this.mediaPlayer.setOnCompletionListener(this);
						this.startWhenPrepared();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// After the last part the play button shows the done icon and can no longer be
				// clicked, and the counters are reset. The stop button hidden is the playing
				// row's, taken from the adapter field.
				playButton.setBackgroundDrawable(this.activity.getResources()
						.getDrawable(R.drawable.onayson));
				playButton.setClickable(false);
				statusText.setText("Falınız Bitti");
				this.prefs.applySegoeFont(statusText);

				this.playPosition = 0;
				this.questionIndex = 0;
				this.stopButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the connection is lost, the current row returns to the play state, the player is
		// stopped and reset, and an alert is shown instead of continuing.
		if (this.network.status == 1) {
			playFalAudio(this.playButton, this.yesButton, this.noButton,
					this.soundFlag, this.currentItem.getAudioParts(), this.statusText);
		} else {
			this.playButton.setTag("play");
			this.playButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.play));
			this.mediaPlayer.stop();
			this.mediaPlayer.reset();
			this.questionIndex = 0;
			this.playPosition = 0;
			this.prefs.showAlert(this.activity.getResources().getString(R.string.couldnt_read_fal), "", 2, 0, false);
		}
	}

	/**
	 * A holder of view references. Each layout fills only the fields its views provide; the rest
	 * stay null.
	 */
	public static class ViewHolder {
		public ImageView shareButton, image1, image2, image3, image4, image5, leftImage;
		public TextView result1, result2, result3, result4,
				result5, hintText, ozelFalLink, instaLink, resultTitle1,
				detailsText, resultTitle2, questionText, answerText, fortuneTitle, extraInfoText,
				readingText, readStatusText, extraText2, falCountText;
		public Button noButton, yesButton, settingsButton, playButton,
				stopButton, noVoiceButton, yesVoiceButton;
		public LinearLayout bahtTableLayout, bahtTableLayout2, mainLayout, secondaryLayout, voiceLayout,
				voiceButtonsLayout, fortuneLayout;
		public ImageView instaIcon, newYearTree, newYearIce;
		public ImageView falImage;
		public RelativeLayout adContainer;
	}
}
