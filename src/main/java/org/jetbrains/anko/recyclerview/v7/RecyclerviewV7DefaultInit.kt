package org.jetbrains.anko.recyclerview.v7

// No-op initializer applied to views that need no extra setup
private object RecyclerviewV7DefaultInit : (Any) -> Unit {
  /**
   * Accepts a receiver of any type, so one shared instance serves every view.
   */
  override fun invoke(receiver: Any) {}
}
