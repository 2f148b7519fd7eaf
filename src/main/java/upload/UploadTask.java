package upload;

public final class UploadTask {
	public static final class Pending {
		public final UploadTask task;

		public Pending(UploadTask task) {
			this.task = task;
		}
	}

	public Exception error;

	public void onError(Exception error) {
		this.error = error;
	}
}
