/*
 * Implemented by NativeExpressAdHolder, where pause and resume do nothing.
 */
package ad.view;

/**
 * A native-express placement drawn over the activity.
 */
public interface AdView {

    void show();

    void load(boolean showWhenLoaded);

    void hide();

    void pause();

    void resume();

    void destroy();
}
