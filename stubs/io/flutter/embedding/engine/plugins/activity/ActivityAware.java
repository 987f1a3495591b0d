// Stand-in for the Flutter engine's ActivityAware: a plugin that is told of its host activity.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);
}
