package playerutil;

public final class TraceLog {
	public static int level;
}
