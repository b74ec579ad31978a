// Stand-in for Flutter's PluginRegistry: the registrar that hands a plug-in the messenger.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
