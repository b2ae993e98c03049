/*
 * Callable reference bound to a ConnectPresenter that forwards any (Context, Intent) pair to the
 * presenter's onReceive. The owner, name and signature describe that method for reflection.
 */
package app.home.actions

class ReceiverRefA(
  presenter: ConnectPresenter
) : kotlin.jvm.internal.FunctionReference(2, presenter), Function2<android.content.Context, android.content.Intent, Any?> {
  override fun getOwner(): kotlin.reflect.KDeclarationContainer = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ConnectPresenter::class.java)

  override val name: kotlin.String
    get() = "onReceive"

  override fun getSignature(): kotlin.String = "onReceive(Landroid/content/Context;Landroid/content/Intent;)V"

  /**
   * The stored receiver is always the presenter given to the constructor, so this cast holds.
   */
  override fun invoke(p1: android.content.Context, p2: android.content.Intent) {
    (this.receiver as ConnectPresenter).onReceive(p1, p2)
  }
}
