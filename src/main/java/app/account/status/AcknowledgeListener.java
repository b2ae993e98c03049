package app.account.status;

import j1.a.a.a.b;
import j1.a.a.a.f;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;

public final class AcknowledgeListener implements b {
  public final Function3 questCallback;
  public final BillingManager manager;

  @Override
  public final void c(@NotNull f it) {
    // The success flag is it.a == 0; the code and it.b are passed on unchanged.
    this.questCallback.invoke(it.a == 0, it.a, it.b);
  }

  public AcknowledgeListener(BillingManager manager, Function3 callback) {
    this.manager = manager;
    this.questCallback = callback;
  }
}
