package app.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Tells whether the app runs on an emulator, from the build's properties and installed packages. */
public final class EmulatorDetector {
	/** Words that emulator builds carry in their fingerprint, model, hardware or product. */
	public static final String[] knownEmulators = {"generic", "goldfish", "ranchu", "vbox86", "sdk_gphone", "google_sdk", "emulator", "genymotion"};
	public static EmulatorDetector instance;

	public final Context context;
	public boolean checkPackages;
	public boolean checkProperties;
	public final List<String> packageNames = new ArrayList<>();

	public EmulatorDetector(Context context) {
		this.context = context;
	}

	public boolean isEmulator() {
		if (checkProperties) {
			String properties = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT).toLowerCase(Locale.ROOT);
			for (String word : knownEmulators) {
				if (properties.contains(word)) return true;
			}
		}
		if (checkPackages) {
			for (String name : packageNames) {
				try {
					context.getPackageManager().getPackageInfo(name, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					// not installed
				}
			}
		}
		return false;
	}
}
