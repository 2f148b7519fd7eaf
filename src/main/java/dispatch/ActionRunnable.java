package dispatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import com.fennofen.musicdwnl.MainActivity;

import java.util.Objects;

import app.search.DetectionRunnable;
import app.search.DetectionTask;
import app.search.EmulatorDetector;
import app.search.OnlineSearchFragment;
import app.search.SongSearchFragment2;
import app.search.Song;

import common.ListWrappers;

import errors.ErrorReporter;

import picker.UriPicker;

import player.ExoPlaybackException;
import player.ExoPlayerImplInternal;
import player.PlayerMessage;

import playerutil.Logger;

import tasks.TaskCompletion;

import upload.UploadTask;

import video.SurfaceHost;

/** Runs one of several deferred actions, chosen by the opcode, on two captured arguments. */
public final class ActionRunnable implements Runnable {
	/**
	 * Selects the branch in run(). Any value other than 0 to 7 takes the surface branch.
	 */
	public final int opcode;
	public final Object first;
	public final Object second;

	/**
	 * The argument types must match the casts for the opcode, or run() throws ClassCastException.
	 */
	public ActionRunnable(Object first, Object second, int opcode) {
		this.opcode = opcode;
		this.first = first;
		this.second = second;
	}

	@Override
	public void run() {
		switch (opcode) {
			case 0 -> {
				StrictModeSettings.Policy policy = (StrictModeSettings.Policy) first;
				Violation violation = (Violation) second;
				ListWrappers.checkNotNull(policy, "$policy");
				ListWrappers.checkNotNull(violation, "$violation");
				policy.listener.onViolation(violation);
			}
			case 1 -> {
				SongSearchFragment2 fragment = (OnlineSearchFragment) first;
				Song song = (Song) second;
				ListWrappers.checkNotNull(fragment, "this$0");
				ListWrappers.checkNotNull(song, "$ss");
				fragment.getResults().add(song);
				fragment.getAdapter().notifyDataSetChanged();
			}
			case 2 -> {
				Activity activity = (MainActivity) first;
				String path = (String) second;
				Context applicationContext = activity.getApplicationContext();

				if (applicationContext == null) {
					throw new IllegalArgumentException("Context must not be null.");
				} else {
					// The detector is created once and reused. The settings below are applied
					// again on every run, including adding the package name.
					if (EmulatorDetector.instance == null) {
						EmulatorDetector.instance = new EmulatorDetector(applicationContext.getApplicationContext());
					}

					EmulatorDetector detector = EmulatorDetector.instance;
					detector.checkPackages = true;
					detector.packageNames.add("com.bluestacks");
					detector.checkProperties = true;
					DetectionTask detectionTask = new DetectionTask(activity, path, 0);
					// Detection runs on a new thread, so run() returns without waiting for a
					// result.
					new Thread(new DetectionRunnable(detector, detectionTask)).start();
				}
			}
			case 3 -> {
				ExoPlayerImplInternal internal = (ExoPlayerImplInternal) first;
				PlayerMessage message = (PlayerMessage) second;
				Objects.requireNonNull(internal);
				try {
					internal.deliverMessage(message);
				} catch (ExoPlaybackException exoPlaybackException) {
					Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exoPlaybackException);
					// Rethrown unchecked because run() cannot declare checked exceptions.
					throw new RuntimeException(exoPlaybackException);
				}
			}
			case 4 -> {
				TaskCompletion.Pending completionPending = (TaskCompletion.Pending) first;
				Exception exc = (Exception) second;
				TaskCompletion completion = completionPending.completion;
				completion.fail(exc);
			}
			case 5 -> {
				ErrorReporter.PendingError errorPending = (ErrorReporter.PendingError) first;
				ErrorReporter rep = (ErrorReporter) second;
				rep.report(errorPending.code, errorPending.message);
			}
			case 6 -> {
				UriPicker.Request requestPending = (UriPicker.Request) first;
				Uri uri = (Uri) second;
				// The flag is cleared before the callback, so onUri sees the request as no longer
				// loading.
				requestPending.loading = false;
				requestPending.onUri(uri);
			}
			case 7 -> {
				UploadTask.Pending taskPending = (UploadTask.Pending) first;
				Exception exc = (Exception) second;
				UploadTask task = taskPending.task;
				task.onError(exc);
			}
			default -> {
				SurfaceHost host = (SurfaceHost) first;
				SurfaceTexture surfaceTexture = (SurfaceTexture) second;

				// The old texture and surface are captured first. Listeners are switched to the
				// new surface before the old ones are released.
				SurfaceTexture oldSurfaceTexture = host.surfaceTexture;
				Surface oldSurface = host.surface;

				Surface surface = new Surface(surfaceTexture);
				host.surfaceTexture = surfaceTexture;
				host.surface = surface;

				for (SurfaceHost.Listener listener : host.listeners) {
					listener.onSurfaceAvailable(surface);
				}

				if (oldSurfaceTexture != null) {
					oldSurfaceTexture.release();
				}

				if (oldSurface != null) {
					oldSurface.release();
				}
			}
		}
	}
}
