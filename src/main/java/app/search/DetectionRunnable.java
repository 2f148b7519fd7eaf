package app.search;

/** Runs the emulator detection and hands its result to the task. */
public final class DetectionRunnable implements Runnable {
	private final EmulatorDetector detector;
	private final DetectionTask task;

	public DetectionRunnable(EmulatorDetector detector, DetectionTask task) {
		this.detector = detector;
		this.task = task;
	}

	@Override
	public void run() {
		task.onResult(detector.isEmulator());
	}
}
