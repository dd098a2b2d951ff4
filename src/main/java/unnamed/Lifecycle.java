package unnamed;

/**
 * The four direction steps a widget takes: down pause, up start, right resume, left stop.
 */
public interface Lifecycle {
	void pause();

	void start();

	void resume();

	void stop();
}
