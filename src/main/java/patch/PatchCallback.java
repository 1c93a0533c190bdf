/*
 * Base callback with four no-op outcome hooks, so subclasses override only the ones they need.
 */
package patch;

/**
 * Outcome of a patch check. Every method does nothing here; overrides call super.
 */
public abstract class PatchCallback {

    public void onSuccess() {
    }

    public void onSkip() {
    }

    public void onFinish() {
    }

    public void onFailure() {
    }
}
