package tasks;

public final class TaskCompletion {
	public static final class Pending {
		public final TaskCompletion completion;

		public Pending(TaskCompletion completion) {
			this.completion = completion;
		}
	}

	public Exception failure;

	public void fail(Exception failure) {
		this.failure = failure;
	}
}
