package player;

public final class PlayerMessage {
	public interface Target {
		void handleMessage(PlayerMessage message) throws ExoPlaybackException;
	}

	public final Target target;

	public PlayerMessage(Target target) {
		this.target = target;
	}
}
