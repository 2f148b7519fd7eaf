package dispatch;

public final class Violation {
}
