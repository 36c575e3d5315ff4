/*
 * Shows a caller-supplied list of apps, one row per app with its name in the bundled font and its
 * icon. The list is held by reference, so changes the caller makes to it appear on the next
 * redraw.
 */
package telratra.create.camera.block.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import telratra.create.camera.block.R;
import telratra.create.camera.block.model.TELRATRA_CAMERA_BLOCK_App;

//-------------List adapter which contain list of all camera apps detected by app--------------
public class TELRATRA_CAMERA_BLOCK_ListViewAdapter extends BaseAdapter{
	Context con;
	ArrayList<TELRATRA_CAMERA_BLOCK_App> arr;
	Typeface tf;
	final String font = "Montserrat-Light.otf";

	public TELRATRA_CAMERA_BLOCK_ListViewAdapter(Context con, ArrayList<TELRATRA_CAMERA_BLOCK_App> ar) {
		this.con = con;
		arr = ar;
		tf = Typeface.createFromAsset(con.getAssets(), font);
	}

	public int getCount() {
		return arr.size();
	}

	public Object getItem(int i) {
		return arr.get(i);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.telratra_camera_block_list_item_app, viewGroup, false);
		TextView tv = (TextView) v.findViewById(R.id.tvname);
		ImageView iv = (ImageView) v.findViewById(R.id.ivicon); 
		tv.setTypeface(tf);
		tv.setText(arr.get(i).getAppname());
		iv.setImageDrawable(arr.get(i).getIcon());
		return v;
	}

}
