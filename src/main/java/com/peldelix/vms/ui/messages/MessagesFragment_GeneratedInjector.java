/*
 * Declares the hook through which a MessagesFragment instance receives its injected dependencies.
 */
package com.peldelix.vms.ui.messages;

public interface MessagesFragment_GeneratedInjector {
  void injectMessagesFragment(MessagesFragment messagesFragment);
}
