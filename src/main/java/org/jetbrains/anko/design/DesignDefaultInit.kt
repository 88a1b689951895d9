package org.jetbrains.anko.design

// No-op initializer applied to views that need no extra setup
private object DesignDefaultInit : (Any) -> Unit {
  /**
   * Accepts a receiver of any type, so one shared instance serves every view.
   */
  override fun invoke(receiver: Any) {}
}
