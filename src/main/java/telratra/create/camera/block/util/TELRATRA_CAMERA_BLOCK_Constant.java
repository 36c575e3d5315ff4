package telratra.create.camera.block.util;

import java.util.ArrayList;

import telratra.create.camera.block.model.TELRATRA_CAMERA_BLOCK_App;

//---------------All constants and static variables used in app----------------------------
public class TELRATRA_CAMERA_BLOCK_Constant {
	public static int version;
	public static String prefname = "camerablock", block = "block", blockCopy = "blockcopy", notify = "notification";
	/**
	 * applist and packagenames are filled together by the helper's loadLauncherApps(); packagenames
	 * is used only to skip a package already added.
	 */
	public static ArrayList<TELRATRA_CAMERA_BLOCK_App> applist = new ArrayList<TELRATRA_CAMERA_BLOCK_App>();
	public static ArrayList<String> packagenames =new ArrayList<String>();
	public static ArrayList<String> name =new ArrayList<String>();
	/**
	 * appcamera and name are filled together by purify(), index for index, until the list adapter
	 * sorts appcamera in place.
	 */
	public static ArrayList<TELRATRA_CAMERA_BLOCK_App> appcamera = new ArrayList<TELRATRA_CAMERA_BLOCK_App>();
	public static String nl1name = "nlaunch1", nl2name = "nlaunch2", p1name = "pos1", p2name = "pos2", autoblockname="autoblockname";
	public static int nl1, nl2, pos1, pos2;

}
