package app.copy;

public interface ElementSource extends Iterable {
}
