package app.copy;

public abstract class CopyBase {
}
