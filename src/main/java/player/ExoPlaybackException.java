package player;

public final class ExoPlaybackException extends Exception {
}
