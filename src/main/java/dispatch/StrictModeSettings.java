package dispatch;

public final class StrictModeSettings {
	public interface Listener {
		void onViolation(Violation violation);
	}

	public static final class Policy {
		public final Listener listener;

		public Policy(Listener listener) {
			this.listener = listener;
		}
	}
}
