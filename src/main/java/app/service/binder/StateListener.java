package app.service.binder;

/**
 * Marker interface; implementations are cast to ConnectPresenter where used.
 */
public interface StateListener {
}
