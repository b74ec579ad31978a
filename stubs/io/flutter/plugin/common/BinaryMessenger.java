// Stand-in for Flutter's BinaryMessenger: routes a call from the Dart side by channel name to the
// handler of that channel, and hands the reply back to the caller.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
