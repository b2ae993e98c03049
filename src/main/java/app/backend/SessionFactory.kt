package app.backend

/** Creates the [StorageConfig] instance. */
internal object SessionFactory: () -> StorageConfig {
  /**
   * Each call returns a new StorageConfig; no instance is shared between callers.
   */
  override fun invoke(): StorageConfig =

    StorageConfig()
}
