package app.config

/** Creates the [RemoteConfigDefaults] instance. */
internal object InstanceFactory: () -> RemoteConfigDefaults {
  /**
   * Each call returns a new RemoteConfigDefaults; no instance is cached or shared.
   */
  override fun invoke(): RemoteConfigDefaults =

    RemoteConfigDefaults(null)
}
