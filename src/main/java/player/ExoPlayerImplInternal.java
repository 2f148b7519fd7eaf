package player;

public final class ExoPlayerImplInternal {
	public void deliverMessage(PlayerMessage message) throws ExoPlaybackException {
		message.target.handleMessage(message);
	}
}
