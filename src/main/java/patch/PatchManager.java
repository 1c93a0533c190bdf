/*
 * Process-wide patch checker that answers every check synchronously, calling onSkip and then
 * onFinish on the caller's thread before it returns.
 */
package patch;

/**
 * No patch server exists, so every check answers as when there is no patch: skip, then finish.
 */
public class PatchManager {

    private static final PatchManager INSTANCE = new PatchManager();

    public static PatchManager getInstance() {
        return INSTANCE;
    }

    public void checkPatch(PatchCallback callback) {
        callback.onSkip();
        callback.onFinish();
    }
}
