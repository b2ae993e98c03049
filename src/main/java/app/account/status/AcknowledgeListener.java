package app.account.status;

import j1.a.a.a.b;
import j1.a.a.a.f;
import m1.n.a.q;

import org.jetbrains.annotations.NotNull;

public final class AcknowledgeListener implements b {
  public final q questCallback;
  public final BillingManager manager;

  @Override
  public final void c(@NotNull f it) {
    // The success flag is it.a == 0; the code and it.b are passed on unchanged.
    this.questCallback.invoke(it.a == 0, it.a, it.b);
  }

  public AcknowledgeListener(BillingManager manager, q callback) {
    this.manager = manager;
    this.questCallback = callback;
  }
}
