// Plain stand-in for RongCloud IMKit's IUnReadMessageObserver: told the count of unread chat messages.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
