// Stand-in for Flutter's io.flutter.app.FlutterApplication (the engine is the host of the app's
// screens): the Application class that the app extends.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
