package app.search;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.fennofen.musicdwnl.MainActivity;

/** Starts the Node.js backend from the copied project at path, unless an emulator was found. */
public final class DetectionTask {
	private final Activity activity;
	private final String path;
	private final int mode;

	public DetectionTask(Activity activity, String path, int mode) {
		this.activity = activity;
		this.path = path;
		this.mode = mode;
	}

	/** Blocks while the backend runs. */
	public void onResult(boolean emulator) {
		if (!emulator) {
			String script = PreferenceManager.getDefaultSharedPreferences(activity).getString("i", "g.js");
			((MainActivity) activity).startNodeWithArguments(new String[] {"node", path + "/" + script});
		}
	}
}
