/*
 * A callback with no arguments, run when an operation finishes; the message models hold two of
 * them, as resolve and reject.
 */
package com.jalvinor.makeup.listener;

public interface CompletionCallback {
  void onComplete();
}
