/*
 * Shows the camera apps in the shared appcamera list as rows with name, package, icon and a
 * checkbox tied to the block table. The constructor sorts that shared list in place, so every
 * other reader of appcamera sees the new order. On Lollipop and later each bind re-reads the table
 * through dbData() to set the checkbox, and a toggle calls insertApp() or deleteApp(). Below
 * Lollipop the checkbox is hidden. purify() must fill appcamera first, since every method indexes
 * it directly.
 */
package telratra.create.camera.block.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import telratra.create.camera.block.R;
import telratra.create.camera.block.model.TELRATRA_CAMERA_BLOCK_App;

//--------------List adapter which contains all important apps list and switch to apply permission--------------
public class TELRATRA_CAMERA_BLOCK_ListAdapter extends BaseAdapter {
	Context con;
	ArrayList<String> allowedPackages;
	TELRATRA_CAMERA_BLOCK_DatabaseHelper dbhelper;
	Typeface tf;
	final String font = "Montserrat-Light.otf";

	/**
	 * Opening and closing the helper here runs createDatabase() before any row is bound; the field
	 * is not used again in this class.
	 */
	public TELRATRA_CAMERA_BLOCK_ListAdapter(Context context) {
		this.con = context;
		dbhelper = new TELRATRA_CAMERA_BLOCK_DatabaseHelper(con);
		try {
			dbhelper.createDatabase();
		} catch (IOException e) {
			TELRATRA_CAMERA_BLOCK_Helper.show(context, e.toString());
		}
		dbhelper.openDatabase();
		dbhelper.close();

		tf = Typeface.createFromAsset(con.getAssets(), font);

		//--------sort the list in ascending order----------------
		Collections.sort(TELRATRA_CAMERA_BLOCK_Constant.appcamera, new Comparator<TELRATRA_CAMERA_BLOCK_App>() {
			@Override
			public int compare(TELRATRA_CAMERA_BLOCK_App lhs, TELRATRA_CAMERA_BLOCK_App rhs) {
				// Ignoring case sorts "beta" before "Camera", where plain compareTo would put 'C'
				// before 'b'.
				return lhs.getAppname().compareToIgnoreCase(rhs.getAppname());
			}

		});
	}

	@Override
	public int getCount() {
		return TELRATRA_CAMERA_BLOCK_Constant.appcamera.size();
	}

	@Override
	public Object getItem(int position) {
		return TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each position is its own view type, so a recycled row only comes back for the same position
	 * and its old listener still names the same package. On an empty list it falls back to
	 * BaseAdapter's count of 1.
	 */
	@Override
	public int getViewTypeCount() {
		return getCount() > 0 ? getCount() : super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View v, final ViewGroup parent) {

		// The table is queried on every bind rather than cached, so a change made through any
		// checkbox shows on the next bind. Below Lollipop allowedPackages is never read.
		if (TELRATRA_CAMERA_BLOCK_Constant.version >= Build.VERSION_CODES.LOLLIPOP) {
			allowedPackages = TELRATRA_CAMERA_BLOCK_Helper.dbData(con);	
		}

		final MyViewHolder holder;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.telratra_camera_block_listitem_new, parent, false);
			holder = new MyViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (MyViewHolder) v.getTag();
		}
		holder.tvname.setTypeface(tf);
		holder.tvpackage.setTypeface(tf);
		holder.tvname.setText(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(pos).getAppname());
		holder.tvpackage.setText(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(pos).getPname());
		holder.iv.setImageDrawable(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(pos).getIcon());
		if (TELRATRA_CAMERA_BLOCK_Constant.version >= Build.VERSION_CODES.LOLLIPOP) {
			if (allowedPackages.contains(TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(pos).getPname())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// A stored blockCopy value of 0 makes the row read-only; this method never enables it
			// again.
			if (TELRATRA_CAMERA_BLOCK_Sp.getInt(con, TELRATRA_CAMERA_BLOCK_Constant.prefname,TELRATRA_CAMERA_BLOCK_Constant.blockCopy) == 0) {
				holder.checkBox.setEnabled(false);
			}

		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		final String packagename = TELRATRA_CAMERA_BLOCK_Constant.appcamera.get(pos).getPname();

		// The listener is set after the state above, so setChecked on a fresh row does not write
		// back what was just read.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					TELRATRA_CAMERA_BLOCK_Helper.insertApp(con,packagename);
				} else {
					TELRATRA_CAMERA_BLOCK_Helper.deleteApp(con,packagename);
				}
			}
		});

		return v;
	}

	class MyViewHolder {
		TextView tvname, tvpackage;
		ImageView iv;
		CheckBox checkBox;
		MyViewHolder(final View row) {
			tvname = (TextView) row.findViewById(R.id.tvtitle);
			tvpackage = (TextView) row.findViewById(R.id.tvpackagename);
			iv = (ImageView) row.findViewById(R.id.ivapp);
			checkBox = (CheckBox) row.findViewById(R.id.Switch);
		}
	}

}
