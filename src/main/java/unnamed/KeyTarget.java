package unnamed;

/**
 * Receives the confirm and erase keys and reports a cursor position.
 */
public interface KeyTarget {
    int getX();
    int getY();
    boolean confirm();
    boolean eraseChar();
    int getCommandIndex();
}
