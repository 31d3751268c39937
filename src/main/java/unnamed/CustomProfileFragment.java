/*
 * Builds a personal profile and settings screen. newInstance stores the host activity and fragment
 * manager, and showInContainer then swaps this fragment into the layout's container. onCreateView
 * inflates the layout and sets every switch from locally stored preferences. It then attaches
 * listeners that save each change, start or stop the two notification services, and send most
 * changes to the server through ProfilVeriDuzeltAsync. onResume runs after onCreateView, closes
 * the host if no username is stored, and otherwise hands the view fields that onCreateView filled
 * to ProfilVeriAsync with the "toplu" argument.
 */
package unnamed;

import ZalsaBex.ProfilVeriAsync;
import ZalsaBex.ProfilVeriDuzeltAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pritera.deryaabla.Fotolar;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimBolum;
import com.pritera.deryaabla.Profil;
import com.pritera.deryaabla.R;

import java.util.ArrayList;

import valvara.BildirimlerBildirimServis;
import valvara.MesajlarBildirimServis;

/**
 * Lint checks for newer-API calls and for fragments built outside the default pattern are turned
 * off for the whole class, so neither kind of warning is reported here.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class CustomProfileFragment extends Fragment {

	// Set by newInstance. If it is still null, onAttach fills it. Every listener below uses this
	// reference rather than asking the fragment each time.
	public Activity activity;
	// Set only in newInstance, with no fallback in onAttach. showInContainer uses it, and it is
	// passed to each ProfilVeriAsync and ProfilVeriDuzeltAsync call.
	public FragmentManager fragmentManager;
	public ArrayList items = new ArrayList<>();
	public MainActivity mainActivity;
	public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	public int pendingCount = 0;


	// Created at the start of onCreateView, so it is null until the view has been built.
	public AppHelper appHelper;
	// These views are fields rather than locals because onResume, which runs later, passes most of
	// them to ProfilVeriAsync.
	public Switch chatSwitch, voiceSwitch, onlyFortuneSwitch;
	public Switch reminderSwitch;
	public TextView pointsText, moodText, nameText;
	public ImageView infoImage, moodImage;
	public TableLayout voiceRowTable;

	// Unlike the other notification switches, whose values live only in locals inside
	// onCreateView, these three are kept as fields so onResume can pass them on.
	public Switch messageNotifSwitch, mentionNotifSwitch, autoLoginSwitch;
	public RatingBar ratingBar;
	public TextView votingText;


	// Use this instead of the constructor so that activity and fragmentManager are set before
	// showInContainer or any listener needs them.
	public static final CustomProfileFragment newInstance (Activity getActivity, FragmentManager getFragment) {
		CustomProfileFragment customProfileFragment = new CustomProfileFragment();
		customProfileFragment.activity = getActivity;
		customProfileFragment.fragmentManager = getFragment;
		return customProfileFragment;
	}


	@Override
	public void onAttach(Activity getActivity){
		super.onAttach(getActivity);
		// A value already set by newInstance is kept. The attaching activity is used only when
		// none was given.
		if ( activity == null) {
			activity = getActivity;
		}
	}

	// Requires newInstance to have supplied fragmentManager, and requires activity to be an
	// AppCompatActivity, because the title line casts it.
	public void showInContainer () {
		FragmentTransaction removeContainer = fragmentManager.beginTransaction();
		// The tag lets other code find this fragment again through the fragment manager.
		removeContainer.replace(R.id.banaozelcontainer,this, "Bana_Ozel_Tag");
		// commit only schedules the transaction. The popup and the title change below therefore
		// run before this fragment's view exists.
		removeContainer.commit();
		MessagePopup popup = new MessagePopup(activity, "", 1);
		popup.show();
		((AppCompatActivity) activity).getSupportActionBar().setTitle("Bana \u00d6zel");
	}


	@Override
	public void onResume() {
		super.onResume();
		// An empty stored username finishes the host activity and skips loading. Any non-empty
		// name continues to the server request.
		if(new UserInfo(activity).username.equals("")) {
			activity.finish();
		} else {
			try {
				// An exception here is only printed, so the request below still runs.
				nameText.setText(new UserInfo(activity).username);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The same views that onCreateView left with placeholder values are handed over
			// together with the switches, so this request can set their contents.
			ProfilVeriAsync getInfos = new ProfilVeriAsync(activity, fragmentManager, pointsText,
					moodText, infoImage, moodImage, ratingBar,
					votingText, chatSwitch, messageNotifSwitch,
					mentionNotifSwitch, autoLoginSwitch, voiceSwitch);
			getInfos.execute("toplu");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be created before any use below, including the one-time dialog and the preference
		// reads.
		appHelper = new AppHelper(activity);
		mainActivity = MainActivity.getInstance();

		View containerView = inflater.inflate(R.layout.fragment_banaozel, container, false);

		if ( activity != null && isAdded() ) {
			// The guard needs a non-null activity and an attached fragment, because getActivity()
			// is used for the string resource.
			appHelper.showOnceDialog("banaozeltanitim2", getActivity().getResources().getString(R.string.size_ozel_syf), R.drawable.ruhhali_mutlu, 0);
		}

		nameText = containerView.findViewById(R.id.kullaniciaditext);
		pointsText = containerView.findViewById(R.id.kftpuani);
		pointsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appHelper.showKftInfo();
			}
		});
		infoImage = containerView.findViewById(R.id.kisiinfo);
		moodImage = containerView.findViewById(R.id.ruhhaliresim);
		moodText = containerView.findViewById(R.id.ruhhalitext);
		reminderSwitch = containerView.findViewById(R.id.kftbalahatirlats);
		ratingBar = containerView.findViewById(R.id.ratingBar);
		votingText = containerView.findViewById(R.id.tv_voting);
		voiceRowTable = containerView.findViewById(R.id.falciseslifalrow);
		voiceSwitch = containerView.findViewById(R.id.seslifalmusait);

		onlyFortuneSwitch = containerView.findViewById(R.id.sadecefalswitch);

		// The stored value is inverted: 0 means checked. The state is set before the listener is
		// attached, so restoring it does not write the preference back.
		if ( appHelper.getIntPref("sadecefal") == 0 ) {
			onlyFortuneSwitch.setChecked(true);
		} else {
			onlyFortuneSwitch.setChecked(false);
		}
		onlyFortuneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ArrayList<String> items = new ArrayList<>();
				// Keeps the same inverted mapping when writing. For example, unchecking stores
				// "1", and the next onCreateView reads a non-zero value and shows the switch off.
				if (isChecked) {
					appHelper.putStringPref("sadecefal", "0");
				} else {
					appHelper.putStringPref("sadecefal", "1");
				}
			}
		});

		// Both branches build the same two-entry name list. Only the second execute argument
		// differs, "ac" when switched on and "kapat" when switched off.
		voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ArrayList<String> items = new ArrayList<>();
				if (isChecked) {
					items.add("islem");
					items.add("tip");
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, items, 0);
					profilVeriDuzeltAsync.execute("falcimusaitlikislem", "ac");
				} else {
					items.add("islem");
					items.add("tip");
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, items, 0);
					profilVeriDuzeltAsync.execute("falcimusaitlikislem", "kapat");
				}
			}
		});

		// The row keeps its visibility from the layout unless MainActivity has an instance with
		// falciAvailable set, which makes it visible.
		if ( MainActivity.getInstance() != null ) {
			if ( MainActivity.getInstance().falciAvailable ) {
				voiceRowTable.setVisibility(View.VISIBLE);
			}
		}

		// Same inverted mapping as the switch above: a stored 0 shows checked, and any other value
		// shows unchecked. The listener is attached only after this.
		if ( appHelper.getIntPref("kftbalahatirlat") != 0 ) {
			reminderSwitch.setChecked(false);
		} else {
			reminderSwitch.setChecked(true);
		}

		reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if ( isChecked ) {
					appHelper.putStringPref("kftbalahatirlat", "0");
				} else {
					appHelper.putStringPref("kftbalahatirlat", "1");
				}
			}
		});

		Button dilaveb = containerView.findViewById(R.id.profildugme);
		dilaveb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens Profil on tab 0.
				Intent profilc = new Intent(activity, Profil.class);
				profilc.putExtra("tab", 0);
				activity.startActivity(profilc);
			}
		});

		final Button banaozel = containerView.findViewById(R.id.banaozeldugme);
		banaozel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four entry labels and the title are read through getActivity(), so the
				// dialog is built only while the fragment is attached.
				if ( activity != null && isAdded() ) {
					CharSequence itmss[] = new CharSequence[4];
					itmss[0] = getActivity().getResources().getString(R.string.yorumlarim);
					itmss[1] = getActivity().getResources().getString(R.string.paylasmlarim);
					itmss[2] = getActivity().getResources().getString(R.string.takip_ettklerm);
					itmss[3] = getActivity().getResources().getString(R.string.engllediklerm);

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(getActivity().getResources().getString(R.string.size_ozel_scnk));
					builder.setItems(itmss, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped index in itmss. Entries 0 to 2 open
							// PaylasimBolum with different tip and bolge extras, and entry 3 only
							// shows an alert.
							switch (which) {
								case 0:
									Intent commentsBtn = new Intent(activity, PaylasimBolum.class);
									commentsBtn.putExtra("tip", "");
									commentsBtn.putExtra("pos", 0);
									commentsBtn.putExtra("bolge", "yorumlarim");
									// The subtitle extra is added only while attached. Otherwise
									// the screen opens without it.
									if ( activity != null && isAdded() ) {
										commentsBtn.putExtra("subtitle", getActivity().getResources().getString(R.string.tm_yorm_paylasm));
									}
									startActivity(commentsBtn);
									break;
								case 1:
									Intent sharesBtn = new Intent(activity, PaylasimBolum.class);
									sharesBtn.putExtra("tip", "");
									sharesBtn.putExtra("pos", 0);
									sharesBtn.putExtra("bolge", "paylasimlarim");
									if ( activity != null && isAdded() ) {
										sharesBtn.putExtra("subtitle", getActivity().getResources().getString(R.string.tm_pylasmlar));
									}
									startActivity(sharesBtn);
									break;
								case 2:
									Intent followsBtn = new Intent(activity, PaylasimBolum.class);
									followsBtn.putExtra("tip", "takip");
									followsBtn.putExtra("pos", 0);
									followsBtn.putExtra("bolge", "takipettiklerim");
									if ( activity != null && isAdded() ) {
										followsBtn.putExtra("subtitle", getActivity().getResources().getString(R.string.tm_takip_paylasm));
									}
									startActivity(followsBtn);
									break;
								case 3:
									if ( activity != null && isAdded() ) {
										appHelper.showAlert(getActivity().getResources().getString(R.string.bilgi_bna_ozel), "", 1, 0, false);
									}
									break;
							}
						}
					});
					builder.create().show();
				}
			}
		});

		// Applies one font to the name, points, mood text and the two buttons.
		appHelper.applySegoeFont(nameText, pointsText, moodText, dilaveb, banaozel);

		chatSwitch = containerView.findViewById(R.id.sohbetswitch);
		chatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				ArrayList<String> object = new ArrayList<>();
				object.add("islem");
				object.add("veri");
				if (isChecked) {
					NotificationPrefs isActive = new NotificationPrefs(activity, "sohbet");
					isActive.enable();
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, object, 0);
					profilVeriDuzeltAsync.execute("sohbet", "0");
				} else {
					NotificationPrefs isPassive = new NotificationPrefs(activity, "sohbet");
					isPassive.disable();
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, object,0);
					profilVeriDuzeltAsync.execute("sohbet", "1");
				}
			}
		});

		// These two switches stay local variables because only onCreateView and their own
		// listeners use them.
		Switch notSwitch = containerView.findViewById(R.id.bildirimnotswitch);
		Switch falSwitch = containerView.findViewById(R.id.falnotswitch);
		messageNotifSwitch = containerView.findViewById(R.id.mesajnotswitch);
		mentionNotifSwitch = containerView.findViewById(R.id.bahsetnotswitch);
		autoLoginSwitch = containerView.findViewById(R.id.otogiriss);

		infoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent fotoinfi = new Intent(activity, Fotolar.class);
				// Opens Fotolar with the user's own stored username as the "arkadas" extra.
				fotoinfi.putExtra("arkadas", new UserInfo(activity).username);
				activity.startActivity(fotoinfi);
			}
		});

		// A stored "1" or an empty value shows the switch on, so an empty value counts as enabled.
		// Any other value shows it off.
		if ( new NotificationPrefs(activity, "sohbet").value.equals("1") ||
				new NotificationPrefs(activity, "sohbet").value.equals("") ) {
			chatSwitch.setChecked(true);
		} else {
			chatSwitch.setChecked(false);
		}

		// Same rule as chat: "1" or an empty value checks the switch. These states are set before
		// this switch's listener is attached, so restoring them starts no service and sends
		// nothing to the server.
		if ( new NotificationPrefs(activity, "otogiris").value.equals("1") ||
				new NotificationPrefs(activity, "otogiris").value.equals("") ) {
			autoLoginSwitch.setChecked(true);
		} else {
			autoLoginSwitch.setChecked(false);
		}

		if ( new NotificationPrefs(activity, "bildirimler").value.equals("1") ||
				new NotificationPrefs(activity, "bildirimler").value.equals("") ) {
			notSwitch.setChecked(true);
		} else {
			notSwitch.setChecked(false);
		}

		if ( new NotificationPrefs(activity, "falsonuclari").value.equals("1") ||
				new NotificationPrefs(activity, "falsonuclari").value.equals("") ) {
			falSwitch.setChecked(true);
		} else {
			falSwitch.setChecked(false);
		}

		// Unlike the four switches above, an empty value leaves message notifications off. Only an
		// explicit "1" checks the switch.
		if ( new NotificationPrefs(activity, "mesajbildirimleri").value.equals("1")) {
			messageNotifSwitch.setChecked(true);
		} else {
			messageNotifSwitch.setChecked(false);
		}

		// Mentions follow the message rule: only "1" turns the switch on.
		if ( new NotificationPrefs(activity, "bahsetbildirimleri").value.equals("1")) {
			mentionNotifSwitch.setChecked(true);
		} else {
			mentionNotifSwitch.setChecked(false);
		}

		// Stores the preference, starts or stops the notification check, and shows a toast.
		notSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				// A new intent is built on each change. Starting and stopping with it both target
				// the same service class.
				final Intent notIntent = new Intent(activity, BildirimlerBildirimServis.class);
				if (isChecked) {
					NotificationPrefs isActive = new NotificationPrefs(activity, "bildirimler");
					isActive.enable();
					activity.startService(notIntent);
					// activity is used for the toast context, but the text comes from
					// getActivity(), which needs the fragment to be attached.
					if ( activity != null && isAdded() ) {
						Toast.makeText(activity, getActivity().getResources().getString(R.string.noti_open), Toast.LENGTH_LONG).show();
					}
				} else {
					NotificationPrefs isPassive = new NotificationPrefs(activity, "bildirimler");
					isPassive.disable();
					activity.stopService(notIntent);
					if ( activity != null && isAdded() ) {
						Toast.makeText(activity, getActivity().getResources().getString(R.string.noti_close), Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				ArrayList<String> object = new ArrayList<>();
				object.add("islem");
				object.add("veri");

				// On sends ("otogirisiptal", "1") and off sends "0", the reverse of the chat
				// switch's mapping. Each change also shows a toast.
				if (isChecked) {
					NotificationPrefs isActive = new NotificationPrefs(activity, "otogiris");
					isActive.enable();
					Toast.makeText(getActivity(), activity.getResources().getString(R.string.oto_giris_acik), Toast.LENGTH_LONG).show();
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, object, 0);
					profilVeriDuzeltAsync.execute("otogirisiptal", "1");
				} else {
					NotificationPrefs isPassive = new NotificationPrefs(getActivity(), "otogiris");
					isPassive.disable();
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.oto_giris_kapali), Toast.LENGTH_LONG).show();
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, object, 0);
					profilVeriDuzeltAsync.execute("otogirisiptal", "0");
				}
			}
		});

		falSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				// Only the local value is saved and a toast is shown. This switch makes no server
				// call and starts no service.
				if (isChecked) {
					NotificationPrefs isActive = new NotificationPrefs(activity, "falsonuclari");
					isActive.enable();
					Toast.makeText(activity, activity.getResources().getString(R.string.fal_snc_bildirim_acik), Toast.LENGTH_LONG).show();
				} else {
					NotificationPrefs isPassive = new NotificationPrefs(activity, "falsonuclari");
					isPassive.disable();
					Toast.makeText(activity, activity.getResources().getString(R.string.fal_snc_bildirim_kapali), Toast.LENGTH_LONG).show();
				}
			}
		});

		messageNotifSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				final Intent notIntent = new Intent(activity, MesajlarBildirimServis.class);
				// Switching on enables the local value, starts MesajlarBildirimServis, shows a
				// toast and sends ("mesajbildirim", "bildirimac"). Switching off reverses each
				// step and sends "bildirimkapat".
				if (isChecked) {
					NotificationPrefs isActive = new NotificationPrefs(activity, "mesajbildirimleri");
					isActive.enable();
					activity.startService(notIntent);
					Toast.makeText(activity, activity.getResources().getString(R.string.msj_bildirim_acik), Toast.LENGTH_LONG).show();
					ArrayList<String> object = new ArrayList<>();
					object.add("islem");
					object.add("kimlik");
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, object, 0);
					profilVeriDuzeltAsync.execute("mesajbildirim", "bildirimac");
				} else {
					NotificationPrefs isPassive = new NotificationPrefs(activity, "mesajbildirimleri");
					isPassive.disable();
					activity.stopService(notIntent);
					Toast.makeText(activity, activity.getResources().getString(R.string.msj_bildirim_kapali), Toast.LENGTH_LONG).show();
					ArrayList<String> object = new ArrayList<>();
					object.add("islem");
					object.add("kimlik");
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, object, 0);
					profilVeriDuzeltAsync.execute("mesajbildirim", "bildirimkapat");
				}
			}
		});

		mentionNotifSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				final Intent notIntent = new Intent(activity, MesajlarBildirimServis.class);
				// Sends ("etiketbildirim", "bildirimac") or "bildirimkapat" along with the local
				// value and a toast. No service is started or stopped here.
				if (isChecked) {
					NotificationPrefs isActive = new NotificationPrefs(activity, "bahsetbildirimleri");
					isActive.enable();
					Toast.makeText(activity, activity.getResources().getString(R.string.bahsetme_bildirim_acik), Toast.LENGTH_LONG).show();
					ArrayList<String> object = new ArrayList<>();
					object.add("islem");
					object.add("kimlik");
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, object, 0);
					profilVeriDuzeltAsync.execute("etiketbildirim", "bildirimac");
				} else {
					NotificationPrefs isPassive = new NotificationPrefs(activity, "bahsetbildirimleri");
					isPassive.disable();
					Toast.makeText(activity, activity.getResources().getString(R.string.bahset_bildirim_kapali), Toast.LENGTH_LONG).show();
					ArrayList<String> object = new ArrayList<>();
					object.add("islem");
					object.add("kimlik");
					ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, object, 0);
					profilVeriDuzeltAsync.execute("etiketbildirim", "bildirimkapat");
				}
			}
		});

		// The text and the two images are placeholders until the request started in onResume
		// receives these views.
		nameText.setText(new UserInfo(activity).username);
		pointsText.setText("Puan...");

		infoImage.setImageResource(R.drawable.fotoonizle);
		moodImage.setImageResource(R.drawable.kumsaati);

		moodImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item id, group and order all equal the position from 0 to 8. That id is the
				// value sent to the server below.
				PopupMenu popupMenu = new PopupMenu(activity, v);
				popupMenu.getMenu().add(0, 0, 0, activity.getResources().getString(R.string.rh_belirtme)).setIcon(R.drawable.ruhhali_soruisareti);
				popupMenu.getMenu().add(1, 1, 1, activity.getResources().getString(R.string.rh_asik)).setIcon(R.drawable.ruhhali_asik);
				popupMenu.getMenu().add(2, 2, 2, activity.getResources().getString(R.string.rh_dusunceli)).setIcon(R.drawable.ruhhali_dusunceli);
				popupMenu.getMenu().add(3, 3, 3, activity.getResources().getString(R.string.rh_karisik)).setIcon(R.drawable.ruhhali_karisik);
				popupMenu.getMenu().add(4, 4, 4, activity.getResources().getString(R.string.rh_kizgin)).setIcon(R.drawable.ruhhali_kizgin);
				popupMenu.getMenu().add(5, 5, 5, activity.getResources().getString(R.string.rh_mutlu)).setIcon(R.drawable.ruhhali_mutlu);
				popupMenu.getMenu().add(6, 6, 6, activity.getResources().getString(R.string.rh_mutsuz)).setIcon(R.drawable.ruhhali_mutsuz);
				popupMenu.getMenu().add(7, 7, 7, activity.getResources().getString(R.string.rh_normal)).setIcon(R.drawable.ruhhali_normal);
				popupMenu.getMenu().add(8, 8, 8, activity.getResources().getString(R.string.rh_saskin)).setIcon(R.drawable.ruhhali_saskin);
				popupMenu.show();
				// The listener is set right after show(), which is still before the user can tap
				// an item.
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case 0:
								moodImage.setImageResource(R.drawable.ruhhali_soruisareti);
								// Id 0 shows the rh_belirtilmemis text, while its menu entry is
								// labelled with rh_belirtme.
								moodText.setText(getActivity().getResources().getString(R.string.rh_belirtilmemis));
								break;
							case 1:
								moodImage.setImageResource(R.drawable.ruhhali_asik);
								moodText.setText(getActivity().getResources().getString(R.string.rh_asik));
								break;
							case 2:
								moodImage.setImageResource(R.drawable.ruhhali_dusunceli);
								moodText.setText(getActivity().getResources().getString(R.string.rh_dusunceli));
								break;
							case 3:
								moodImage.setImageResource(R.drawable.ruhhali_karisik);
								moodText.setText(getActivity().getResources().getString(R.string.rh_karisik));
								break;
							case 4:
								moodImage.setImageResource(R.drawable.ruhhali_kizgin);
								moodText.setText(getActivity().getResources().getString(R.string.rh_kizgin));
								break;
							case 5:
								moodImage.setImageResource(R.drawable.ruhhali_mutlu);
								moodText.setText(getActivity().getResources().getString(R.string.rh_mutlu));
								break;
							case 6:
								moodImage.setImageResource(R.drawable.ruhhali_mutsuz);
								moodText.setText(getActivity().getResources().getString(R.string.rh_mutsuz));
								break;
							case 7:
								moodImage.setImageResource(R.drawable.ruhhali_normal);
								moodText.setText(getActivity().getResources().getString(R.string.rh_normal));
								break;
							case 8:
								moodImage.setImageResource(R.drawable.ruhhali_saskin);
								moodText.setText(getActivity().getResources().getString(R.string.rh_saskin));
								break;
						}
						ArrayList<String> items = new ArrayList<>();
						items.add("islem");
						items.add("ruhhali");
						// The id is sent as a decimal string. For example, choosing the sixth
						// entry (id 5) shows the rh_mutlu image and text, then calls
						// execute("ruhhaliduzelt", "5").
						String newMood = Integer.toString(item.getItemId());

						ProfilVeriDuzeltAsync profilVeriDuzeltAsync = new ProfilVeriDuzeltAsync(activity, fragmentManager, items, 0);
						profilVeriDuzeltAsync.execute("ruhhaliduzelt", newMood);
						return false;
					}
				});
			}
		});
		// Returned only after every listener has been attached and every initial state set.
		return containerView;
	}
}
