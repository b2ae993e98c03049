package app.service.binder;

import com.calbevex.connect.aidl.ICalbeVexService;

/**
 * Receives the bound service; implementations are cast to ConnectPresenter where used.
 */
public interface StateListener {
    void updateState(ICalbeVexService service);
}
