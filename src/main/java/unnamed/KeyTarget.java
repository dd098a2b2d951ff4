package unnamed;

/**
 * Receives the confirm and erase keys; getCommandMode answers 1 when the screen is to send the
 * target's own command.
 */
public interface KeyTarget {
    int getCommandMode();
    int getY();
    boolean confirm();
    boolean eraseChar();
    int getCommandIndex();
}
