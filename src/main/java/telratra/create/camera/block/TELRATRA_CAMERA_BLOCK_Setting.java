/*
 * Android settings screen that shows and edits five values: a delay step from 0 to 4, two on/off
 * switches (nl1, nl2) and two picks (pos1, pos2) from the shared
 * TELRATRA_CAMERA_BLOCK_Constant.appcamera list. onCreate binds the views and loads nl1, nl2, pos1
 * and pos2 from prefs into static fields of TELRATRA_CAMERA_BLOCK_Constant. It then calls getData,
 * which reads the delay and block values and paints every control. Each public View-taking handler
 * changes one value, updates its views, and writes it to the static field and to prefs at once, so
 * other readers of those statics and prefs see the change without a separate save step.
 */
package telratra.create.camera.block;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Constant;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_ListViewAdapter;
import telratra.create.camera.block.util.TELRATRA_CAMERA_BLOCK_Sp;

/**
 * Settings screen. Every value shown here is read from, and written to, the prefs file named by
 * TELRATRA_CAMERA_BLOCK_Constant.prefname.
 */
public class TELRATRA_CAMERA_BLOCK_Setting extends Activity {

	/**
	 * Font file names under assets, loaded in onCreate; Typeface.createFromAsset throws if a file
	 * is missing, so renaming one here needs the asset renamed too.
	 */
	final String fontml = "Montserrat-Light.otf";
	final String fontmr = "Montserrat-Regular.otf";
	final String fontr = "Roboto-Regular.ttf";
	ArrayAdapter<String> adapter;

	/**
	 * Set to this activity in onCreate; used as the Context for dialogs, adapters and pref reads
	 * and writes.
	 */
	Context context;

	TextView header, tvfix, tvitem1, tvitem2, tvdelay1, tvdelay2, tvnl11,
			tvnl12, tvnl21, tvnl22;
	ImageView ivnlaunch1, ivnlaunch2, ivdelay,ivitem1,ivitem2;
	Typeface tfml, tfmr, tfr;
	/**
	 * Current delay step as last read or set; getData loads it and delay() advances it, and both
	 * map it through the same five-way switch.
	 */
	int delay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telratra_camera_block_activity_setting_new);
		// Keeps the display awake only while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = this;

		header = (TextView) findViewById(R.id.tvheader);
		tvfix = (TextView) findViewById(R.id.tvfix1);
		tvitem1 = (TextView) findViewById(R.id.tvitem1);
		tvitem2 = (TextView) findViewById(R.id.tvitem2);
		tvdelay1 = (TextView) findViewById(R.id.tvdelay1);
		tvdelay2 = (TextView) findViewById(R.id.tvdelay2);
		tvnl11 = (TextView) findViewById(R.id.tvnlaunch11);
		tvnl12 = (TextView) findViewById(R.id.tvnlaunch12);
		tvnl21 = (TextView) findViewById(R.id.tvnlaunch21);
		tvnl22 = (TextView) findViewById(R.id.tvnlaunch22);

		ivnlaunch1 = (ImageView) findViewById(R.id.ivnlaunch1);
		ivnlaunch2 = (ImageView) findViewById(R.id.ivnlaunch2);
		ivdelay = (ImageView) findViewById(R.id.ivdelay);
		ivitem1=(ImageView)findViewById(R.id.ivitem1);
		ivitem2=(ImageView)findViewById(R.id.ivitem2);


		// These four loads must come before getData, which reads nl1, nl2, pos1 and pos2 from the
		// static fields rather than from prefs.
		TELRATRA_CAMERA_BLOCK_Constant.nl1 = TELRATRA_CAMERA_BLOCK_Sp.getInt(this,
				TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.nl1name);
		TELRATRA_CAMERA_BLOCK_Constant.nl2 = TELRATRA_CAMERA_BLOCK_Sp.getInt(this,
				TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.nl2name);
		TELRATRA_CAMERA_BLOCK_Constant.pos1=TELRATRA_CAMERA_BLOCK_Sp.getInt(this, TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.p1name);
		TELRATRA_CAMERA_BLOCK_Constant.pos2=TELRATRA_CAMERA_BLOCK_Sp.getInt(this, TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.p2name);


		// Typefaces are built before any handler runs, because item1 and item2 reuse tfml for
		// their dialog titles.
		tfml = Typeface.createFromAsset(getAssets(), fontml);
		tfmr = Typeface.createFromAsset(getAssets(), fontmr);
		tfr = Typeface.createFromAsset(getAssets(), fontr);

		header.setTypeface(tfml);
		tvdelay1.setTypeface(tfml);
		tvdelay2.setTypeface(tfml);
		tvnl11.setTypeface(tfml);
		tvnl12.setTypeface(tfml);
		tvnl21.setTypeface(tfml);
		tvnl22.setTypeface(tfml);

		tvfix.setTypeface(tfr);
		tvitem1.setTypeface(tfmr);
		tvitem2.setTypeface(tfmr);

		header.setText(R.string.settings);

		// Runs last because it needs every view bound and the static fields loaded.
		getData();
	}

	/**
	 * Builds a fresh dialog and adapter on each call, listing
	 * TELRATRA_CAMERA_BLOCK_Constant.appcamera; tapping a row shows that entry's name and icon in
	 * the first slot, records its index as pos1 in memory and in prefs, then closes the dialog.
	 */
	public void item1(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.telratra_camera_block_dialog_applist, null);
		final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
		dialog.setContentView(dialogLayout);

		TextView tv = (TextView) dialogLayout.findViewById(R.id.tvselect);
		ListView lv = (ListView) dialogLayout.findViewById(R.id.listapp);
		// Removes the list's separator lines so rows sit flush.
		lv.setDivider(null);
		lv.setDividerHeight(0);

		tv.setTypeface(tfml);

		TELRATRA_CAMERA_BLOCK_ListViewAdapter adapter = new TELRATRA_CAMERA_BLOCK_ListViewAdapter(
				context, TELRATRA_CAMERA_BLOCK_Constant.appcamera);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tvitem1.setText(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(position)
						.getAppname());
				ivitem1.setImageDrawable(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(position)
						.getIcon());
				// The saved value is only a list index, so it keeps naming the same app only while
				// appcamera keeps the same order; getData looks it up again by index on every
				// start.
				TELRATRA_CAMERA_BLOCK_Constant.pos1=position;
				TELRATRA_CAMERA_BLOCK_Sp.saveInt(getApplicationContext(),
						TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.p1name,position);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Same flow as item1 but fills the second slot, pos2 and the p2name pref; the dialog is also
	 * marked cancelable, so back or an outside tap closes it without changing the pick.
	 */
	public void item2(View v) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.telratra_camera_block_dialog_applist, null);
		final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(true);

		TextView tv = (TextView) dialogLayout.findViewById(R.id.tvselect);
		ListView lv = (ListView) dialogLayout.findViewById(R.id.listapp);
		tv.setTypeface(tfml);
		lv.setDivider(null);
		lv.setDividerHeight(0);
		TELRATRA_CAMERA_BLOCK_ListViewAdapter adapter = new TELRATRA_CAMERA_BLOCK_ListViewAdapter(
				context, TELRATRA_CAMERA_BLOCK_Constant.appcamera);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tvitem2.setText(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(position).getAppname());
				ivitem2.setImageDrawable(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(position).getIcon());
				TELRATRA_CAMERA_BLOCK_Constant.pos2=position;
				TELRATRA_CAMERA_BLOCK_Sp.saveInt(getApplicationContext(),
						TELRATRA_CAMERA_BLOCK_Constant.prefname, TELRATRA_CAMERA_BLOCK_Constant.p2name,position);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Lets the on-screen back control behave exactly like the hardware back key.
	 */
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Repaints every control from stored state: the delay from prefs, the block flag from prefs,
	 * and the switches and picks from the static fields that onCreate filled.
	 */
	public void getData() {

		delay = TELRATRA_CAMERA_BLOCK_Sp.getInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
				TELRATRA_CAMERA_BLOCK_Constant.autoblockname);

		// Maps the stored step to its image and writes the same value back; any value outside 0 to
		// 4, e.g. 7, shows the zero image and rewrites the pref as 0.
		switch (delay) {
		case 0:
			ivdelay.setImageResource(R.drawable.zero);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 0);
			break;

		case 1:
			ivdelay.setImageResource(R.drawable.five);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 1);
			break;

		case 2:
			ivdelay.setImageResource(R.drawable.ten);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 2);
			break;

		case 3:
			ivdelay.setImageResource(R.drawable.fif);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 3);
			break;

		case 4:
			ivdelay.setImageResource(R.drawable.twen);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 4);
			break;

		default:
			ivdelay.setImageResource(R.drawable.zero);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 0);
			break;
		}

		// A block value of 0 turns the status bar red; any other value turns it green. Both calls
		// are guarded because setStatusBarColor exists only from API 21 (Lollipop).
		int flag = TELRATRA_CAMERA_BLOCK_Sp.getInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
				TELRATRA_CAMERA_BLOCK_Constant.block);
		if (0 == flag) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.RED);

			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.parseColor("#8CC550"));

			}
		}

		// Any nonzero nl1 counts as on: it shows the enable image with the nlclickd text, while 0
		// shows disable with nlclicke. nlaunch1 uses the same pairing, so the two must stay in
		// step.
		if (TELRATRA_CAMERA_BLOCK_Constant.nl1 == 0) {
			ivnlaunch1.setImageResource(R.drawable.disable);
			tvnl11.setText(R.string.nlaunch);
			tvnl12.setText(R.string.nlclicke);
		} else {
			ivnlaunch1.setImageResource(R.drawable.enable);
			tvnl11.setText(R.string.nlaunch);
			tvnl12.setText(R.string.nlclickd);
		}
		if (TELRATRA_CAMERA_BLOCK_Constant.nl2 == 0) {
			ivnlaunch2.setImageResource(R.drawable.disable);
			tvnl21.setText(R.string.nlaunch);
			tvnl22.setText(R.string.nlclicke);
		} else {
			ivnlaunch2.setImageResource(R.drawable.enable);
			tvnl21.setText(R.string.nlaunch);
			tvnl22.setText(R.string.nlclickd);
		}

		// Looks up both picks by index; an empty appcamera list or a saved index at or past its
		// size throws IndexOutOfBoundsException here and stops onCreate.
		tvitem1.setText(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(TELRATRA_CAMERA_BLOCK_Constant.pos1).getAppname());
		ivitem1.setImageDrawable(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(TELRATRA_CAMERA_BLOCK_Constant.pos1).getIcon());
		tvitem2.setText(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(TELRATRA_CAMERA_BLOCK_Constant.pos2).getAppname());
		ivitem2.setImageDrawable(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(TELRATRA_CAMERA_BLOCK_Constant.pos2).getIcon());
	}

	/**
	 * Flips nl1 between 0 and 1; any nonzero value, e.g. 5, counts as on and becomes 0. Views and
	 * prefs are updated in the same branch, so the screen and stored value stay in step.
	 */
	public void nlaunch1(View v) {
		if (TELRATRA_CAMERA_BLOCK_Constant.nl1 == 0) {
			ivnlaunch1.setImageResource(R.drawable.enable);
			tvnl11.setText(R.string.nlaunch);
			tvnl12.setText(R.string.nlclickd);
			TELRATRA_CAMERA_BLOCK_Constant.nl1 = 1;
			TELRATRA_CAMERA_BLOCK_Sp.saveInt(this, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.nl1name , TELRATRA_CAMERA_BLOCK_Constant.nl1);
		} else {
			ivnlaunch1.setImageResource(R.drawable.disable);
			tvnl11.setText(R.string.nlaunch);
			tvnl12.setText(R.string.nlclicke);
			TELRATRA_CAMERA_BLOCK_Constant.nl1 = 0;
			TELRATRA_CAMERA_BLOCK_Sp.saveInt(this, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.nl1name, TELRATRA_CAMERA_BLOCK_Constant.nl1);
		}
	}

	/**
	 * Same toggle as nlaunch1, applied to nl2, its views and the nl2name pref.
	 */
	public void nlaunch2(View v) {
		if (TELRATRA_CAMERA_BLOCK_Constant.nl2 == 0) {
			ivnlaunch2.setImageResource(R.drawable.enable);
			tvnl21.setText(R.string.nlaunch);
			tvnl22.setText(R.string.nlclickd);
			TELRATRA_CAMERA_BLOCK_Constant.nl2 = 1;
			TELRATRA_CAMERA_BLOCK_Sp.saveInt(this, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.nl2name, TELRATRA_CAMERA_BLOCK_Constant.nl2);
		} else {
			ivnlaunch2.setImageResource(R.drawable.disable);
			tvnl21.setText(R.string.nlaunch);
			tvnl22.setText(R.string.nlclicke);
			TELRATRA_CAMERA_BLOCK_Constant.nl2 = 0;
			TELRATRA_CAMERA_BLOCK_Sp.saveInt(this, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.nl2name, TELRATRA_CAMERA_BLOCK_Constant.nl2);
		}

	}

	/**
	 * Advances the step and wraps after 4: from 3, 3+1=4 is below 5, so delay becomes 4; from 4,
	 * 4+1=5 is not below 5, so delay resets to 0.
	 */
	public void delay(View v) {
		if ((delay + 1) < 5)
			delay++;
		else
			delay = 0;
		// Same step-to-image mapping as getData, saved right away. After the increment, the
		// default branch is only reached if delay was below -1 beforehand, e.g. a stored -3
		// becomes -2, which shows zero and saves 0.
		switch (delay) {
		case 0:
			ivdelay.setImageResource(R.drawable.zero);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 0);
			break;

		case 1:
			ivdelay.setImageResource(R.drawable.five);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 1);
			break;

		case 2:
			ivdelay.setImageResource(R.drawable.ten);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 2);
			break;

		case 3:
			ivdelay.setImageResource(R.drawable.fif);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 3);
			break;

		case 4:
			ivdelay.setImageResource(R.drawable.twen);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 4);
			break;

		default:
			ivdelay.setImageResource(R.drawable.zero);

			TELRATRA_CAMERA_BLOCK_Sp.saveInt(context, TELRATRA_CAMERA_BLOCK_Constant.prefname,
					TELRATRA_CAMERA_BLOCK_Constant.autoblockname, 0);
			break;
		}
	}
}
