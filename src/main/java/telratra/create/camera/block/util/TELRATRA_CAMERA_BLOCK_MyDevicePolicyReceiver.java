/*
 * Handles the device-admin callbacks, showing a short toast for each event. Disabling admin also
 * clears the static admin flag on the home screen class. The text returned when disabling is
 * requested is shown to the user before admin rights are removed.
 */
package telratra.create.camera.block.util;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import telratra.create.camera.block.TELRATRA_CAMERA_BLOCK_Home;

//---------------Device admin receiver-----------
public class TELRATRA_CAMERA_BLOCK_MyDevicePolicyReceiver extends DeviceAdminReceiver {
	void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		showToast(context, "Receiver status enabled");
	}

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		return "Admin Receiver status disable warning";
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		// Cleared on every disable, wherever it was triggered, so readers of the flag see that
		// admin rights are gone.
		TELRATRA_CAMERA_BLOCK_Home.admin = false;
		showToast(context, "Receiver status disabled");
	}

	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		showToast(context, "Password Change -> Admin");
	}
}
